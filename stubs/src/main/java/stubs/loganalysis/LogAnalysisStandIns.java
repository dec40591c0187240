/*
 * Starts the log-analysis stand-ins on 127.0.0.1, at the ports named in the job's own constant
 * files: the session server (NVPort), the flow server (NDPort), the log search (NFDBPort), the
 * model service (port of trainModelURL), Splunk (port of SplunkURL) and the proxy (apiConstants
 * port). Arguments: <dataDir> <nd_splunkConstants> <apiConstants>.
 */
package stubs.loganalysis;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

public class LogAnalysisStandIns {

    public static void main(String[] args) throws Exception {
        File dataDir = new File(args[0]);
        HashMap<String, String> nd = com.Constants.extractProperties(new File(args[1]), "=");
        HashMap<String, String> api = com.Constants.extractProperties(new File(args[2]), "=");
        NVServer.start(Integer.parseInt(nd.get("NVPort")), dataDir);
        NDServer.start(Integer.parseInt(nd.get("NDPort")), dataDir);
        NFSearch.start(Integer.parseInt(nd.get("NFDBPort")), dataDir);
        ModelService.start(URI.create(nd.get("trainModelURL")).getPort());
        SplunkServer.start(URI.create(nd.get("SplunkURL")).getPort(), dataDir);
        ConnectProxy.start(Integer.parseInt(api.get("port")));
        System.out.println("log-analysis stand-ins ready on 127.0.0.1: NV " + nd.get("NVPort") + ", ND " + nd.get("NDPort") + ", NF "
                + nd.get("NFDBPort") + ", model " + nd.get("trainModelURL") + ", Splunk " + nd.get("SplunkURL") + ", proxy " + api.get("port"));
    }
}
