/*
 * Keeps a movement history as one string of records, each "::", a velocity, ":" and a turn rate,
 * which is 12 characters when the values format to 4 and 5 characters. log appends records,
 * repeats the previous record for skipped ticks and trims the oldest text past a cap. The lookup
 * methods take the log's last records as a pattern and return the records that follow a match,
 * found either by exact text search or by the lowest numeric difference.
 */
package telsanix;

public class PatternLog
{
	private String _patternLog;
	/**
	 * Cap in records; log multiplies it by 12 to get a character limit.
	 */
	private int _maxRecords;

	/**
	 * Repeated by log for every tick skipped between calls.
	 */
	private String _lastEntry;
	/**
	 * Stays -1 until the first call to log.
	 */
	private long _lastTime;

	public PatternLog()
	{
		_patternLog = "";
		_maxRecords = 500;

		_lastEntry = "";
		_lastTime = -1;
	}

	public void log(long time, double velocity, double turnrate)
	{
		// Fills skipped ticks: with _lastTime 5 and time 8, t runs 5 and 6, so the old entry is
		// added twice, for ticks 6 and 7. Before the first call the entry is empty, so nothing is
		// added.
		for(long t = _lastTime; t < time - 1; t++)
		{
			_patternLog += _lastEntry;
		}
		_lastTime = time;

		_lastEntry = "::" + formatVelocity(velocity) + ":" + formatTurnRate(turnrate);
		_patternLog += _lastEntry;

		// A cap of 500 records is 6000 characters; the front is cut only once the excess passes
		// 15, and the cut leaves exactly 6000.
		int purgenum = _patternLog.length() - (_maxRecords * 12);
		if(purgenum > 15)
		{
			_patternLog = _patternLog.substring(purgenum);
		}
	}

	// find the first exact occurrence of testPattern in the log, return the next
	// "records" entries right after it
	public String matchPattern(String testPattern, int records)
	{
		// Finds the first occurrence only. If that occurrence is the log's own tail, the result is
		// empty.
		int patternLocation = _patternLog.indexOf(testPattern);
		String validLog= _patternLog;

		if(patternLocation != -1)
		{
			// With records 3, the match must be followed by 36 characters; otherwise whatever
			// follows it is returned.
			if(validLog.length() >= patternLocation + testPattern.length() + (records * 12))
			{
				return validLog.substring(patternLocation + testPattern.length(),
					patternLocation + testPattern.length() + (records * 12));
			}
			else
			{
				return validLog.substring(patternLocation + testPattern.length());
			}
		}
		else
		{
			return "";
		}
	}

	private String matchPatternFuzzy(String testPattern, int records)
	{	
		// INITIALIZATION
		if(_patternLog.length() == 0) { return ""; }
		// The empty log is handled first because substring(2) drops the leading "::" so that
		// splitting gives one string per record.
		String[] rawMoves = _patternLog.substring(2).split("::");
		double[] logVelocities = new double[rawMoves.length];
		double[] logTurnRates = new double[rawMoves.length];
		String[] dataPair;
		for(int i = 0; i < rawMoves.length; i++)
		{
			dataPair = rawMoves[i].split(":");
			try
			{
				if(dataPair[0] == null || dataPair[1] == null)
				{					
					System.out.println("Problem pattern1: " + testPattern);
					dataPair[0] = "+0.0";
					dataPair[1] = "+00.0";
				}
				if(dataPair[0].indexOf("+") == 1) { dataPair[0] = dataPair[0].substring(1); }
				if(dataPair[1].indexOf("+0") == 1) { dataPair[1] = dataPair[1].substring(2); }
				if(dataPair[1].indexOf("+") == 1) { dataPair[1] = dataPair[1].substring(1); }
				if(dataPair[1].indexOf("-0") == 1) { dataPair[1] = "-" + dataPair[1].substring(2); }
				logVelocities[i] = Double.parseDouble(dataPair[0]);
				logTurnRates[i] = Double.parseDouble(dataPair[1]);
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
				System.out.println("Problem (x=" + i + ") pattern2: " + testPattern);
				return "";
			}
		}

		String[] rawPattern = testPattern.substring(2).split("::");
		double[] patVelocities = new double[rawPattern.length];
		double[] patTurnRates = new double[rawPattern.length];
		for(int i = 0; i < rawPattern.length; i++)
		{
			try
			{
				dataPair = rawPattern[i].split(":");
				if(dataPair.length < 2 || dataPair[0].equals(""))
				{
					System.out.println("rawPattern[" + i + "] = " + rawPattern[i]);
					System.out.println("testPattern: " + testPattern);
				}
				if(dataPair[0].indexOf("+") == 1) { dataPair[0] = dataPair[0].substring(1); }
				if(dataPair[1].indexOf("+") == 1) { dataPair[1] = dataPair[1].substring(1); }
				patVelocities[i] = Double.parseDouble(dataPair[0]);
				patTurnRates[i] = Double.parseDouble(dataPair[1]);
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
				return "";
			}
		}

		// END INITIALIZATION

		int x, y;
		double lowRating = 50000;
		int bestIndex = -1;
		double rating = 0;

		// The window stops one short of the tail, so the pattern never scores against itself. The
		// score is the velocity difference plus twice the turn-rate difference, and strict < keeps
		// the earliest of tied windows.
		for(x = 0; x < logVelocities.length - patVelocities.length; x++)
		{
			rating = 0;
			for(y = 0; y < patVelocities.length; y++)
			{
				rating += Math.abs(logVelocities[x+y] - patVelocities[y]);
				rating += 2 * Math.abs(logTurnRates[x+y] - patTurnRates[y]);
			}

			if(rating < lowRating)
			{
				lowRating = rating;
				bestIndex = x + patVelocities.length;
			}
		}

		if(bestIndex == -1)
		{
			return "";
		}

		String rawResult = "";
		// bestIndex is the record just after the best window; up to records raw records are
		// rebuilt from there.
		for(int i = bestIndex; i < Math.min(rawMoves.length, bestIndex + records); i++)
		{
			rawResult += "::" + rawMoves[i];
		}

		return rawResult;
	}

	private String runLastPatternRaw(int patternRecords, int returnRecords)
	{
		// The log must hold patternRecords * 12 characters; that many from its end become the
		// pattern.
		if(patternRecords * 12 > _patternLog.length()) { return ""; }
		String testPattern = _patternLog.substring(_patternLog.length() -
			(patternRecords * 12));

		return matchPattern(testPattern, returnRecords);

	}

	/**
	 *  Test last patternRecords moves against log, return next returnRecords
	 *  records that correspond to best match in log. Returns "" if the log is
	 *  not currently long enough or no match could be found.
	 */
	public String runLastPatternFuzzy(int patternRecords, int returnRecords)
	{
		if(patternRecords * 12 > _patternLog.length()) { return ""; }
		String testPattern = _patternLog.substring(_patternLog.length() -
			(patternRecords * 12));

		return matchPatternFuzzy(testPattern, returnRecords);
	}

	// formats velocity so that it takes up 4 characters
	public String formatVelocity(double v)
	{
		// Values below 0.05 in size become "+0.0". A negative value gets its sign from the number
		// itself, and a positive one gets "+": 0.06 gives "+0.1".
		if(Math.abs(v) < 0.05) { return "+0.0"; }
		else if(v < 0.0) { return "" + (Math.round(v * 10)/10.0); }
		else { return "+" + (Math.round(v * 10)/10.0); }
	}

	// formats turn rate so that it takes up 5 characters
	public String formatTurnRate(double tr)
	{
		double r = tr;

		// Rounds to tenths and wraps by 180 into -10..10, so 175 becomes -5.0 and gives "-05.0";
		// 3.24 gives "+03.2".
		r = Math.round(r * 10)/10.0;
		while(r < -10) { r += 180; }
		while(r > 10) { r -= 180; }
		// The wrap by 180 can leave a float error, so round to tenths again.
		r = Math.round(r * 10)/10.0;
		if(Math.abs(r) < 0.5) { r = 0; }

		if(r == -10) { return "-10.0"; }
		else if(r < 0) { return "-0" + (r * -1.0); }
		else if(r < 10) { return "+0" + r; }
		else return "+" + r;
	}

	public long getLastTime()
	{
		return _lastTime;
	}

	public String getPatternLog()
	{
		return _patternLog;
	}

	public void setPatternLog(String s)
	{
		// Replaces the whole log; _lastTime and _lastEntry keep their values.
		_patternLog = s;
	}
}
