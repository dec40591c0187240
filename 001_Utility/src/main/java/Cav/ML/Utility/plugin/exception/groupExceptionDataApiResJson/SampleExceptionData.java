/*
 * Holds one exception sample as twenty-seven strings: ids paired with names for the exception
 * class, message, cause, throwing class and throwing method, tier, server and app, indexes paired
 * with names for transaction, page, session and URL, plus two counts and a flow path signature.
 * Values come in through the full constructor and go out through getters; the class has no
 * setters, so outside this package the fields cannot change after construction.
 */
package Cav.ML.Utility.plugin.exception.groupExceptionDataApiResJson;

public class SampleExceptionData
{
	/**
	 * Fields carry no access modifier, so code in this package can read and write them directly,
	 * bypassing the constructor.
	 */
	String exceptionclassid;
	String ExceptionClassName;
	String exceptionmessageid;
	String Message;
	String exceptioncauseid;
	String Cause;
	/**
	 * Both counts are kept as text exactly as supplied; nothing checks that they are numeric, so
	 * callers must parse them.
	 */
	String StackTraceCount;
	String ExceptionCount;
	String TierName;
	String Tierid;
	String ServerName;
	String Serverid;
	String AppName;
	String Appid;
	String TransactionName;
	String TransactionIndex;
	String PageName;
	String PageIndex;
	String SessionName;
	String SessionIndex;
	String URLName;
	String URLIndex;
	String FlowPathSignature;
	String exceptionthrowingclassid;
	String ThrowingClassName;
	String exceptionthrowingmethodid;
	String ThrowingMethodName;
	
	
	/**
	 * Leaves every field null, so each getter returns null unless the fields are later assigned
	 * from within this package.
	 */
	public SampleExceptionData()
	{
		
	}
	/**
	 * Parameters follow the field declaration order; because all twenty-seven are strings,
	 * swapping two arguments still compiles and silently stores values in the wrong fields.
	 */
	public SampleExceptionData(String exceptionclassid,
			String exceptionClassName, String exceptionmessageid,
			String message, String exceptioncauseid, String cause,
			String stackTraceCount, String exceptionCount, String tierName,
			String tierid, String serverName, String serverid, String appName,
			String appid, String transactionName, String transactionIndex,
			String pageName, String pageIndex, String sessionName,
			String sessionIndex, String uRLName, String uRLIndex,
			String flowPathSignature, String exceptionthrowingclassid,
			String throwingClassName, String exceptionthrowingmethodid,
			String throwingMethodName) {
		super();
		this.exceptionclassid = exceptionclassid;
		// Upper-case fields differ from their parameter only in the first letter, so a bare
		// assignment reaches the field; lower-case fields share the parameter's exact name and
		// need the this prefix.
		ExceptionClassName = exceptionClassName;
		this.exceptionmessageid = exceptionmessageid;
		Message = message;
		this.exceptioncauseid = exceptioncauseid;
		Cause = cause;
		StackTraceCount = stackTraceCount;
		ExceptionCount = exceptionCount;
		TierName = tierName;
		Tierid = tierid;
		ServerName = serverName;
		Serverid = serverid;
		AppName = appName;
		Appid = appid;
		TransactionName = transactionName;
		TransactionIndex = transactionIndex;
		PageName = pageName;
		PageIndex = pageIndex;
		SessionName = sessionName;
		SessionIndex = sessionIndex;
		URLName = uRLName;
		URLIndex = uRLIndex;
		FlowPathSignature = flowPathSignature;
		this.exceptionthrowingclassid = exceptionthrowingclassid;
		ThrowingClassName = throwingClassName;
		this.exceptionthrowingmethodid = exceptionthrowingmethodid;
		ThrowingMethodName = throwingMethodName;
	}
	/**
	 * Getters return the stored references unchanged, null included, and keep the field's own
	 * capitalisation, for example getExceptionclassid beside getURLName.
	 */
	public String getExceptionclassid() {
		return exceptionclassid;
	}
	public String getExceptionClassName() {
		return ExceptionClassName;
	}
	public String getExceptionmessageid() {
		return exceptionmessageid;
	}
	public String getMessage() {
		return Message;
	}
	public String getExceptioncauseid() {
		return exceptioncauseid;
	}
	public String getCause() {
		return Cause;
	}
	public String getStackTraceCount() {
		return StackTraceCount;
	}
	public String getExceptionCount() {
		return ExceptionCount;
	}
	public String getTierName() {
		return TierName;
	}
	public String getTierid() {
		return Tierid;
	}
	public String getServerName() {
		return ServerName;
	}
	public String getServerid() {
		return Serverid;
	}
	public String getAppName() {
		return AppName;
	}
	public String getAppid() {
		return Appid;
	}
	public String getTransactionName() {
		return TransactionName;
	}
	public String getTransactionIndex() {
		return TransactionIndex;
	}
	public String getPageName() {
		return PageName;
	}
	public String getPageIndex() {
		return PageIndex;
	}
	public String getSessionName() {
		return SessionName;
	}
	public String getSessionIndex() {
		return SessionIndex;
	}
	public String getURLName() {
		return URLName;
	}
	public String getURLIndex() {
		return URLIndex;
	}
	public String getFlowPathSignature() {
		return FlowPathSignature;
	}
	public String getExceptionthrowingclassid() {
		return exceptionthrowingclassid;
	}
	public String getThrowingClassName() {
		return ThrowingClassName;
	}
	public String getExceptionthrowingmethodid() {
		return exceptionthrowingmethodid;
	}
	public String getThrowingMethodName() {
		return ThrowingMethodName;
	}
	
}
