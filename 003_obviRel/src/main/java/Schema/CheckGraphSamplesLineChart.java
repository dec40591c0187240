package Schema;

/**
 * One sample of a line chart. Serialised with Gson and read back by name, so the field names are
 * the JSON keys PacketTime and graphValue.
 */
public class CheckGraphSamplesLineChart {

	String PacketTime;
	double graphValue;

	public void setPacketTime(String PacketTime) {
		this.PacketTime = PacketTime;
	}

	public void setGraphValue(double graphValue) {
		this.graphValue = graphValue;
	}
}
