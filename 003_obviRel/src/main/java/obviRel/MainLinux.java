/*
 * Hand-run variant of Main with the same flow, but with a fixed configuration directory, incident
 * id and database settings in the code. sendMail is always called with serverLevel false, and its
 * return value is not printed.
 */
package obviRel;

import Cav.ML.Utility.MachineConfig;
import Cav.ML.Utility.Utils;
import Cav.ML.Utility.fetch.resJson.SampleData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import db.Constants;
import db.schema.Alert;
import db.schema.Incident;

import dbData.getAlerts;
import dbData.getIncidentObjById;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MainLinux {

	public static Properties readProp(String propFilePath)
	{
		Properties properties = new Properties();
		File conf = new File(propFilePath);
		try (InputStream ins = new FileInputStream(conf)) {
			properties.load(ins);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return properties;
	}

	public static void main(String[] args) {
		// MachineCredentials.json is read from under this directory, but to.conf and cc.conf come
		// from a different one below.
		TriggerMail tm = new TriggerMail("/home/mluser/config/");

		String id = "T37953401611296234000";
		getIncidentObjById incidentData = new getIncidentObjById("aiopsdb", "postgres", "postgres");
		// Here the incident is queried before Constants is constructed, the reverse of Main's
		// order.
		ArrayList<Incident> incList = incidentData.incidentById(id);

		Incident inc = new Incident();
		// With no matching row a blank Incident is sent instead.
		if (incList.size() > 0) {
			inc = incList.get(0);
		}

		Constants c = new Constants("aiopsdb", "postgres", "postgres");
		getAlerts al = new getAlerts("aiopsdb", "postgres", "postgres");
		ArrayList<Alert> alList = al.getAlert(id);
		String htmlPhantomPath = "/home/mluser/Mail/Graph/";
		ArrayList<String> TO = MailGraph.getDataFromFile("/home/mluser/mlAutoRca/config/to.conf");
		ArrayList<String> CC = MailGraph.getDataFromFile("/home/mluser/mlAutoRca/config/cc.conf");

		// The HashSets drop repeated addresses.
		HashSet<String> to = new HashSet<String>(TO);
		HashSet<String> cc = new HashSet<String>(CC);

		ConcurrentHashMap<String, MachineConfig> machineConfigMap = new ConcurrentHashMap<String, MachineConfig>();
		String machineConfig = Utils.ReadFromfile("/home/mluser/config/rcaConfig/MachineCredentials.json", "");
		JsonParser jp = new JsonParser();
		JsonObject jObj = jp.parse(machineConfig).getAsJsonObject();
		JsonObject config = jObj.get("machineSpecificConfig").getAsJsonObject();
		// Each entry needs all seven string fields, or the getAsString call on a missing member
		// throws.
		for (Map.Entry<String, JsonElement> kVp : config.entrySet()) {
			JsonObject entryObject = kVp.getValue().getAsJsonObject();

			MachineConfig obj = new MachineConfig(kVp.getKey(), entryObject.get("chkgraphApiAccessToken").getAsString(),
					entryObject.get("chkgraphApiSID").getAsString(), entryObject.get("nvip").getAsString(),
					entryObject.get("nvTestrun").getAsString(),
					entryObject.get("nvChkgraphApiAccessToken").getAsString(),
					entryObject.get("nvChkgraphApiSID").getAsString());
			obj.setNdTestrun(entryObject.get("ndTestrun").getAsString());
			machineConfigMap.put(kVp.getKey(), obj);
		}

		HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache = new HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>>();
		// Passing false forces tier-level handling whatever the id prefix. The metric cache goes
		// in empty.
		tm.sendMail(inc, alList, false, to, cc, metricMapCache, machineConfigMap, null, 1);
	}
}
