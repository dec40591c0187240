/*
 * Runs one incident mail from the command line. It reads the database settings from the
 * configuration directory in args[0] and loads the incident and its alerts for the id in args[1].
 * It then reads the TO and CC recipients and the per-machine credentials, calls
 * TriggerMail.sendMail and prints its result.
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

/**
 * 
 * Entry point that loads the data of an incident and sends its mail
 */
public class Main {

	// read property file
	public static Properties readProp(String propFilePath)
	{
		Properties properties = new Properties();
		File conf = new File(propFilePath);
		try (InputStream ins = new FileInputStream(conf)) {
			properties.load(ins);
		} catch (IOException ex) {
			// On an unreadable file the stack trace is printed and an empty Properties object is
			// returned instead of an exception being thrown.
			ex.printStackTrace();
		}
		return properties;
	}

	/*
	 * Description : Creates the mail trigger, loads the incident, its
	 * alerts, the recipients and the machine configuration, and sends the mail.
	 * 
	 * Parameter : args[0] is the configuration directory and args[1] is a
	 * string contains Incident Id
	 */
	public static void main(String[] args) throws Exception {
		// args[0] is joined to file names by plain concatenation, so it must end with a path
		// separator; for example, "conf/" gives "conf/to.conf". args[1] is also required, or an
		// ArrayIndexOutOfBoundsException ends the run.
		TriggerMail tm = new TriggerMail(args[0]);

		String id = args[1].toString();
		// The database settings of sysConfig/hostDetails.conf, which sendMail also reads.
		HashMap<String, String> hostDetails = Utils.extractProperties(args[0] + "sysConfig/hostDetails.conf", "=");
		// A key missing from the file leaves that setting null.
		String dbName = hostDetails.get("dbName"), dbUser = hostDetails.get("dbUserName"), dbPassword = hostDetails.get("dbPassWord");
		// The Constants object is not kept, so only its constructor's effects matter here.
		new Constants(dbName, dbUser, dbPassword);
		getIncidentObjById incidentData = new getIncidentObjById(dbName, dbUser, dbPassword);
		ArrayList<Incident> incList = incidentData.incidentById(id);

		// With no matching row a blank Incident is passed on, so sendMail still runs for an
		// unknown id.
		Incident inc = new Incident();
		if (incList.size() > 0) {
			inc = incList.get(0);
		}

		getAlerts al = new getAlerts(dbName, dbUser, dbPassword);
		ArrayList<Alert> alList = al.getAlert(id);

		ArrayList<String> TO = MailGraph.getDataFromFile(args[0] + "to.conf");
		ArrayList<String> CC = MailGraph.getDataFromFile(args[0] + "cc.conf");

		// Copying into HashSets drops repeated addresses and does not keep the file order.
		HashSet<String> to = new HashSet<String>(TO);
		HashSet<String> cc = new HashSet<String>(CC);
		HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>> metricMapCache;
		metricMapCache = new HashMap<String, HashMap<String, HashMap<String, ArrayList<SampleData>>>>();
		ConcurrentHashMap<String, MachineConfig> machineConfigMap = new ConcurrentHashMap<String, MachineConfig>();
		String machineConfig = Utils.ReadFromfile(args[0] + "rcaConfig/MachineCredentials.json", "");
		JsonParser jp = new JsonParser();
		// Each key under machineSpecificConfig becomes one MachineConfig stored under that key.
		// Every entry needs all seven string fields read below, because Gson's get returns null
		// for an absent member and the getAsString call then throws.
		JsonObject jObj = jp.parse(machineConfig).getAsJsonObject();
		JsonObject config = jObj.get("machineSpecificConfig").getAsJsonObject();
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

		// Ids beginning with "T" are sent as tier-level incidents, so "T123" sets serverLevel to
		// false. All other ids are sent as server-level.
		boolean serverLevel = true;
		if (id.startsWith("T")) {
			serverLevel = false;
		}
		// The metric cache is passed empty.
		System.out.println("Mail of incident " + id + ": " + tm.sendMail(inc, alList, serverLevel, to, cc, metricMapCache, machineConfigMap, null, 1));
	}
}
