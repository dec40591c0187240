/*
 * Computes hourly alert trends for one rule: DbConnect counts are serialized to JSON with Gson,
 * split into days by AlertDataFetcher and reduced by DayWiseTrend to ranges keyed by the rule.
 */
package database.alertTrend;

import com.google.gson.Gson;

import database.DbConnect;

import java.util.ArrayList;
import java.util.HashMap;

public class Main {
	public HashMap<String, ArrayList<Range>> run(String StartDate, String EndDate, Integer days,
			String pattern, String rule) {
		DbConnect db = new DbConnect();
		Gson gson = new Gson();
		HashMap<String, ArrayList<Range>> Trend = new HashMap<String, ArrayList<Range>>();
		AlertDataFetcher adf = new AlertDataFetcher();
		DayWiseTrend dwt = new DayWiseTrend();

		try {
			ArrayList<Range> ranges = dwt
					.calculate(adf.getAlertCountData(gson.toJson(db.getruleCount(StartDate, EndDate, rule, 1, pattern))),
							days);
			Trend.put(rule, ranges);
		} catch (Exception e) {
			// Any failure is printed and the map is returned without the rule's entry.
			e.printStackTrace();
		}
		return Trend;
	}
}
