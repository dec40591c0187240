package dbData;

import db.Constants;
import db.psql.ExecuteQuery;
import db.schema.Alert;

import java.util.ArrayList;

public class getAlerts {

	String dbName = "";
	String user = "";
	String password = "";

	public getAlerts(String dbName, String user, String password) {
		this.dbName = dbName;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns the alerts of the incident, by tierincidentid for an id starting with T, otherwise
	 * by incidentid; an empty list when none match or the query fails. It sets the process-wide
	 * db.Constants to this database first, since ExecuteQuery connects through them.
	 */
	public ArrayList<Alert> getAlert(String incidentId) {
		new Constants(dbName, user, password);
		return ExecuteQuery.getAlertsByIncidentId(incidentId);
	}
}
