package com.PrinoRia;

import com.Constants;
import com.dorrerio.splunk.App;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SplunkData implements Serializable {
	public HashMap<String, String> cookieMap = new HashMap<String, String>();

	/**
	 * @purpose This function retrives sid for search query on splunk api and fetches logs from splunk
	 */
	public String getAndStoreLogs() {
		String dataSourceBasePath = "https://search.example/en-US/splunkd/__raw/servicesNS/" + NDSplunkConstants.username + "/search/search/jobs";
		setCookieMap();
		ArrayList<LogData> logData = new ArrayList<LogData>();
		try {
			Gson gson = new Gson();
			SplunkHelper helper = new SplunkHelper();
			OkHttpClient client = SplunkHelper.getUnsafeOkHttpClient(cookieMap);

			String sid = helper.createNewSID(client, cookieMap);

			//status maintiner
			ArrayList<String> data = new ArrayList<String>();

			File file;
			do {
				data = helper.getDispatchDetails(client, cookieMap, sid);
				TimeUnit.SECONDS.sleep(10);
			} while (!data.get(0).equals("DONE") && !data.get(1).equals("true"));

			int count = 50000;
			int iter = Integer.parseInt(data.get(3)) / count; //Number of fetch cycles needed to fetch the complete result

			for (int i = 0; i < Math.max(iter, 1); i++) { //at least one fetch, for fewer events than count
				file = helper.fileWithDirectoryAssurance("SplunkData/" + sid, i + ".json");
				logData = helper.fetchLogs(client, cookieMap, sid, i * count, count);
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				bw.write(gson.toJson(logData));
				bw.flush();
				bw.close();

				if (i + 1 == iter) {
					logData = helper.fetchLogs(client, cookieMap, sid, (i + 1) * count, Integer.parseInt(data.get(3)) % count);
					File file2 = helper.fileWithDirectoryAssurance("SplunkData/" + sid, iter + ".json");
					BufferedWriter bw2 = new BufferedWriter(new FileWriter(file2));
					bw2.write(gson.toJson(logData));
					bw2.flush();
					bw2.close();
				}
			}

		} catch (SecurityException expired) {
			System.out.println("Session ID Expired -> Restarting getAndStoreLogs by creating a new SID ");
			setCookieMap(1);
			return getAndStoreLogs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @purpose Automated checking function for valid cookie
	 */
	public void setCookieMap() {
		setCookieMap(0);
	}

	/**
	 * @purpose Appropriately updates cookie map by checking if it is valid or not
	 * @param force
	 */
	public void setCookieMap(int force) {
		try {
			if (cookieMap.size() == 0) {
				deserializeObj(NDSplunkConstants.projectWorkingDir + "cookieMap.ser");
			}
			if ((System.currentTimeMillis() - Long.parseLong(cookieMap.get("lastupdated"))) > 600000 || force == 1) {
				createNewCookie();
			}
		} catch (Exception e) {
			createNewCookie();
		}
	}

	/**
	 * @purpose : Creates a new cookie according to the file/code
	 * @throws NullPointerException
	 */
	public void createNewCookie() throws NullPointerException {
		String cook = null;
		App app = new App();
		cook = app.get_cookie(NDSplunkConstants.SplunkURL, NDSplunkConstants.username, NDSplunkConstants.password, NDSplunkConstants.proxy, NDSplunkConstants.browserDriverPath);
		if (cook.equals("")) {
			System.out.println("No details in Splunk cookie : Check login Details and verify!");
			System.exit(0);
		}
		cookieMap.clear();
		for (String keyValue : cook.split(";")) {
			String[] pairs = keyValue.split("=");
			cookieMap.put(pairs[0], pairs.length == 1 ? "" : pairs[1]);
		}

		cookieMap.put("lastupdated", String.valueOf(System.currentTimeMillis()));
		serializeCookiemap(NDSplunkConstants.projectWorkingDir + "cookieMap.ser");
	}

	public static void main(String args[]) throws IOException {
		new Constants(new File(args[0]), new File(args[1]), new File(args[2]), "=");
		SplunkData sp = new SplunkData();
		sp.getAndStoreLogs();
	}

	/**
	 * @purpose : serializes cookiemap for future reference
	 * @param filename
	 */
	public void serializeCookiemap(String filename) {
		try (FileOutputStream file = new FileOutputStream(filename);
			 ObjectOutputStream out = new ObjectOutputStream(file)) {

			out.writeObject(cookieMap);

			out.close();
			file.close();

			System.out.println("CookieMap has been serialized");

		} catch (IOException ex) {
			System.out.println("IOException is caught");
		}
	}

	/**
	 * @purpose To retrieve Cookie map object from filename which is not expired
	 * @param filename
	 * @throws Exception
	 */
	public void deserializeObj(String filename) throws Exception {
		try (FileInputStream file = new FileInputStream(filename);
			 ObjectInputStream in = new ObjectInputStream(file)) {

			// Method for deserialization of object
			cookieMap = (HashMap<String, String>) in.readObject();

			in.close();
			file.close();

			System.out.println("CookieMap has been deserialized");
		} catch (IOException ex) {
			throw new Exception("No such file " + filename);
		} catch (ClassNotFoundException e) {
			throw new Exception("ClassNotFoundException");
		}
	}

}
