/*
 * Holds one stack frame row of a hotspot response as seven strings, set once by the constructor
 * and read by getters; there are no setters.
 */
package Cav.ML.Utility.plugin.hotspot.asstackTraceDataApiResJson;

public class SampleHotspotdata
{
	String lineNo;
	String className;
	String methodName;
	String packageName;
	String count;
	String frameNo;
	String elapsedTime;
	
	/**
	 * Fields are assigned by parameter name, so the order of the assignments below is irrelevant,
	 * but callers must pass the strings in declared order.
	 */
	public SampleHotspotdata(String lineNo, String className,
			String methodName, String packageName, String count, String frameNo,
			String elapsedTime) {	
		this.lineNo = lineNo;
		this.className = className;
		this.count = count;
		this.frameNo = frameNo;
		this.methodName = methodName;
		this.packageName = packageName;
		this.elapsedTime = elapsedTime;
		

	}
	
	public String getLineNo() {
		return lineNo;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getCount() {
		return count;
	}

	public String getFrameNo() {
		return frameNo;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}	
	
}
