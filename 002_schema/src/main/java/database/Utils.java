/*
 * Stateless helpers for the database layer. They join string collections into delimited lists,
 * quoted lists and SQL regex conditions, and convert between epoch milliseconds and formatted
 * dates. They also read configuration from classpath properties, delimited files and a JSON alert
 * file, and build a java.net.Proxy from settings. By reflection they list the public and protected
 * methods of ServiceController with their annotations. Every call creates its own formatters,
 * digests and readers, so calls share no mutable state beyond the static logger and
 * ControllerClassName.
 */
package database;

import controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static final Logger logger = LogManager.getLogger(Utils.class);
	/**
	 * Substring tested against Method.toString(), which includes the declaring class, so methods
	 * inherited from superclasses such as Object drop out unless their signature text mentions
	 * this name.
	 */
	static String ControllerClassName = "ServiceController";

	/**
	 * Backslash is escaped first so that backslashes added for later characters are not escaped
	 * again; for example "a.b" becomes "a\.b". A null input throws NullPointerException from
	 * contains.
	 */
	public String escapeMetaCharacters(String inputString) {
		String[] metaCharacters = { "\\", "^", "$", "{", "}", "[", "]", "(", ")", ".", "*", "+", "?", "|", "<", ">",
				"-", "&", "%" };

		for (int i = 0; i < metaCharacters.length; i++) {
			if (inputString.contains(metaCharacters[i])) {
				inputString = inputString.replace(metaCharacters[i], "\\" + metaCharacters[i]);
			}
		}

		return inputString;
	}

	/**
	 * Logs only when Constants.debugMode is 1, stamping the message with the current time
	 * formatted by MillistoDate.
	 */
	public void consoleOut(String message) {
		if (Constants.debugMode == 1) {
			logger.debug("[aiops|{}] : {}", MillistoDate(System.currentTimeMillis()), message);
		}
	}

	/**
	 * Gzips the default-charset bytes and returns them as an ISO-8859-1 string, which maps each
	 * byte to one char, so getBytes("ISO-8859-1") recovers the compressed bytes. close() must come
	 * before toString so the gzip trailer reaches out; null or empty input is returned unchanged.
	 */
	public String compress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		return out.toString("ISO-8859-1");
	}

	/**
	 * convert a collection to String, separated by the delimiter
	 * 
	 * @param collection a collection of strings
	 * @param delimiter  delimiter string
	 * @return collection values separated by delimiter string.
	 */
	public String collectionListtoString(Collection<String> collection, String delimiter) {
		String response = "";
		for (String s : collection) {
			response = response + s + delimiter;
		}

		// Every element is followed by the delimiter, so the last one is cut off: ["a","b"] with
		// ", " builds "a, b, " and returns "a, b". An empty collection builds "", and the clamp
		// stops substring from receiving a negative end.
		int endIdx = response.length() - delimiter.length();
		if (endIdx < 0)
			endIdx = 0;

		response = response.substring(0, endIdx);
		return response;
	}

	/**
	 * Same joining as collectionListtoString but with each element wrapped in single quotes, so
	 * ["x","y"] with "," gives 'x','y'.
	 */
	public String collectionListtoQuotedString(Collection<String> collection, String delimiter) {
		String response = "";
		for (String s : collection) {
			response = response + "'" + s + "'" + delimiter;
		}

		int endIdx = response.length() - delimiter.length();
		if (endIdx < 0)
			endIdx = 0;

		response = response.substring(0, endIdx);
		return response;
	}

	/**
	 * Builds one condition per value and joins them with the logical operator. Column name,
	 * operator ~, values ["a.b","c"] and OR give name ~ 'a\.b' OR name ~ 'c' followed by one
	 * trailing space. Regex escaping runs before quote doubling.
	 */
	public String dbRegexString(String columnName, String regexOp, Collection<String> collection, String logicalOp) {
		String response = "";
		// The single trailing space lets the last operator be removed by its exact length after
		// the loop.
		logicalOp = logicalOp.trim() + " ";
		for (String s : collection) {
			// single quotes are doubled so a value cannot terminate the SQL literal
			response = response + columnName.trim() + " " + regexOp.trim() + " '"
					+ escapeMetaCharacters(s.trim()).replace("'", "''") + "' " + logicalOp;
		}

		int endIdx = response.length() - logicalOp.length();
		if (endIdx < 0)
			endIdx = 0;

		response = response.substring(0, endIdx);
		return response;
	}

	/**
	 * Trimmed IDs starting with T or S yield the suffix from their last 'T', so "S12T34" gives
	 * "T34". IDs starting with GB are split on "##" and their fourth field is resolved
	 * recursively; a GB ID with fewer than four fields gives "". Any other ID is returned trimmed,
	 * and null gives null.
	 */
	public String getParentIncidentId(String id) {

		String tierPrefix = "T";
		String tierIntPrefix = "TI";
		String intPrefix = "GB";
		String serverTierPrefix = "S";

		if (id == null) {
			return id;
		}

		String childIncidentId = id.trim();
		String parentId = "";

		if (childIncidentId.startsWith(tierPrefix) || childIncidentId.startsWith(serverTierPrefix)) {
			parentId = childIncidentId.substring(childIncidentId.lastIndexOf('T'), childIncidentId.length());
		} else if (childIncidentId.startsWith(intPrefix)) {
			String[] idArr = childIncidentId.split("##");
			if (idArr.length > 3) {
				childIncidentId = idArr[3];
				parentId = getParentIncidentId(childIncidentId);
			}
		} else {
			parentId = childIncidentId;
		}
		return parentId;

	}

	/**
	 * Returns the MD5 of the input's default-charset bytes as a non-negative decimal string;
	 * signum 1 stops BigInteger from reading the top bit as a sign, and equal inputs give equal
	 * strings.
	 */
	public String getIncidentType(String input) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(input.getBytes());
		return new BigInteger(1, digest.digest()).toString();
	}

	/**
	 * Walks from clazz up through every superclass, so a method overridden at several levels
	 * appears once per declaring class; interfaces are not visited, because getSuperclass does not
	 * return them.
	 */
	public Method[] getAccessibleMethods(Class clazz) {
		ArrayList<Method> result = new ArrayList<Method>();
		for (; clazz != null; clazz = clazz.getSuperclass()) {
			for (Method method : clazz.getDeclaredMethods()) {
				int modifiers = method.getModifiers();
				if (Modifier.isPublic(modifiers) || Modifier.isProtected(modifiers)) {
					result.add(method);
				}
			}

		}
		return result.toArray(new Method[result.size()]);
	}

	public ArrayList<String> getMethods() {
		ArrayList<String> names = new ArrayList<String>();
		names.clear();

		Method[] methods = getAccessibleMethods(ServiceController.class);
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].toString().contains(ControllerClassName)) {
				names.add(methods[i].getName());
			}
		}
		return names;
	}

	public ArrayList<String> getAnnotations() {

		ArrayList<String> annotations = new ArrayList<String>();
		annotations.clear();
		Method[] methods = getAccessibleMethods(ServiceController.class);
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].toString().contains(ControllerClassName)) {
				annotations.add(Arrays.toString(methods[i].getAnnotations()).replace("@javax.ws.rs.", ""));
			}
		}
		return annotations;
	}

	/**
	 * Applies no ControllerClassName filter, so unlike getMethods and getAnnotations it has one
	 * entry for every accessible method, inherited ones included.
	 */
	public ArrayList<String> getParamsAnnotations() {
		ArrayList<String> paramsAnnotations = new ArrayList<String>();
		paramsAnnotations.clear();
		Method[] methods = getAccessibleMethods(ServiceController.class);
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			Annotation[][] annotations = methods[i].getParameterAnnotations();
			StringBuilder params = new StringBuilder("");
			for (int j = 0; j < annotations.length; j++) {
				Annotation[] paramAnnotations = annotations[j];
				String param = Arrays.toString(paramAnnotations).replace("@javax.ws.rs.", "");
				params.append(param + " ");
			}
			// No parameters give "" and one unannotated parameter gives "[] ". Both are shorter
			// than 5 and report No Params Required, while two unannotated parameters give "[] [] "
			// and are added as they are.
			if (params.toString().length() < 5) {
				paramsAnnotations.add("No Params Required");
			} else {
				paramsAnnotations.add(params.toString());
			}
		}
		return paramsAnnotations;

	}

	public String getModifiedFileDate(String Filepath) {
		String ModDate = "NA";

		try {

			File f = new File("/controller/CavController.class");

			Utils u = new Utils();
			InputStream inputStream = u.getClass().getClassLoader()
					.getResourceAsStream("../controller/CavController.class");
			System.out.println("path" + f.getCanonicalPath());

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			// File.lastModified returns 0 for a missing file, so a missing file formats as the
			// epoch in the local time zone; "NA" is returned only when getCanonicalPath throws.
			ModDate = (sdf.format(f.lastModified()));
			if (inputStream != null)
				inputStream.close();
		} catch (IOException ex) {
			logger.error("{}", ex.toString());
		}
		return ModDate;
	}

	/**
	 * Overwrites any existing file at Dest; a missing source throws NoSuchFileException.
	 */
	public void cpNIOFilesClass(String Source, String Dest) throws IOException {
		Path source = Paths.get(Source);
		Path destination = Paths.get(Dest);
		Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Formats with Constants.dateTimeFormat, the pattern that DatetoMillis parses, in the default
	 * time zone; a null timestamp throws NullPointerException on unboxing.
	 */
	public String MillistoDate(Long timestamp) {
		SimpleDateFormat format = new SimpleDateFormat(Constants.dateTimeFormat);
		Date date = new Date(timestamp);
		return format.format(date);
	}

	public String MillisToDate(Long timestamp) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = new Date(timestamp);
		return format.format(date);

	}

	/**
	 * An unparseable string is rethrown as IllegalArgumentException, so d is never null at the
	 * return. SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
	 * over instead of failing.
	 */
	public long DatetoMillis(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.dateTimeFormat);
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Unparseable date: " + date, e);
		}
		// If parsing fails, an IllegalArgumentException is thrown above.
		return d.getTime();
	}

	public long DateToMillis(String date) {
		// Two-digit years resolve into the window from 80 years before to 20 years after the
		// current date.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Unparseable date: " + date, e);
		}
		return d.getTime();
	}

	public Proxy setProxyConfiguration(String proxyConfigFilePath, String delimiter) {
		Proxy.Type proxyType;
		try {
			HashMap<String, String> proxySettings = Cav.ML.Utility.Utils.extractProperties(proxyConfigFilePath,
					delimiter);

			// A "-" or empty Host, Port or ProxyType disables the proxy. Any exception, such as a
			// missing key returning null, a non-numeric or out-of-range port, or an unreadable
			// file, also ends in null.
			if (proxySettings.get("Host").equals("-") || proxySettings.get("Port").equals("-")
					|| proxySettings.get("ProxyType").equals("-")) {
				return null;
			} else if (proxySettings.get("Host").isEmpty() || proxySettings.get("Port").isEmpty()
					|| proxySettings.get("ProxyType").isEmpty()) {
				return null;
			} else {

				if (proxySettings.get("ProxyType").equalsIgnoreCase("SOCKS")) {
					proxyType = Proxy.Type.SOCKS;
				} else if (proxySettings.get("ProxyType").equalsIgnoreCase("DIRECT")) {
					proxyType = Proxy.Type.DIRECT;
				} else {
					// Any ProxyType other than SOCKS or DIRECT, compared ignoring case, is treated
					// as HTTP.
					proxyType = Proxy.Type.HTTP;
				}
				InetSocketAddress inetSocketAddress = new InetSocketAddress(proxySettings.get("Host"),
						Integer.parseInt(proxySettings.get("Port")));
				Proxy proxy = new Proxy(proxyType, inetSocketAddress);
				return proxy;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Properties readProp(String filePath) throws IOException {

		Properties prop = new Properties();
		consoleOut("ML Service Conf | " + filePath);
		Constants c = new Constants();
		// filePath is a classpath resource name resolved by the Constants class loader, not a file
		// system path; a missing resource gives a null stream, and load then throws
		// NullPointerException to the caller.
		try (InputStream inputStream = c.getClass().getClassLoader().getResourceAsStream(filePath)) {

			prop.load(inputStream);
		}
		return prop;
	}

	public Map<String, String> getConfMap(String configFile, String delimiter) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		consoleOut("ML Service Conf | " + configFile);
		String line;
		File file = new File(configFile);
		// Relative paths resolve against the working directory; a missing file throws
		// FileNotFoundException here, before the try, so there is no reader to close.
		BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()));

		try {
			while ((line = br.readLine()) != null) {
				// The delimiter is a regex. The limit of 2 keeps later delimiters inside the value. A
				// line without the delimiter is skipped. A duplicate key keeps its first
				// position but takes the last value.
				String[] parts = line.split(delimiter, 2);
				if (parts.length < 2)
					continue;
				map.put(parts[0], parts[1]);
			}
		} finally {
			br.close();
		}

		return map;

	}

	public String getJsonData() {

		BufferedReader reader = null;
		String json = "";
		try {
			File file = new File(Constants.SourceAlertpath);
			reader = new BufferedReader(new FileReader(file));
			String readLine = null;
			while ((readLine = reader.readLine()) != null) {
				// Lines are joined without separators. On any failure the error is printed and
				// whatever was read so far, possibly "", is returned.
				json = json + readLine;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return json;

	}

	public Map<String, String> convertJsonToMap(JSONObject jsonObject) {

		Map<String, String> map = new HashMap<>();

		try {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// String.valueOf turns nested objects and arrays into their JSON text and
				// JSONObject.NULL into "null". A null jsonObject is caught as an exception and
				// yields an empty map.
				String value = String.valueOf(jsonObject.get(key));
				map.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;

	}
}
