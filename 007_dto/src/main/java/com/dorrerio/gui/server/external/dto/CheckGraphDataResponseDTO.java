package com.dorrerio.gui.server.external.dto;

import java.util.Arrays;

/**
 * Reply of the check-graph data call: per vector, its samples by packet time. sampleData is null
 * when the server answers with an error, which errorMsg then holds. The field names are the JSON
 * keys.
 */
public class CheckGraphDataResponseDTO {

  private int totalPacket;
  private String errorMsg;
  private VectorData[] sampleData;

  public int getTotalPacket() {
    return totalPacket;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public VectorData[] getSampleData() {
    return sampleData;
  }

  @Override
  public String toString() {
    return "CheckGraphDataResponseDTO [totalPacket=" + totalPacket + ", errorMsg=" + errorMsg + ", sampleData="
        + Arrays.toString(sampleData) + "]";
  }

  /**
   * Samples of one vector.
   */
  public static class VectorData {

    private String vecName;
    private PacketData[] data;

    public String getVecName() {
      return vecName;
    }

    public PacketData[] getData() {
      return data;
    }

    @Override
    public String toString() {
      return "VectorData [vecName=" + vecName + ", data=" + Arrays.toString(data) + "]";
    }
  }

  /**
   * One sample: its time ("MM/dd/yy HH:mm:ss"), value, and the count, minimum and maximum behind it.
   */
  public static class PacketData {

    private String packetTime;
    private Double graphValue;
    private double count;
    private double min;
    private double max;

    public String getPacketTime() {
      return packetTime;
    }

    public Double getGraphValue() {
      return graphValue;
    }

    public double getCount() {
      return count;
    }

    public double getMin() {
      return min;
    }

    public double getMax() {
      return max;
    }

    @Override
    public String toString() {
      return "PacketData [packetTime=" + packetTime + ", graphValue=" + graphValue + ", count=" + count + ", min="
          + min + ", max=" + max + "]";
    }
  }
}
