/*
 * Holds the numeric codes and matching message strings that the alert web layer pairs up when it
 * reports how configuration, maintenance, baseline, rule, action and event operations turned out.
 * Nothing here runs: every member is a public static final constant, so callers read the values
 * directly and never need an instance. Codes from 100 to 190 have database-side messages, and
 * codes from 1000 upward have alert-engine or alert-manager messages. Most codes sit next to the
 * String that describes them. Each value is a compile-time constant, so the compiler copies it
 * into every class that reads it, and a changed number or message only takes effect in callers
 * that are recompiled.
 */
package com.dorrerio.web.common.alert;

public class AlertTomcatErrorCodes {
	 
	/**
	 * Declared as an int, like the HTTP-style codes below, while most operation codes further down
	 * are shorts; 999 lies outside both the 100-to-190 and the 1000-plus ranges.
	 */
	public static final int TSDB_QUERY_ERROR_OP_CODE = 999;
	/**
	 * 200 and 500 match the HTTP status codes for success and for internal server error.
	 */
	public final static int OK_CODE = 200;
	public final static int HTTP_ERROR_CODE = 500;
	/**
	 * These success texts carry no numeric code of their own: OK_MESSAGE is generic, and the next
	 * three name the delete, import and export outcomes.
	 */
	public final static String OK_MESSAGE = "OK";
	public final static String OK_DELETE_MESSAGE = "deleted successfully";
	public final static String OK_IMPORT_MESSAGE = "imported successfully";
	public final static String OK_EXPORT_MESSAGE = "exported successfully";
	/**
	 * 119 falls between the maintenance codes (110 to 115) and the baseline codes (120 to 125),
	 * but it is not part of either group's numbering.
	 */
	public final static int ALERT_MANAGER_GENERAL_ERROR_CODE = 119;
	public final static String ALERT_MANAGER_GENERAL_ERROR_MESSAGE = "Alert Manager general error";
	
	/**
	 * The connection and no-record codes, 180 and 181, are ints, whereas the per-resource codes
	 * from 100 to 156 are shorts.
	 */
	public final static int DB_CONNECTION_ERROR = 180;
	public final static String DB_CONNECTION_ERROR_MESSAGE = "Unable to connect with Database";
	public final static int DB_NO_RECORD_FOUND_ERROR = 181;
	/**
	 * The message ends with a space, so text a caller appends to it stays separated from the word
	 * Database.
	 */
	public final static String DB_NO_RECORD_FOUND_ERROR_MESSAGE = "No Record found in Database ";
	/**
	 * Like the per-resource codes this is a short, which holds values up to 32767; any new code of
	 * this type must stay in that range, and it widens to int without loss wherever an int is
	 * expected.
	 */
	public final static short INIT_ALERT_ENGINE_ERROR_CODE = 190;
	public final static String INIT_ALERT_ENGINE_ERROR_MESSAGE = "Unable to init Alert Engine";
	public final static String INIT_ALERT_ENGINE_MESSAGE = "Alert Engine initilization completed successfully";

	// Configuration
	public final static short DB_GET_CONFIG_ERROR = 100;
	/**
	 * Database codes use the tens digit for the resource (10 configuration, 11 maintenance, 12
	 * baseline, 13 rule, 14 action, 15 events) and the units digit for the operation. Example: 102
	 * is group 10, operation 2, updating configuration.
	 */
	public final static String DB_GET_CONFIG_ERROR_MESSAGE = "Unable to get configuration from Database";

	public final static short DB_APPLY_CONFIG_ERROR = 101;
	public final static String DB_APPLY_CONFIG_ERROR_MESSAGE = "Unable to apply configuration";

	public final static short DB_UPDATE_CONFIG_ERROR = 102;
	public final static String DB_UPDATE_CONFIG_ERROR_MESSAGE = "Unable to update configuration";

	// Maintenance Profile
	public final static short DB_GET_MAINTENANCES_ERROR = 110;
	/**
	 * Maintenance numbers its operations 0 get, 1 add, 2 update, 3 delete, 4 import and 5 export.
	 * For example, 113 is group 11, operation 3, deleting a maintenance profile.
	 */
	public final static String DB_GET_MAINTENANCES_ERROR_MESSAGE = "Unable to get maintenance configuration from Database";

	public final static short DB_ADD_MAINTENANCE_ERROR = 111;
	public final static String DB_ADD_MAINTENANCE_ERROR_MESSAGE = "Unable to add maintenance configuration";

	public final static short DB_UPDATE_MAINTENANCE_ERROR = 112;
	public final static String DB_UPDATE_MAINTENANCE_ERROR_MESSAGE = "Unable to update maintenance configuration";

	public final static short DB_DELETE_MAINTENANCE_ERROR = 113;
	public final static String DB_DELETE_MAINTENANCE_ERROR_MESSAGE = "Unable to delete maintenance configuration";
	
	public final static short DB_IMPORT_MAINTENANCE_ERROR = 114;
	public final static String DB_IMPORT_MAINTENANCE_ERROR_MESSAGE = "Unable to import maintenance configuration";
	public final static short DB_EXPORT_MAINTENANCE_ERROR = 115;
	public final static String DB_EXPORT_MAINTENANCE_ERROR_MESSAGE = "Unable to export maintenance configuration";

	// Baseline
	public final static short DB_GET_BASELINES_ERROR = 120;
	/**
	 * Baseline codes 120 to 125 use the same operation digits as maintenance, so 124 is import and
	 * 125 is export.
	 */
	public final static String DB_GET_BASELINES_ERROR_MESSAGE = "Unable to get baseline configuration";

	public final static short DB_ADD_BASELINE_ERROR = 121;
	public final static String DB_ADD_BASELINE_ERROR_MESSAGE = "Unable to add baseline configuration";

	public final static short DB_UPDATE_BASELINE_ERROR = 122;
	public final static String DB_UPDATE_BASELINE_ERROR_MESSAGE = "Unable to update baseline configuration";

	public final static short DB_DELETE_BASELINE_ERROR = 123;
	public final static String DB_DELETE_BASELINE_ERROR_MESSAGE = "Unable to delete baseline configuration";

	public final static short DB_IMPORT_BASELINE_ERROR = 124;
	public final static String DB_IMPORT_BASELINE_ERROR_MESSAGE = "Unable to import baseline configuration";

	public final static short DB_EXPORT_BASELINE_ERROR = 125;
	public final static String DB_EXPORT_BASELINE_ERROR_MESSAGE = "Unable to export baseline configuration";

	// Rule
	public final static short DB_GET_RULES_ERROR = 130;
	/**
	 * Rule codes put enable (133) and disable (134) before delete. That pushes delete, import and
	 * export to 135, 136 and 137, two places later than in the maintenance and baseline groups.
	 */
	public final static String DB_GET_RULES_ERROR_MESSAGE = "Unable to get rules form Database";

	public final static short DB_ADD_RULE_ERROR = 131;
	public final static String DB_ADD_RULE_ERROR_MESSAGE = "Unable to save rule in Database";

	public final static short DB_UPDATE_RULE_ERROR = 132;
	public final static String DB_UPDATE_RULE_ERROR_MESSAGE = "Unable to update rule in Database";

	public final static short DB_ENABLE_RULE_ERROR = 133;
	public final static String DB_ENABLE_RULE_ERROR_MESSAGE = "Unable to enable rule in Database";

	public final static short DB_DISABLE_RULE_ERROR = 134;
	public final static String DB_DISABLE_RULE_ERROR_MESSAGE = "Unable to disable rule in Database";

	public final static short DB_DELETE_RULE_ERROR = 135;
	public final static String DB_DELETE_RULE_ERROR_MESSAGE = "Unable to delete rule in Database";

	public final static short DB_IMPORT_ERROR = 136;
	public final static String DB_IMPORT_RULE_ERROR_MESSAGE = "Unable to import rule in Database";

	public final static short DB_EXPORT_RULE_ERROR = 137;
	public final static String DB_EXPORT_RULE_ERROR_MESSAGE = "Unable to export rule in Database";

	/**
	 * Unlike the codes around them, 138 and 139 are declared without a message String, so a caller
	 * that reports them has to supply its own text.
	 */
	public final static short DB_IMPORT_DUPLICATE = 138;
	public final static short DB_IMPORT_WITHOUT_DUPLICATE = 139;
	
	//Action
	public final static short DB_GET_ACTIONS_ERROR = 140;
	public final static String DB_GET_ACTIONS_ERROR_MESSAGE = "Unable to get actions from Database";
	/**
	 * Among the database groups, only the action group pairs success texts with its get, add,
	 * update and delete error texts; its import and export codes have error text only.
	 */
	public final static String DB_GET_ACTIONS_MESSAGE = "Action got successfully";
	
	public final static short DB_ADD_ACTIONS_ERROR = 141;
	public final static String DB_ADD_ACTIONS_ERROR_MESSAGE = "Unable to add actions in Database";
	public final static String DB_ADD_ACTIONS_MESSAGE = "Action added successfully";
	
	public final static short DB_UPDATE_ACTIONS_ERROR = 142;
	public final static String DB_UPDATE_ACTIONS_ERROR_MESSAGE = "Unable to update actions in Database";
	public final static String DB_UPDATE_ACTIONS_MESSAGE = "Action updated successfully";
	
	public final static short DB_DELETE_ACTIONS_ERROR = 143;
	public final static String DB_DELETE_ACTIONS_ERROR_MESSAGE = "Unable to delete actions in Database";
	public final static String DB_DELETE_ACTIONS_MESSAGE = "Action deleted successfully";
	
	public final static short DB_IMPORT_ACTIONS_ERROR = 144;
	public final static String DB_IMPORT_ACTIONS_ERROR_MESSAGE = "Unable to import actions in Database";
	
	public final static short DB_EXPORT_ACTIONS_ERROR = 145;
	public final static String DB_EXPORT_ACTIONS_ERROR_MESSAGE = "Unable to export actions in Database";

	// Active events
	public final static short DB_GET_ACTIVE_EVENTS_ERROR = 150;
	/**
	 * Event codes keep the group digit 15 but use their own operation order, ending at 156 for
	 * opening a graph, so their units digits do not line up with the other groups.
	 */
	public final static String DB_GET_ACTIVE_EVENTS_ERROR_MESSAGE = "Unable to get active events from Database";

	public final static short DB_GENERATE_EVENT_ERROR = 151;
	public final static String DB_GENERATE_EVENT_ERROR_MESSAGE = "Unable to generate events and store in Database";

	public final static short DB_FORCE_CLEAR_EVENT_ERROR = 152;
	public final static String DB_FORCE_CLEAR_EVENT_ERROR_MESSAGE = "Unable to force clear events from Database";

	public final static short DB_ACK_ACTIVE_EVENT_ERROR = 153;
	public final static String DB_ACK_ACTIVE_EVENT_ERROR_MESSAGE = "Unable to acknowledge events";

	public final static short DB_IMPORT_ACTIVE_EVENT_ERROR = 154;
	public final static String DB_IMPORT_ACTIVE_EVENT_ERROR_MESSAGE = "Unable to imports events to Database";

	public final static short DB_EXPORT_ACTIVE_EVENT_ERROR = 155;
	public final static String DB_EXPORT_ACTIVE_EVENT_ERROR_MESSAGE = "Unable to export events from Database";

	public final static short DB_OPEN_ACTIVE_EVENT_GRAPH_ERROR = 156;
	public final static String DB_OPEN_ACTIVE_EVENT_GRAPH_ERROR_MESSAGE = "Unable to open active event graphs";

	// History events
	public final static short DB_GET_HISTORY_EVENTS_ERROR = 150;
	public final static String DB_GET_HISTORY_EVENTS_ERROR_MESSAGE = "Unable to get events history from Database";

	public final static short DB_GET_DETAILED_HISTORY_EVENTS_ERROR = 151;
	public final static String DB_GET_DETAILED_HISTORY_EVENTS_ERROR_MESSAGE = "Unable to get detailed events history from Database";

	public final static short DB_CLEAR_FROM_HISTORY_ERROR = 152;
	public final static String DB_CLEAR_FROM_HISTORY_ERROR_MESSAGE = "Unable to force clear events from history Database";

	public final static short DB_IMPORT_HISTORY_EVENT_ERROR = 153;
	public final static String DB_IMPORT_HISTORY_EVENT_ERROR_MESSAGE = "Unable to imports events to history Database";

	public final static short DB_EXPORT_HISTORY_EVENT_ERROR = 154;
	public final static String DB_EXPORT_HISTORY_EVENT_ERROR_MESSAGE = "Unable to export events from history Database";

	public final static short DB_OPEN_HISTORY_EVENT_GRAPH_ERROR = 155;
	public final static String DB_OPEN_HISTORY_EVENT_GRAPH_ERROR_MESSAGE = "Unable to open event graphs";

	// Alert Engine Response Error Code
	// Configuration
	public final static short AE_GET_CONFIG_ERROR = 1000;
	/**
	 * For configuration, maintenance and baseline, the alert-engine code equals the matching
	 * database code plus 900; for example, 113 becomes 1013 for deleting a maintenance profile.
	 * The rule and event groups follow this only in part, so check each pair instead of computing
	 * it.
	 */
	public final static String AE_GET_CONFIG_ERROR_MESSAGE = "Unable to get config form AlertEngine";

	public final static short AE_APPLY_CONFIG_ERROR = 1001;
	public final static String AE_APPLY_CONFIG_ERROR_MESSAGE = "Unable to apply config to AlertEngine";
	/**
	 * The alert-engine groups add success texts beside some error texts, namely configuration
	 * apply and update, and maintenance and rule add, update and delete.
	 */
	public final static String AE_APPLY_CONFIG_MESSAGE = "Config applied successfully";

	public final static short AE_UPDATE_CONFIG_ERROR = 1002;
	public final static String AE_UPDATE_CONFIG_ERROR_MESSAGE = "Unable to update config to AlertEngine";
	public final static String AE_UPDATE_CONFIG_MESSAGE = "Config Updated successfully";

	// Maintenance Profile
	public final static short AE_GET_MAINTENANCES_ERROR = 1010;
	public final static String AE_GET_MAINTENANCES_ERROR_MESSAGE = "Unable to get maintenance";

	public final static short AE_ADD_MAINTENANCE_ERROR = 1011;
	public final static String AE_ADD_MAINTENANCE_ERROR_MESSAGE = "Unable to add maintenance";
	public final static String AE_ADD_MAINTENANCE_MESSAGE = "maintenance added successfully";

	public final static short AE_UPDATE_MAINTENANCE_ERROR = 1012;
	public final static String AE_UPDATE_MAINTENANCE_ERROR_MESSAGE = "Unable to update maintenance";
	public final static String AE_UPDATE_MAINTENANCE_MESSAGE = "maintenance updated successfully";


	public final static short AE_DELETE_MAINTENANCE_ERROR = 1013;
	public final static String AE_DELETE_MAINTENANCE_ERROR_MESSAGE = "Unable to delete maintenance";
	public final static String AE_DELETE_MAINTENANCE_MESSAGE = "maintenance deleted successfully";

	// Baseline
	public final static short AE_GET_BASELINES_ERROR = 1020;
	/**
	 * Baseline engine codes 1020 to 1023 stop at delete, and no engine group here declares import
	 * or export codes.
	 */
	public final static String AE_GET_BASELINES_ERROR_MESSAGE = "Unable to get baseline";

	public final static short AE_ADD_BASELINE_ERROR = 1021;
	public final static String AE_ADD_BASELINE_ERROR_MESSAGE = "Unable to add baseline";

	public final static short AE_UPDATE_BASELINE_ERROR = 1022;
	public final static String AE_UPDATE_BASELINE_ERROR_MESSAGE = "Unable to update baseline";

	public final static short AE_DELETE_BASELINE_ERROR = 1023;
	public final static String AE_DELETE_BASELINE_ERROR_MESSAGE = "Unable to delete baseline";

	// Rule
	public final static short AE_GET_RULES_ERROR = 1030;
	/**
	 * Rule engine codes follow the maintenance digits, with delete at 1033, not the database rule
	 * digits, where delete is 135.
	 */
	public final static String AE_GET_RULES_ERROR_MESSAGE = "Unable to get rules";

	public final static short AE_ADD_RULE_ERROR = 1031;
	public final static String AE_ADD_RULE_ERROR_MESSAGE = "Unable to add rules";
	public final static String AE_ADD_RULE_MESSAGE = "Rule Added successfully";

	public final static short AE_UPDATE_RULE_ERROR = 1032;
	public final static String AE_UPDATE_RULE_ERROR_MESSAGE = "Unable to update rules";
	public final static String AE_UPDATE_RULE_MESSAGE = "Rule Updated successfully";

	public final static short AE_DELETE_RULE_ERROR = 1033;
	public final static String AE_DELETE_RULE_ERROR_MESSAGE = "Unable to delete rules";
	public final static String AE_DELETE_RULE_MESSAGE = "Unable to delete rules";
	
	// Events
	public final static short AE_GET_ACTIVE_EVENTS_ERROR = 1050;
	/**
	 * Engine event codes skip 1053 and 1054, going from acknowledge at 1052 straight to opening a
	 * graph at 1055; there is also no 1040s group, just as there are no engine action codes.
	 */
	public final static String AE_GET_ACTIVE_EVENTS_ERROR_MESSAGE = "Unable to get active events";
	
	public final static short AE_FORCE_CLEAR_EVENT_ERROR = 1051;
	public final static String AE_FORCE_CLEAR_EVENT_ERROR_MESSAGE = "Unable to force clear active events";

	public final static short AE_ACK_ACTIVE_EVENT_ERROR = 1052;
	public final static String AE_ACK_ACTIVE_EVENT_ERROR_MESSAGE = "Unable to acknowledge active events";
	
	public final static short AE_OPEN_ACTIVE_EVENT_GRAPH_ERROR = 1055;
	public final static String AE_OPEN_ACTIVE_EVENT_GRAPH_ERROR_MESSAGE = "Unable to open active event graph";

	// History Events
	public final static short AE_GET_HISTORY_EVENTS_ERROR = 1050;
	public final static String AE_GET_HISTORY_EVENTS_ERROR_MESSAGE = "Unable to get active events from history";
	
	public final static short AE_GET_DETAILED_HISTORY_EVENTS_ERROR = 1051;
	public final static String AE_GET_DETAILED_HISTORY_EVENTS_ERROR_MESSAGE = "Unable to delete events from history";
	
	public final static short AE_OPEN_HISTORY_EVENT_GRAPH_ERROR = 1055;
	public final static String AE_OPEN_HISTORY_EVENT_GRAPH_ERROR_MESSAGE = "Unable to open history graph";
	
	/**
	 * The remaining codes, 1056 to 1061, are not tied to a resource. They cover an alert manager
	 * that refuses connections or cannot complete a request, a blank configuration name,
	 * server-side exceptions and uploaded files. They are declared out of numeric order (1060
	 * before 1059), so look them up by value, not by position.
	 */
	public final static short ALERT_MANAGER_IS_NOT_RESPONDING = 1056;
	public final static String ALERT_MANAGER_IS_NOT_RESPONDING_STR = "Alert manager refuse connections";	
	
	public final static short ALERT_MANAGER_HAVING_SOME_RUN_TIME_EXCEPTIONS = 1057;
	public final static String ALERT_MANAGER_HAVING_SOME_RUN_TIME_EXCEPTIONS_STR ="We're having trouble connecting to the Alert Manager service at the moment. It seems to be down";
	
	public final static short ALERT_MANAGER_CANCELATION_EXCEPTIONS = 1058;
	public final static String ALERT_MANAGER_CANCELATION_EXCEPTIONS_STR = "Alert manager couldnot complete the request";
	
	public final static short CONFIGURATION_NAME_BLANK = 1060;
	public final static String CONFIGURATION_NAME_BLANK_STR = "name is coming blank in one of the configuration. Please, update configuration json and try again";
	
	public final static short ALERT_MANAGER_GENERAL_EXCETION = 1059;
	public final static String ALERT_MANAGER_GENERAL_EXCETION_STR = "Exception occured due to some server side error";
	
	public final static short FILE_DOES_NOT_EXIST_EXCETION = 1059;
	public final static String FILE_DOES_NOT_EXIST_EXCETION_STR = "No file present in the server with the name";
	
	/**
	 * At 1061 this is the highest code in the class, so a new code placed after it should start at
	 * 1062 to keep the sequence going.
	 */
	public final static short FILE_DOES_NOT_MAP_EXCEPTIONS = 1061;
	public final static String FILE_DOES_NOT_MAP_EXCEPTIONS_STR = "Unable to read uploaded JSON file. Please verify JSON file";


}
