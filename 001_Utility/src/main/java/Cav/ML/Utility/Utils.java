/*
 * Collects static helpers for the work directory, key-value and line-set config files, JSON
 * pretty-printing and loading, plain file reading and writing, MD5 hashing, and pattern-based
 * error logging. logEvents relies on Constants.patternVslog having been filled by constructing
 * Constants. getWorkPath caches its answer in the public workPath field, so a value assigned there
 * beforehand wins over every lookup.
 */
package Cav.ML.Utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {

    private static final Logger logger = LogManager.getLogger(Utils.class);

    public static String workPath = null;

    public static String getWorkPath() {

        try {

            // Once resolved, the value is reused; assigning workPath directly bypasses the lookup
            // below.
            if (workPath != null) {
                logger.trace("Workpath is not null: {}", workPath);
                return workPath;
            }

            String osname = System.getProperty("os.name").trim().toLowerCase();
            logger.trace("osname is: {}", osname);

            // Lookup order is the NS_WDIR system property, then the NS_WDIR environment variable,
            // then a fixed default chosen by whether os.name starts with "win".
            workPath = System.getProperty("NS_WDIR");
            logger.trace("workPath is: {}", workPath);

            if (workPath == null) {
                logger.trace("Workpath is null: {}", workPath);

                workPath = System.getenv("NS_WDIR");

                if (workPath != null) {
                    logger.trace("Workpath is not null: {}", workPath);
                    return workPath;
                }

                if (osname.startsWith("win")) {
                    workPath = "C:/home/appuser/work";
                } else {
                    workPath = "/home/appuser/work";
                }
            }

            logger.trace("Workpath is: {}", workPath);

            return workPath;

        } catch (Exception e) {
            logger.error("Exception Occurred Reason: {}", e);
            return workPath;
        }
    }

    /**
     * Reads a key-value file: blank lines and lines starting with # are skipped, and each line is
     * split at the first match of spliitter, which String.split treats as a regular expression.
     * Double quotes are removed from both key and value before trimming. With "=", the line a=b=c
     * gives key a and value b=c. A later duplicate key replaces an earlier one.
     */
    public static HashMap<String, String> extractProperties(final String file, final String spliitter) throws Exception {
        HashMap<String, String> properties = new HashMap<String, String>();
        String[] keyvaluepair;
        String line;
        File fileObj = new File(file);
        if (!fileObj.exists()) {
            throw new FileNotFoundException();
        }
        try (BufferedReader br = new BufferedReader(new FileReader(new File(file)))) {
            while ((line = br.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                keyvaluepair = line.split(spliitter, 2);
                // A non-blank line without the splitter has no second element, so this throws, and
                // the exception is printed and rethrown.
                properties.put(keyvaluepair[0].replace("\"","").trim(), keyvaluepair[1].replace("\"","").trim());
            }
            return properties;

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the distinct trimmed non-blank lines; a missing file throws, but a failure while
     * reading returns null.
     */
    public static HashSet<String> extractProperties(final String file) throws FileNotFoundException {
        HashSet<String> properties = new HashSet<String>();
        String line;
        File fileObj = new File(file);
        if (!fileObj.exists()) {
            throw new FileNotFoundException();
        }
        try (BufferedReader br = new BufferedReader(new FileReader(new File(file)))) {
            while ((line = br.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                properties.add(line.trim());
            }
            return properties;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPrettyJson(String json) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(json);
        return gson.toJson(jsonElement);
    }

    /**
     * Missing parent directories are created first; a non-null separator is written after the
     * data, and any failure is printed and swallowed.
     */
    public static void writeDatatofile(String filename, boolean append, String data, String Seperator) {

        try {
            File file = new File(filename);
            final Path path = Paths.get(filename);
            File parent = file.getParentFile();
            if (!Files.exists(path) && parent != null) {
                parent.mkdirs();
            }

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filename, append));

            if (Seperator != null) {
                bufferedWriter.write(data);
                bufferedWriter.write(Seperator);
            } else {
                bufferedWriter.write(data);
            }

            bufferedWriter.flush();
            bufferedWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every line, including the last, is followed by seperator; on a read failure the text
     * gathered so far is returned, which may be empty.
     */
    public static String ReadFromfile(String path, String seperator) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {

            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line).append(seperator);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Hashes the bytes of s in the platform default charset and renders the 128-bit digest as a
     * non-negative decimal number rather than hex, so the length of the result varies.
     */
    public static String generateMD5Hash(String s) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] bytes = s.getBytes();
        messageDigest.update(bytes, 0, bytes.length);
        return new BigInteger(1, messageDigest.digest()).toString();

    }

    /**
     * Tries each key of Constants.patternVslog as a regex against stackTrace and logs the first
     * matching label together with the message. HashMap order decides which label wins when
     * several match. With no match, or with an empty map, the message goes to standard output
     * instead.
     */
    public static void logEvents(String stackTrace, String message) {
        Matcher matcher;
        String logString = "";
        Pattern pattern;

        for (Map.Entry<String, String> kVp : Constants.patternVslog.entrySet()) {
            pattern = Pattern.compile(kVp.getKey());
            matcher = pattern.matcher(stackTrace);
            if (matcher.find()) {
                logString = "[ Exception Type ]: " + kVp.getValue() + "." + "[ Trace message ]: " + message;
                break;
            }
        }
        if (!logString.isEmpty()) {
            logger.error(logString);
        } else {
            System.out.println(message);
        }

    }

       /**
        * A missing file yields an empty JsonObject. Otherwise the file is read in a single read of
        * available() bytes and decoded with the default charset. Content that is not a JSON object
        * makes getAsJsonObject throw.
        */
       public static JsonObject readFileasJson(String fileName) throws Exception{
        File configFile;
        FileInputStream layoutData;
        String configData;
        JsonObject config = null;
        byte[] data;
        
        configFile = new File(fileName);
        
        if (!configFile.exists()) {
            return new JsonObject();
        }
        
        layoutData = new FileInputStream(configFile);
        try {
            data = new byte[layoutData.available()];
            layoutData.read(data);
            configData = new String(data);
            config = new JsonParser().parse(configData).getAsJsonObject();
        } finally {
            layoutData.close();
        }
        
        if (config == null)
            config = new JsonObject();
        
        return config;
    }
}
