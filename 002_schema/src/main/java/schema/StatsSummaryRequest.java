/*
 * Holds the parameters of a stats summary request: start and end time, test run, tier name,
 * machine IP, server name and a useExcp flag. Every value except the flag is a plain string, and
 * nothing here parses or checks them.
 */
package schema;

public class StatsSummaryRequest 
{

	
	/**
	 * The times stay as text exactly as supplied, so their format is whatever the caller and the
	 * consumer agree on.
	 */
	String starttime;
	String endtime;
	String testrun;
	String tiername;
	String machineip;
	String servername;
	/**
	 * Defaults to false when never set.
	 */
	boolean useExcp;
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getTestrun() {
		return testrun;
	}
	public void setTestrun(String testrun) {
		this.testrun = testrun;
	}
	public String getTiername() {
		return tiername;
	}
	public void setTiername(String tiername) {
		this.tiername = tiername;
	}
	
	public String getServername() {
		return servername;
	}
	public void setServername(String servername) {
		this.servername = servername;
	}
	
	
	public String getMachineip() {
		return machineip;
	}
	public void setMachineip(String machineip) {
		this.machineip = machineip;
	}
	
	public boolean isUseExcp() {
		return useExcp;
	}
	public void setUseExcp(boolean useExcp) {
		this.useExcp = useExcp;
	}
	
	
}
