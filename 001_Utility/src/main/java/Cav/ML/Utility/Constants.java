/*
 * Holds the default date pattern and text encoding, plus a static map of regex patterns to event
 * labels that the constructor fills from configuration.
 */
package Cav.ML.Utility;

import java.io.File;
import java.util.HashMap;

public class Constants {

   public final static String defaultdateformat = "MM/dd/yyyy HH:mm:ss";
   public final static String defaultencoding = "UTF-8";
   public static HashMap<String, String> patternVslog = new HashMap<String, String>();
   
   public Constants(String configPath) throws Exception {
    patternVslog=Utils.extractProperties(configPath+"rcaConfig"+File.separator+"EventPatterns.conf", "=");
  }
}
