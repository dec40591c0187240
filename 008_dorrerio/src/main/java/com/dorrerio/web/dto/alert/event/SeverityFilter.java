/*
 * Carries three byte-valued severity criteria with getters, setters and a toString that prints
 * them in declaration order; reason starts at 1, while severity and prevSeverity start at 0, so an
 * untouched filter holds those values.
 */
package com.dorrerio.web.dto.alert.event;

public class SeverityFilter {
	private byte reason = 1;
	private byte severity = 0;
	private byte prevSeverity = 0;

	public byte getReason() {
		return reason;
	}

	public void setReason(byte reason) {
		this.reason = reason;
	}

	public byte getSeverity() {
		return severity;
	}

	public void setSeverity(byte severity) {
		this.severity = severity;
	}

	public byte getPrevSeverity() {
		return prevSeverity;
	}

	public void setPrevSeverity(byte prevSeverity) {
		this.prevSeverity = prevSeverity;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SeverityFilter [reason=");
		builder.append(reason);
		builder.append(", severity=");
		builder.append(severity);
		builder.append(", prevSeverity=");
		builder.append(prevSeverity);
		builder.append("]");
		return builder.toString();
	}
}
