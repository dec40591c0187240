/*
 * Plain mutable holder for one graph sample: a double value and a double maximum, both zero until
 * set, plus two packet-time strings that start empty rather than null.
 */
package Schema;

public class CheckGraphSamples {

	double graphVal;

	public CheckGraphSamples() {

	}

	public double getGraphVal() {
		return graphVal;
	}

	public void setGraphVal(double graphVal) {
		this.graphVal = graphVal;
	}

	String PacketTime = "";

	public String getPacketTime() {
		return PacketTime;
	}

	public void setPacketTime(String PacketTime) {
		this.PacketTime = PacketTime;
	}

	String PacketTimeforX = "";

	public String getPacketTimeforX() {
		return PacketTimeforX;
	}

	public void setPacketTimeforX(String PacketTimeforX) {
		this.PacketTimeforX = PacketTimeforX;
	}

	double max;

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

}
