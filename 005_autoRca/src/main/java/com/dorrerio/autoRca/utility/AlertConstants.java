/*
 * Translates between the numeric codes and text labels for alert types, severities and statuses,
 * and decodes the escapes used for commas, line breaks and semicolons. The code tables are private
 * fields, so callers go through the lookup methods. Unknown input gives an empty string, -1 or
 * "-1" depending on the method. Every lookup compares case-sensitively, and every method throws
 * NullPointerException on null input.
 */
package com.dorrerio.autoRca.utility;

public class AlertConstants {

 /**
  * Severity codes that getAlertSeverity parses to Integer, so their values set how severities
  * compare: Normal 0 is below Critical 3, with Info at 6.
  */
 private  final String NORMAL = "0";
 private  final String MINOR = "1";
 private  final String MAJOR = "2";
 private  final String CRITICAL = "3";
 private  final String ALL_SEVERITY = "4";
 private  final String ALL_INCREASING_CRITICALLY = "5";
 private  final String INFO = "6";



 /**
  * Alert type codes read by getAlertType.
  */
 private final String CAPACITY_ALERT = "0";
 private final String BEHAVIORAL_ALERT = "1";
 private final String ALL_ALERT = "2";

 /**
  * Status codes 1 to 15 as sent in alert records; getAlertStatusTSDB names each of them, while
  * getAlertStatus handles only the first seven.
  */
 private final String Started = "1";
 private final String Continues = "2";
 private final String Upgraded = "3";
 private final String Downgraded = "4";
 private final String Ended = "5";
 private final String ClearDueToDELETERULE = "6";
 private final String ClearDueToUPDATERULE = "7";
 private final String ClearDueToDISABLERULE = "8";
 private final String ForceClear = "9";
 private final String EndedduetoMAINTENANCE = "10";
 private final String EndedduetoRULESCHEDULING = "11";
 private final String EndedduetoGLOBALCONFIGCHANGE = "12";
 private final String ActionCONFIGCHANGE = "13";
 private final String MaintenanceCONFIGCHANGE = "14";
 private final String globalCONFIGCHANGE= "15";

 /**
  * Each plain character is paired with its escaped form, and removeDbencoding turns each escaped
  * form back. The line separator comes from the JVM, so "%09" decodes to "\n" or "\r\n" depending
  * on the platform.
  */
 public final String DB_COMMA_REPLACEMENT_inverse = ",";
 public final String DB_NEXT_LINE_REPLACEMENT_inverse = System.getProperty("line.separator");
 public final String DB_SEMI_COLON_REPLACEMENT_inverse = ";";
 public final String DB_COMMA_REPLACEMENT ="%2C";
 public final String DB_NEXT_LINE_REPLACEMENT ="%09";
 public final String DB_SEMI_COLON_REPLACEMENT ="%59";

// get Alert Type 0 and 1
public String getAlertType(String alertType) {
      // Gives "Capacity", "Behavior" or "All" for codes "0" to "2"; any other code, such as "3",
      // leaves the empty string.
      String type="";     
      if(alertType.equals(CAPACITY_ALERT))
        type="Capacity";
      else if(alertType.equals(BEHAVIORAL_ALERT))
        type="Behavior";
      else if(alertType.equals(ALL_ALERT))
        type="All";
      return type; 
 }
 
 //get alert severity
 public Integer getAlertSeverity(String alertSeverity) {
     
      // Labels must match exactly: "Critical" gives 3, but "critical" or "Warning" gives -1, which
      // is below every known severity when compared as a number.
      if(alertSeverity.equals("Normal"))
        return Integer.parseInt(NORMAL);
      else if(alertSeverity.equals("Minor"))
         return Integer.parseInt(MINOR);
      else if(alertSeverity.equals("Major"))
        return Integer.parseInt(MAJOR);
      else if(alertSeverity.equals("Critical"))
        return Integer.parseInt(CRITICAL);
      else if(alertSeverity.equals("Info"))
        return Integer.parseInt(INFO);
      else 
       return -1;
               
 }
 
 /**
  * Maps the first seven status codes; "6" comes back as "ForceClear" and "7" as
  * "ClearDueToRuleChange". Every other code, including "8" to "15", returns "-1".
  */
 public String getAlertStatus(String alertStatus) {
       
       if(alertStatus.equals(Started))
      	return "Started";
       else if(alertStatus.equals(Continues))
       	return "Continues";
       else if(alertStatus.equals(Upgraded))
       	return "Upgraded";
       else if(alertStatus.equals(Downgraded))
       	return "Downgraded";
       else if(alertStatus.equals(Ended))
       	return "Ended";
      else if(alertStatus.equals(ClearDueToDELETERULE))
       	return "ForceClear";  
      else if(alertStatus.equals(ClearDueToUPDATERULE))
       	return "ClearDueToRuleChange";   
      else          
       return "-1";
 }
 
 /**
  * Names every status code from 1 to 15 after its constant, so "10" gives "EndedduetoMAINTENANCE";
  * unknown codes give "-1".
  */
 public String getAlertStatusTSDB(String alertStatus) {
    String status="";   
    switch (alertStatus) {
            	case Started : 	 status= "Started";
                		 	 break;
            	case Continues : status = "Continues";
            		    		 break;
            	case Upgraded : status = "Upgraded";
            	    		 break;
            	case Downgraded : status = "Downgraded";
            	    		 		 break;
            	case Ended : status = "Ended";
            	    		 		 break;
            	case ClearDueToDELETERULE : status = "ClearDueToDELETERULE";
            	    		 		 		break;
            	case ClearDueToUPDATERULE : status = "ClearDueToUPDATERULE";
            	    		 	break;
            	case ClearDueToDISABLERULE : status = "ClearDueToDISABLERULE";
            	    		 	break;
            	case ForceClear : status = "ForceClear";
            	    		         break;
            	case EndedduetoMAINTENANCE : status = "EndedduetoMAINTENANCE";
            	    		         break;
            	case EndedduetoRULESCHEDULING : status = "EndedduetoRULESCHEDULING";
            	    		         break;
            	case EndedduetoGLOBALCONFIGCHANGE : status = "EndedduetoGLOBALCONFIGCHANGE";
            	    		         break;
            	case ActionCONFIGCHANGE : status = "ActionCONFIGCHANGE";
            		    		         break;
            	case MaintenanceCONFIGCHANGE : status = "MaintenanceCONFIGCHANGE";
            		    		         break;
            	case globalCONFIGCHANGE : status = "globalCONFIGCHANGE";
            	    		         break;
            	default: status = "-1";		 	
 
        }
    return status;
 }

 /**
  * replaceAll takes regular expressions, but none of the three escapes holds a special character,
  * so each matches literally: "a%2Cb%59c" becomes "a,b;c".
  */
 public String removeDbencoding(String inputString){
   String filter_val=inputString;
   // In replaceAll's replacement syntax "\\," is an escaped comma, so a plain "," is inserted.
   filter_val = filter_val.replaceAll(DB_COMMA_REPLACEMENT, "\\,");
   filter_val = filter_val.replaceAll(DB_NEXT_LINE_REPLACEMENT, DB_NEXT_LINE_REPLACEMENT_inverse);
   filter_val = filter_val.replaceAll(DB_SEMI_COLON_REPLACEMENT, ";");
    
   return filter_val;	    
 }

}
