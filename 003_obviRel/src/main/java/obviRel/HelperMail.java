/*
 * Formatting helpers for mail content, plus cleanup of generated files. The constructor sets the
 * static config directory that decimalPlaces reads, so an instance must be built before that
 * method is called.
 */
package obviRel;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HelperMail {
	static String mailConfPath ;
	HelperMail(String mailConfigPath){
		mailConfPath =mailConfigPath;
	}
//to get a readable date in MM/dd/yyyy HH:mm:ss format
	public static String convertLongtoDateString(double timestamp) {
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis((long) timestamp);
		return formatter.format(calendar.getTime());
	}
	
	/**
	 * Rereads hostcred.conf on every call, splitting each line at '=', so a line with no '='
	 * throws; decimalplaces must be present and numeric. A value of -1 gives #.###, 0 gives #, and
	 * 2 gives #.##, so 3.14159 prints as 3.14 and trailing zeros are dropped.
	 */
	public static String decimalPlaces(double val){
		HashMap<String,String> constantsCred = new HashMap<String, String>();
		ArrayList<String> spec = MailGraph.getDataFromFile(mailConfPath+"hostcred.conf");
		for(String line:spec){
			String str[]=line.split("=");
			constantsCred.put(str[0],str[1]);
		}
		String format = "";
		int decimalPlacesValues = Integer.parseInt(constantsCred.get("decimalplaces"));
		if(decimalPlacesValues== -1){
			format = "#.###";
		}
		else if(decimalPlacesValues== 0){
			format = "#";
		}
		else{
			format = "#.";
			for(int i=0;i<decimalPlacesValues;i++){
				format=format+"#";
			}
		}
		DecimalFormat df2 = new DecimalFormat(format);
		return df2.format(val);
	}
	
	/**
	 * Same rule with the count fixed at 3, so 1.23456 prints as 1.235 and 2.5 as 2.5.
	 */
	public static String rcaDecimalPlaces(double val){
		String format = "";		
		int decimalPlacesValues = 3;
		if(decimalPlacesValues== -1){
			format = "#.###";
		}
		else if(decimalPlacesValues== 0){
			format = "#";
		}
		else{
			format = "#.";
			for(int i=0;i<decimalPlacesValues;i++){
				format=format+"#";
			}
		}
		DecimalFormat df2 = new DecimalFormat(format);
		return df2.format(val);
	}
	
	public void deletefile(String path, String expressionId)
	{
		 File folder = new File(path);
		    // Files are matched by name prefix, so expressionId 12 also removes files starting
		    // with 123; path must be a directory, since listFiles returns null otherwise.
		    for (File file : folder.listFiles()) {
		        if (file.getName().startsWith(expressionId)) {
		        	file.delete();
		        }
		    }
	}
}
