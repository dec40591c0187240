/*
 * Implemented by AlertHistoryFile, which reads alerts from a file and ignores the retrieval object
 * and host.
 */
package com.dorrerio.autoRca.utility;

import com.dorrerio.autoRca.constants.Constants;

import java.util.ArrayList;

public interface AlertSimmulator{
	public ArrayList<Alert_Data> fetchAlerts(AlertRetrive objtofetch, Constants constants, String host, String FromTime, String Totime) throws Exception;
}
