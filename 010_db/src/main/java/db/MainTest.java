/*
 * Holds manual entry points. Each one first builds Constants to fill the static connection
 * settings. mainRCA then passes one filled-in Incident to ExecuteQuery.updateIncidents. mainLA
 * calls writelogfilePathStatus for pages 2, 3 and 4 and then deleteNVSessionDetail for the same
 * id, while main only sets the settings.
 */
package db;

import db.psql.ExecuteQuery;
import db.schema.Incident;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTest {
	
	
	public static void mainRCA(String[] args) {
		// The instance itself is unused; building it sets the static fields that MakeConnection
		// reads, so it must come before the ExecuteQuery call.
		Constants cons=new Constants("alertcorr", "postgres", "<db-password>");

		ArrayList<Incident> activeList =new ArrayList<>();
		Incident incident= new Incident();

		incident.setId("1234");
		incident.setStatus("ServerLevel");
		incident.setStartTime("2019-01-01 08:36:00");
		incident.setServer("Server");
		incident.setAllProbableRootCauses("prob");
		incident.setTier("Tier");
		// This second call replaces the 08:36 start time set above.
		incident.setStartTime("2019-01-01 09:36:00");
		incident.setEndTime("2019-01-01 09:36:00");
		incident.setIncidentType("32326366363");
		incident.setProbableRootCause("34243234324");
		incident.setRootCause("2434234234");
		incident.setAlertCount(1);
		incident.setAnomalous(0);
		incident.setSystemGeneratedRoots(new ArrayList<>());
		activeList.add(incident);
		ExecuteQuery.updateIncidents(incident);

	}

	public static void mainLA(String[] args) throws NoSuchAlgorithmException {

		Constants cons=new Constants("postgres", "postgres", "<db-password>");
		ExecuteQuery exequery=new ExecuteQuery();

		String logfilepath = "/home.jdoe";
		long nvid = 123;
		ArrayList<Integer> pageids=new ArrayList<>();
		pageids.add(4);
		pageids.add(1);
		pageids.add(2);
		pageids.add(3);
		
		HashMap<String, HashMap<Integer, List<Double>>> incidentalertpagewisevalmap=new HashMap<>();
		
		
		
		// Passes the same id, path and final argument 1 for each page, and the deletion runs only
		// after all three writes.
		ExecuteQuery.writelogfilePathStatus(nvid, 2, logfilepath,1);
		ExecuteQuery.writelogfilePathStatus(nvid, 3, logfilepath,1);
		ExecuteQuery.writelogfilePathStatus(nvid, 4, logfilepath,1);
		ExecuteQuery.deleteNVSessionDetail(nvid);
	}
	
	
	public static void main(String args[]) {
Constants cons=new Constants("aiopsdb", "postgres", "<db-password>");
		

	}
}
