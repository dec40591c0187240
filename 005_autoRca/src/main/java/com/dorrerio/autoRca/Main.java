package com.dorrerio.autoRca;

import Cav.ML.Utility.Utils;

import com.dorrerio.autoRca.Integrations.StatsInfo.Stats;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.AlertGetter;
import com.dorrerio.autoRca.core.DebugModeAlertProcess;
import com.dorrerio.autoRca.core.rca.RCAProcessStack;
import com.dorrerio.autoRca.utility.CommonUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the entry point for the RCA tool.
 * When executed, it initializes configuration settings, starts monitoring threads,
 * and runs the RCA stack processing logic.
 */
public class Main {

    private static final Logger logger = LogManager.getLogger(Main.class);

    /**
     * A map to store monitored nodes and their associated tier information.
     * Key: RunningNode (e.g., hostname), Value: Tier or configuration string
     */
    public static final HashMap<String, String> monitoringNodes = new HashMap<String, String>();

    /**
     * A set of currently running RCA tool instances (identified by combination of RunningNode and TierName).
     * Used to prevent duplicate initialization of tool instances for the same node-tier pair.
     */
    public static final HashSet<String> runningNodes = new HashSet<>();

    /**
     * Stores the active/stopped status of each node.
     * Key: RunningNode, Value: "running" or "stopped"
     */
    public static HashMap<String, String> activenodestatus = new HashMap<String, String>();

    /**
     * A set used to track nodes that need to be reinitialized if a failure occurs.
     * Nodes added here will be retried during the next initialization cycle.
     */
    public static final HashSet<String> removingrunningnode = new HashSet<>();

    /**
     * Re-initialisation passes done so far; a node that keeps failing is retried at most maxRetries times.
     */
    private static int retries = 0;
    private static final int maxRetries = 3;

    /**
     * Flag to ensure SSL context is only modified once during runtime.
     */
    private static boolean sslCotextChanged = false;

    /**
     * Socket factory and host name verifier of the connections that getURLConnection opens.
     */
    private static SSLSocketFactory sslSocketFactory;
    private static HostnameVerifier hostnameVerifier;

    /**
     * Main method for running the RCA tool.
     *
     * Parameters in order:
     * 0. args[0] : Work directory (used for config file read/write)
     *
     * @param args Command line arguments
     * @throws InterruptedException if interrupted while sleeping in debug mode
     */
    public static void main(String[] args) throws InterruptedException {

        String runningNode = "";
        boolean debugMode = false;

        try {

            // Load the monitoring node list from config file
            // Format: host and tier name split by delimiter ("|")
            monitoringNodes.putAll(Utils.extractProperties(args[0] + "sysConfig" + File.separator + "hostRCAMon.conf", "\\|"));

            // Loop through each entry in the monitoringNodes list
            for (Map.Entry<String, String> kVp : monitoringNodes.entrySet()) {

                // Construct unique key for node and tier (e.g., server1|tier1)
                runningNode = kVp.getKey() + "|" + kVp.getValue();

                try {

                    if (!runningNodes.contains(runningNode)) {

                        // Create a new instance of configuration
                        Constants initializeConfig = new Constants();
                        initializeConfig.init(args[0], kVp.getKey());
                        debugMode = initializeConfig.debugMode;

                        // Print configuration properties for reference
                        String config = initializeConfig.printInitializeProperty(runningNode, initializeConfig);
                        System.out.println("Initialising Rca tool for Node: [" + runningNode + "]: \n\n" + config + "");

                        // Create group and graph mapping
                        CommonUtility.createGrpNameGraphIdCache();
                        logger.trace("nameToid: {}", Constants.nameToid);
                        logger.trace("idToname: {}", Constants.idToname);

                        // Start alert processor in debug mode
                        if (Constants.debugMode){
                            Thread alertEngine = new Thread(new DebugModeAlertProcess(initializeConfig));
                            alertEngine.setName(runningNode);
                            alertEngine.start();
                        }
                        else {
                            // Start alert processor in normal mode
                            Thread alertEngine = new Thread(new AlertGetter(initializeConfig));
                            alertEngine.setName(runningNode);
                            alertEngine.start();
                        }

                        // Start RCA engine
                        Thread rcaEngine = new Thread(new RCAProcessStack(initializeConfig));
                        rcaEngine.setName("RcaProcessStack#" + runningNode);
                        rcaEngine.start();

                        // Mark this runningNode as initialized
                        runningNodes.add(runningNode);

                        // Store stats info
                        Stats.CreateStatsFile(args[0], runningNode);
                        Stats.updateStatsInfo(runningNode, "", "", args[0]);
                        activenodestatus.put(runningNode.split("\\|")[0], "running");

                        logger.fatal("Initialising Rca tool for Node: {}", kVp.getKey());
                    }

                } catch (Exception e) {
                    // Handle exceptions during initialization
                    logger.fatal("Exception in Main.Reinitialising Rca tool instances: {}", runningNode);
                    removingrunningnode.add(runningNode);
                    runningNodes.remove(runningNode);

                    // Capture and store stacktrace
                    StringWriter stacktrace = new StringWriter();
                    PrintWriter pw = new PrintWriter(stacktrace);
                    e.printStackTrace(pw);

                    Stats.CreateStatsFile(args[0], runningNode);
                    Stats.updateStatsInfo(runningNode, e.toString(), stacktrace.toString(), args[0]);
                    activenodestatus.put(runningNode.split("\\|")[0], "stopped");
                }
            }

            // Update active node status into stats file
            Stats.CreateStatsFile(args[0], "");
            Stats.updateActiveStatsInfo(args[0], activenodestatus);

            // Restart initialization if some nodes were marked for re-init
            if (!removingrunningnode.isEmpty() && retries++ < maxRetries) {
                removingrunningnode.clear();
                Main.main(args);
            }

        } catch (Exception e) {
            // Handle unexpected exceptions in main loop
            logger.fatal("Exception in Main.Reinitialising Rca tool instances: {}", runningNode);
            runningNodes.remove(runningNode);
            System.out.println("currenlty in running state -->" + runningNodes.toString());

            StringWriter stacktrace = new StringWriter();
            PrintWriter pw = new PrintWriter(stacktrace);
            e.printStackTrace(pw);

            Stats.CreateStatsFile(args[0], runningNode);
            Stats.updateStatsInfo(runningNode, e.toString(), stacktrace.toString(), args[0]);
            activenodestatus.put(runningNode.split("\\|")[0], "stopped");

            // Retry initialization
            if (retries++ < maxRetries) {
                Main.main(args);
            }
        }

        // In debug mode, log all active threads periodically
        while (debugMode) {
            Thread.sleep(30 * 1000);
            Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            logger.debug("Thread running: {}", threadSet.toString());
        }
    }

    /**
     * Provides a URLConnection for the requested resource, with SSL modification if needed.
     *
     * @param resourceurl URL of the resource
     * @return URLConnection object or null on failure
     */
    public static URLConnection getURLConnection(String resourceurl) {
        URLConnection urlConn = null;

        // Update SSL context once
        if (!sslCotextChanged) {
            updateSSLContext();
        }

        try {
            URL url = new URL(resourceurl);
            urlConn = url.openConnection();
            if (urlConn instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) urlConn).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) urlConn).setHostnameVerifier(hostnameVerifier);
            }
        } catch (Exception e) {
            logger.error("{}", e.getMessage());
        }

        return urlConn;
    }

    /**
     * Returns file path of the RCA report stored from an HTTP response.
     *
     * @param method HTTP method (GET/POST)
     * @param requestUrl Target URL
     * @param requestData Data to send (only for POST)
     * @return File path of generated PDF report, or an empty string on failure
     */
    public static String getHttpResponse(String method, String requestUrl, String requestData) {
        String filePath = Constants.nvRcaReportPath;

        // Create unique filename using timestamp
        String fileName = "/autoanalysis-report." + System.currentTimeMillis() + ".pdf";
        try {
            // Create directory if not exists
            File filePathCheck = new File(filePath);
            if (!filePathCheck.exists()) {
                filePathCheck.mkdirs();
            }

            // Set full file path
            filePath = filePath + fileName;
            File file = new File(filePath);
            file.createNewFile();

            URLConnection conn = getURLConnection(requestUrl);
            if (conn == null) {
                throw new SocketTimeoutException();
            }

            // Set HTTP method and headers
            ((HttpURLConnection) conn).setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "application/pdf");
            conn.setDoOutput(true);

            // For POST method, write request data
            if (method.equals("POST")) {
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                writer.write(requestData);
                writer.flush();
                writer.close();
            }

            // Read response and save as file
            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                 InputStream responseOutputStream = conn.getInputStream()) {
                int bytes;
                while ((bytes = responseOutputStream.read()) != -1) {
                    fileOutputStream.write(bytes);
                }
                int responseCode = ((HttpURLConnection) conn).getResponseCode();
                logger.debug("responseCode: {}", responseCode);
                if (responseCode != 200) {
                    return "";
                }
            }
            return filePath;

        } catch (Exception e) {
            logger.error("{}", e.getMessage());
            return "";
        }
    }

    /**
     * Builds the SSL context of getURLConnection's connections, trusting all certificates and
     * skipping hostname verification; the process-wide defaults are left as they are.
     * Only necessary for HTTPS interactions.
     */
    private static synchronized void updateSSLContext() {
        if (sslCotextChanged) {
            return;
        }

        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    }

                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    }

                    public void checkClientTrusted(javax.security.cert.X509Certificate[] certs, String authType) {
                    }

                    public void checkServerTrusted(javax.security.cert.X509Certificate[] certs, String authType) {
                    }
                }
        };

        // Accept all host names
        HostnameVerifier allHostsValid = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };

        try {
            // Initialize the SSLContext with the trust managers
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());

            // Keep the SSL socket factory and hostname verifier for getURLConnection
            sslSocketFactory = sc.getSocketFactory();
            hostnameVerifier = allHostsValid;

        } catch (Exception e) {
            logger.error("{}", e.getMessage());
        }

        // Mark SSL context as changed
        sslCotextChanged = true;
    }
}
