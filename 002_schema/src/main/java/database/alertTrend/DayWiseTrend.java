/*
 * Finds hours of the day in which alerts recur. calculate counts, for each hour, the days with a
 * positive count and returns each run of consecutive hours above Ndays as a Range. calculateDays
 * derives that threshold as a percentage of the whole days between two dates.
 */
package database.alertTrend;

import database.Utils;

import java.util.ArrayList;

public class DayWiseTrend {
	public ArrayList<Range> calculate(ArrayList<Integer[]> data, Integer Ndays) {
		int[] frequencyDistribution = new int[24];
		for (Integer[] day : data) {
			int hourIndex = 0;
			for (Integer hourCount : day) {
				if (hourCount > 0) {
					frequencyDistribution[hourIndex]++;
				}
				hourIndex++;
			}
		}
		ArrayList<Range> allranges = new ArrayList<Range>();
		for (int hour = 0; hour < 24; hour++) {
			if (frequencyDistribution[hour] > Ndays) {
				int rstarthour = hour;
				while (hour < 24 && frequencyDistribution[hour] > Ndays) {
					hour++;
				}
				// Hours 2 to 4 above the threshold give Range(2,4); the for loop's increment then
				// skips hour 5, which ended the run and is already known to be below.
				allranges.add(new Range(rstarthour, hour - 1));
			}
		}
		return allranges;
	}

	public Integer calculateDays(Integer trendpct, String starttime, String endtime) {
		Utils utils = new Utils();
		long startmillis = utils.DatetoMillis(starttime);
		long endmillis = utils.DatetoMillis(endtime);
		// Partial days are truncated, so 36 hours at 50 percent give 1 * 50 / 100 = 0.
		Integer Ndays =( int)( (endmillis - startmillis) / (24 * 3600 * 1000));
		return Ndays * trendpct / 100;
	}
}
