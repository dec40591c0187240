package Cav.ML.Utility;

/**
 * this class is made for input data own structure
 */
public class Alert_Data implements Comparable<Alert_Data> {

	public String sNo;
	public String aId;
	public String Alert_Type;
	public Integer Severity;
	public String Status;
	public String Alert_time;
	public String Alert_Message;
	public String Tier;
	public String vName;
	public String rName;
	public String Server;
	public String Alert_Value;
	public String Threshold;
	public String Derived_vector;
	public String Graph_Type;
	public String Instance;
	public String groId;
	public String graId;
	public Integer pSev;
	public String anomalous;
    public String incidentId;
	/**
	 * Instantiates a new input data own structure.
	 *  @param sNo       the number
	 *  @param aId       the Alert Id
	 * @param Alert_Type the Alert type
	 * @param Severity   the Severity
	 * @param Status     the Status of Alert
	 * @param Alert_time     the Time for Alert Generation
	 * @param Alert_Message the Alert message
	 * @param Tier       the Tier
	 * @param vName    the Vector
	 * @param Server     the Server
	 * @param Alert_Value     the actual Alert Value which breaches the threshold
	 * @param Threshold     the Threshold which is Configured for that Alert
	 * @param Derived_vector  the Derived vector
	 * @param Graph_Type   the graph type
	 * @param Instance  the instance
	 * @param groId     the group id
	 * @param graId     the graph id
	 * @param pSev     the previous severity
	 */
	
	public Alert_Data(String sNo, String aId, String Alert_Type, Integer Severity, String Status, String Alert_time,
                      String Alert_Message, String Tier, String vName, String Server, String Alert_Value,
                      String Threshold, String Derived_vector, String Graph_Type, String Instance, String groId, String graId,
                      Integer pSev,String rName) {
	
		super();
		this.sNo = sNo;
		this.aId = aId;
		this.Alert_Type = Alert_Type;
		this.Severity = Severity;
		this.Status = Status;
		this.Alert_time = Alert_time;
		this.Alert_Message = Alert_Message;
		this.Tier = Tier;
		this.vName = vName;
		this.Server = Server;
		this.Alert_Value = Alert_Value;
		this.Threshold = Threshold;
		this.Derived_vector = Derived_vector;
		this.Graph_Type = Graph_Type;
		this.Instance = Instance;
		this.groId = groId;
		this.graId = graId;
		this.pSev = pSev;
		this.rName=rName;
	}
	
    public Alert_Data(String sNo, String aId, String Alert_Type, Integer Severity, String Status, String Alert_time,
            String Alert_Message, String Tier, String vName, String Server, String Alert_Value,
            String Threshold, String Derived_vector, String Graph_Type, String Instance, String groId, String graId,
            Integer pSev,String rName,String incidentId,String anomalous) {

        super();
        this.sNo = sNo;
        this.aId = aId;
        this.Alert_Type = Alert_Type;
        this.Severity = Severity;
        this.Status = Status;
        this.Alert_time = Alert_time;
        this.Alert_Message = Alert_Message;
        this.Tier = Tier;
        this.vName = vName;
        this.Server = Server;
        this.Alert_Value = Alert_Value;
        this.Threshold = Threshold;
        this.Derived_vector = Derived_vector;
        this.Graph_Type = Graph_Type;
        this.Instance = Instance;
        this.groId = groId;
        this.graId = graId;
        this.pSev = pSev;
        this.rName=rName;
        this.incidentId=incidentId;
        this.anomalous=anomalous;
    }

    public String getTierServer() {
		return this.Tier + "_" + this.Server;
	}

	public String getrName() {
		
		return rName.replace("\"", "");
		
	}

	public String getStatus() {
		//return status removing extra quotes
		return Status.replace("\"", "");
	}

	public String getId() {
		return groId+ "_" +graId;
	}

	public String getVector() {
		//return vector name removing extra quotes
		return vName.replace("\"", "");
	}

	@Override
	public int compareTo(Alert_Data o) {
		return this.Alert_time.compareTo(o.Alert_time);
	}

    public String getAnomalous() {
        return anomalous;
    }

    public void setAnomalous(String anomalous) {
        this.anomalous = anomalous;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }
	
}
