/*
 * Bean naming one extension by three strings; TableData carries a list of these. toString prints
 * all three in declaration order, and an unset field appears as "null" because
 * StringBuilder.append writes null references that way.
 */
package com.dorrerio.web.dto.alert;

public class ExtensionProperty {

	private String extName;
	private String displayName;
	private String classPath;

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExtensionProperty [extName=");
		builder.append(extName);
		builder.append(", displayName=");
		builder.append(displayName);
		builder.append(", classPath=");
		builder.append(classPath);
		builder.append("]");
		return builder.toString();
	}

}
