/*
 * Parses comma-separated alert-count text into days of 24 hourly counts.
 */
package database.alertTrend;

import java.util.ArrayList;

public class AlertDataFetcher {
	public String[] getData(String returnJSON) {
		int length = returnJSON.trim().length();
		StringBuilder out = new StringBuilder(returnJSON.trim());
		// With the next step, this removes the first and the last character, because the end index
		// is clamped to the already shortened length, so "[1,2]" gives ["1","2"].
		out.replace(0, 1, "");
		out.replace(length - 2, length, "");
		return out.toString().split(",");
	}

	public ArrayList<Integer[]> getAlertCountData(String returnJSON) {
		String[] allData = returnJSON.trim().split(",");
		int length = allData.length;
		ArrayList<Integer[]> allCounts = new ArrayList<Integer[]>();
		int N_Days = length / 24;
		int index = 0;
		for (int dayIndex = 0; dayIndex < N_Days; dayIndex++) {
			Integer[] day = new Integer[24];
			for (int i = 0; i < 24; i++) {
				// Each token's fourth colon-separated field is blanked of '}' and rounded, so
				// "...:7.6}" gives 8; tokens past the last full multiple of 24 are ignored.
				day[i] = Math.round(Float.parseFloat((allData[index++].split(":")[3].replace('}', ' ')).trim()));
			}
			allCounts.add(day);
		}
		return allCounts;
	}

}
