import java.util.Scanner;

import telsanix.PatternLog;

/**
 * Replays ticks read from standard input, one "time velocity turnrate" line each, into a
 * PatternLog, then prints the log and the prediction for the last N records, M records long.
 * Usage: java -cp target/classes example/Replay.java N M < example/ticks.txt
 */
public class Replay
{
	public static void main(String[] args)
	{
		int patternRecords = Integer.parseInt(args[0]);
		int returnRecords = Integer.parseInt(args[1]);
		PatternLog log = new PatternLog();
		Scanner in = new Scanner(System.in);
		while(in.hasNextLong())
		{
			log.log(in.nextLong(), Double.parseDouble(in.next()), Double.parseDouble(in.next()));
		}
		System.out.println("log:        " + log.getPatternLog());
		System.out.println("prediction: " + log.runLastPatternFuzzy(patternRecords, returnRecords));
	}
}
