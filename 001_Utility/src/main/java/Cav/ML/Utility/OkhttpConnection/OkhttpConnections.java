/*
 * Sends a GET or POST to the URL through ProcessRequest, passing a config path under the work
 * directory, and returns the response's toString text. Any exception is printed and turned into an
 * empty string, so a caller sees a failed call the same way as an empty reply.
 */
package Cav.ML.Utility.OkhttpConnection;

import Cav.ML.Utility.Utils;

import com.dorrerio.token.dto.CavTokenRequest;
import com.dorrerio.token.implementation.ProcessRequest;

import java.net.Proxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OkhttpConnections {

	private static final Logger logger = LogManager.getLogger(OkhttpConnections.class);
	
    public static String sendGetRequest(String url, int connectTimeout,int writeTimeout, int readTimeout,Proxy proxy) {
        try {
        	CavTokenRequest req = new CavTokenRequest();
    		req.setUrl(url);

    		ProcessRequest pr = new ProcessRequest();
    		// The config path is rebuilt on every call from Utils.getWorkPath() plus the fixed
    		// rcaConfig suffix.
    		Object extResponse = pr.processGetRequest(req,Utils.getWorkPath()+"/aiops/mlAutoRca/config/rcaConfig");

    		// A null response throws here and lands in the catch, which yields "".
    		String json = extResponse.toString();

            return json;
        } catch (Exception e) {
        	e.printStackTrace();
           
            return "";
        }
    }



    public static String sendPostRequest(String url, String postJson, int connectTimeout,int writeTimeout, int readTimeout,Proxy proxy) {
        
    	try {
			CavTokenRequest req = new CavTokenRequest();
			req.setUrl(url);
			req.setPayload(postJson);

			ProcessRequest pr = new ProcessRequest();
			Object extResponse = pr.processPostRequest(req,Utils.getWorkPath()+"/aiops/mlAutoRca/config/rcaConfig");

			String json = extResponse.toString();
	
	        return json;
	    } catch (Exception e) {
	    	e.printStackTrace();
	       
	        return "";
    	}

    }

}
