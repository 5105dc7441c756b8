/*
 * Checks that PatternLog keeps movement as 12-character records, one per tick, and predicts by
 * finding the earlier window of records closest to the latest ones and returning what followed it.
 * Each test builds its own log, so no state is shared between tests.
 */
package telsanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PatternLogTest
{
	/**
	 * Each velocity is logged at the tick equal to its index, so no ticks are skipped.
	 */
	private static PatternLog logged(double... velocities)
	{
		PatternLog log = new PatternLog();
		for(int t = 0; t < velocities.length; t++)
		{
			log.log(t, velocities[t], 0);
		}
		return log;
	}

	@Test
	void logWritesOneRecordATickAndFillsSkippedTicks()
	{
		PatternLog log = new PatternLog();
		log.log(10, 8, 0);
		log.log(13, -2, 5);

		// Ticks 11 and 12 repeat the tick-10 record before the tick-13 record.
		assertEquals("::+8.0:+00.0::+8.0:+00.0::+8.0:+00.0::-2.0:+05.0", log.getPatternLog());
		assertEquals(13, log.getLastTime());
	}

	@Test
	void matchPatternReturnsRecordsAfterTheEarliestOccurrence()
	{
		PatternLog log = logged(1, 2, 3, 1, 2);
		String one = "::+1.0:+00.0", two = "::+2.0:+00.0", three = "::+3.0:+00.0";

		// Only three records follow the match, so asking for 9 returns those three.
		assertEquals(three + one, log.matchPattern(one + two, 2));
		assertEquals(three + one + two, log.matchPattern(one + two, 9));
		assertEquals("", log.matchPattern(three + one + two, 1));
		assertEquals("", log.matchPattern("::+5.0:+00.0", 1));
	}

	@Test
	void runLastPatternFuzzyPredictsFromTheClosestEarlierWindow()
	{
		PatternLog log = logged(1, 2, 3, 4, 1, 2.1);

		assertEquals("::+3.0:+00.0::+4.0:+00.0", log.runLastPatternFuzzy(2, 2));
		assertEquals("::+3.0:+00.0::+4.0:+00.0::+1.0:+00.0::+2.1:+00.0", log.runLastPatternFuzzy(2, 9));
		assertEquals("", logged(1).runLastPatternFuzzy(2, 1));
	}

	@Test
	void runLastPatternFuzzyWeighsTurnRateDoubleVelocity()
	{
		PatternLog log = new PatternLog();
		log.log(0, 1, 0);
		log.log(1, 4, 2);
		log.log(2, 8, 9);
		log.log(3, 4, 0);

		// Against the last record 4,0, a turn-rate gap of 2 counted double outweighs a velocity
		// gap of 3, so record 1,0 is nearest and 4,2 follows it.
		assertEquals("::+4.0:+02.0", log.runLastPatternFuzzy(1, 1));
	}

	@Test
	void formatsGiveFixedWidthFields()
	{
		PatternLog log = new PatternLog();

		assertEquals("+8.0", log.formatVelocity(7.96));
		assertEquals("-3.0", log.formatVelocity(-3.04));
		assertEquals("+0.0", log.formatVelocity(-0.04));
		assertEquals("+07.0", log.formatTurnRate(7));
		assertEquals("+05.3", log.formatTurnRate(5.3));
		assertEquals("+00.0", log.formatTurnRate(0.3));
		assertEquals("-10.0", log.formatTurnRate(-10));
		// 355 wraps to -5.
		assertEquals("-05.0", log.formatTurnRate(355));
		assertEquals("-04.7", log.formatTurnRate(355.3));
	}

	@Test
	void restoredLogPredictsTheSameAndLoggingGoesOnFromTheLastTime()
	{
		PatternLog log = logged(1, 2, 3, 4, 1, 2.1);
		PatternLog restored = new PatternLog();
		restored.setPatternLog(log.getPatternLog());

		assertEquals(log.runLastPatternFuzzy(2, 2), restored.runLastPatternFuzzy(2, 2));

		log.setPatternLog("");
		log.log(7, 5, 0);
		// Emptying the log keeps the last time 5, so tick 6 is filled with +2.1 before tick 7.
		assertEquals("::+2.1:+00.0::+5.0:+00.0", log.getPatternLog());
	}

	@Test
	void logKeepsAtMost500RecordsOnceOverBy15Characters()
	{
		PatternLog log = new PatternLog();
		for(int t = 0; t < 501; t++)
		{
			log.log(t, t % 8, 0);
		}
		assertEquals(6012, log.getPatternLog().length());

		log.log(501, 5, 0);
		// The 6024-character log drops ticks 0 and 1 to get back to 500 records.
		assertEquals(6000, log.getPatternLog().length());
		assertTrue(log.getPatternLog().startsWith("::+2.0:+00.0"));
		assertTrue(log.getPatternLog().endsWith("::+5.0:+00.0"));
	}
}
