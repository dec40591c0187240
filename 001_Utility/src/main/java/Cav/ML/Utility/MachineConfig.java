/*
 * Plain holder of connection settings for two endpoints, each with an address, a test run, an
 * access token and a SID, read and changed through getters and setters.
 */
package Cav.ML.Utility;

public class MachineConfig {
	
	String ndIp;
	String chkgraphApiAccessToken;
	String chkgraphApiSID;
	String nvip;
	String nvTestrun;
	String nvChkgraphApiAccessToken;
	String nvChkgraphApiSID;
    String ndTestrun;
	public String getNdIp() {
		return ndIp;
	}
	public void setNdIp(String ndIp) {
		this.ndIp = ndIp;
	}
	public String getChkgraphApiAccessToken() {
		return chkgraphApiAccessToken;
	}
	public void setChkgraphApiAccessToken(String chkgraphApiAccessToken) {
		this.chkgraphApiAccessToken = chkgraphApiAccessToken;
	}
	public String getChkgraphApiSID() {
		return chkgraphApiSID;
	}
	public void setChkgraphApiSID(String chkgraphApiSID) {
		this.chkgraphApiSID = chkgraphApiSID;
	}
	public String getNvip() {
		return nvip;
	}
	public void setNvip(String nvip) {
		this.nvip = nvip;
	}
	public String getNvTestrun() {
		return nvTestrun;
	}
	public void setNvTestrun(String nvTestrun) {
		this.nvTestrun = nvTestrun;
	}
	public String getNvChkgraphApiAccessToken() {
		return nvChkgraphApiAccessToken;
	}
	public void setNvChkgraphApiAccessToken(String nvChkgraphApiAccessToken) {
		this.nvChkgraphApiAccessToken = nvChkgraphApiAccessToken;
	}
	public String getNvChkgraphApiSID() {
		return nvChkgraphApiSID;
	}
	public void setNvChkgraphApiSID(String nvChkgraphApiSID) {
		this.nvChkgraphApiSID = nvChkgraphApiSID;
	}
	
	public String getNdTestrun() {
		return ndTestrun;
	}
	public void setNdTestrun(String ndTestrun) {
		this.ndTestrun = ndTestrun;
	}

	/**
	 * ndTestrun has no constructor parameter, so it stays null until setNdTestrun is called; the
	 * machineIp argument is stored as ndIp.
	 */
	public MachineConfig(String machineIp, String chkgraphApiAccessToken, String chkgraphApiSID, String nvip,
			String nvTestrun, String nvChkgraphApiAccessToken, String nvChkgraphApiSID) {
		super();
		this.ndIp = machineIp;
		this.chkgraphApiAccessToken = chkgraphApiAccessToken;
		this.chkgraphApiSID = chkgraphApiSID;
		this.nvip = nvip;
		this.nvTestrun = nvTestrun;
		this.nvChkgraphApiAccessToken = nvChkgraphApiAccessToken;
		this.nvChkgraphApiSID = nvChkgraphApiSID;		
	}
	@Override
	public String toString() {
		// The text lists all eight fields as stored, including the access token and SID values and
		// ndTestrun.
		return "MachineConfig [ndIp=" + ndIp + ", chkgraphApiAccessToken=" + chkgraphApiAccessToken
				+ ", chkgraphApiSID=" + chkgraphApiSID + ", nvip=" + nvip + ", nvTestrun=" + nvTestrun
				+ ", nvChkgraphApiAccessToken=" + nvChkgraphApiAccessToken + ", nvChkgraphApiSID=" + nvChkgraphApiSID + ", ndTestrun=" + ndTestrun
				+ "]";
	}
	
}
