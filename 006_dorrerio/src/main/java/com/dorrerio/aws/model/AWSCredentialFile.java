package com.dorrerio.aws.model;

/**
 * Location of an AWS credential file (JSON key credentialFile).
 */
public class AWSCredentialFile {

	private String filePath;
	private String fileName;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
