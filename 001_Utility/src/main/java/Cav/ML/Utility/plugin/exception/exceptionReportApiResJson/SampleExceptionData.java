/*
 * Carries one exception record from the exception report. Every value is kept as the string read
 * from JSON, including numeric-looking ones such as lineNumber, timeStamp and startTimeInMS, which
 * callers must parse themselves.
 */
package Cav.ML.Utility.plugin.exception.exceptionReportApiResJson;

/**
 * Values are set only through the constructor and no setters exist. The fields have package
 * access, though, so code in the same package can write them.
 */
public class SampleExceptionData {
    String appId;
	String tierId;
	String serverId;
	String causeId;
	String stackTraceID;
	String timeStamp;
	/**
	 * Stored in lower case even though the constructor parameter is flowPathInstance; it is read
	 * back through getFlowpathinstance.
	 */
	String flowpathinstance;
	String exceptionClassId;
	String messageId;
	String appName;
	String tierName;
	String serverName;
	String lineNumber;
	String message;
	String exceptionClassName;
	String throwingClassId;
	String throwingClassName;
	String throwingMethodName;
	String stackTrace;
	String cause;
	String throwingMethodId;
	String backendId;
	String startTimeInMS;
	/**
	 * ExceptionReportApiParser fills this from its backend id-to-name map, so it holds the name
	 * resolved for backendId.
	 */
	String backendname;
	/**
	 * All 24 parameters are Strings, so swapping two arguments still compiles and silently stores
	 * values in the wrong fields. Callers must keep this exact order, which
	 * ExceptionReportApiParser follows.
	 */
	public SampleExceptionData(String appId, String tierId, String serverId, String causeId, String stackTraceID,
			String timeStamp, String flowPathInstance, String exceptionClassId, String messageId, String appName,
			String tierName, String serverName, String lineNumber, String message, String exceptionClassName,
			String throwingClassId, String throwingClassName, String throwingMethodName, String stackTrace, String cause,
			String throwingMethodId, String backendId, String startTimeInMS, String backendname) {
		this.appId = appId;
		this.tierId = tierId;
		this.serverId = serverId;
		this.causeId = causeId;
		this.stackTraceID = stackTraceID;
		this.timeStamp = timeStamp;
		this.flowpathinstance = flowPathInstance;
		this.exceptionClassId = exceptionClassId;
		this.messageId = messageId;
		this.appName = appName;
		this.tierName = tierName;
		this.serverName = serverName;
		this.lineNumber = lineNumber;
		this.message = message;
		this.exceptionClassName = exceptionClassName;
		this.throwingClassId = throwingClassId;
		this.throwingClassName = throwingClassName;
		this.throwingMethodName = throwingMethodName;
		this.stackTrace = stackTrace;
		this.cause = cause;
		this.throwingMethodId = throwingMethodId;
		this.backendId = backendId;
		this.startTimeInMS = startTimeInMS;
		this.backendname = backendname;
	}
	/**
	 * Each of the 24 fields has one getter that returns the stored string unchanged; a few are
	 * declared out of field order.
	 */
	public String getAppId() {
		return appId;
	}
	public String getTierId() {
		return tierId;
	}
	public String getServerId() {
		return serverId;
	}
	public String getCauseId() {
		return causeId;
	}
	public String getStackTraceID() {
		return stackTraceID;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public String getExceptionClassId() {
		return exceptionClassId;
	}
	public String getMessageId() {
		return messageId;
	}
	public String getAppName() {
		return appName;
	}
	public String getTierName() {
		return tierName;
	}
	public String getServerName() {
		return serverName;
	}
	public String getLineNumber() {
		return lineNumber;
	}
	public String getMessage() {
		return message;
	}
	public String getExceptionClassName() {
		return exceptionClassName;
	}
	public String getThrowingClassId() {
		return throwingClassId;
	}
	public String getThrowingClassName() {
		return throwingClassName;
	}
	public String getThrowingMethodName() {
		return throwingMethodName;
	}
	public String getStackTrace() {
		return stackTrace;
	}
	public String getCause() {
		return cause;
	}
	public String getThrowingMethodId() {
		return throwingMethodId;
	}
	public String getBackendId() {
		return backendId;
	}
	public String getBackendname() {
		return backendname;
	}
	public String getStartTimeInMS() {
		return startTimeInMS;
	}
	public String getFlowpathinstance() {
		return flowpathinstance;
	}

}
