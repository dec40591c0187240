/*
 * Holds the same stats summary parameters as StatsSummaryRequest, plus an incidentid string, with
 * no parsing or checks on any value.
 */
package schema;

public class StatsSummaryRequestv1 
{

	
	String starttime;
	String endtime;
	String testrun;
	String tiername;
	String machineip;
	String servername;
	/**
	 * The accessors for this field are named getIncidenid and setIncidenid. Bean-based mapping
	 * therefore exposes the property under that spelling, not under the field name.
	 */
	String incidentid;
	/**
	 * Defaults to false unless setUseExcp is called.
	 */
	boolean useExcp;
	
	public String getIncidenid() {
		return incidentid;
	}
	public void setIncidenid(String incidenid) {
		this.incidentid = incidenid;
	}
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
