/*
 * Keeps capture settings for one action: interface name, command text, duration, file size, port
 * and packet count. Each has a default, an unchecked setter, and a place in toString.
 */
package com.dorrerio.web.dto.alert.action;

public class TcpDump {
	
	private String interfaceName = "";
	private String command = "";
	/**
	 * duration and fileSize are long, defaulting to 30000 and 1000. port and packetNum are int,
	 * defaulting to 443 and 2.
	 */
	private long duration = 30000;
	private long fileSize = 1000;
	/**
	 * No range check is made, so a port outside 0 to 65535 or a zero or negative packetNum is
	 * stored as given.
	 */
	private int port = 443;
	private int packetNum = 2;
	
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getPacketNum() {
		return packetNum;
	}
	public void setPacketNum(int packetNum) {
		this.packetNum = packetNum;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TcpDump [interfaceName=");
		builder.append(interfaceName);
		builder.append(", command=");
		builder.append(command);
		builder.append(", duration=");
		builder.append(duration);
		builder.append(", fileSize=");
		builder.append(fileSize);
		builder.append(", port=");
		builder.append(port);
		builder.append(", packetNum=");
		builder.append(packetNum);
		builder.append("]");
		return builder.toString();
	}
}
