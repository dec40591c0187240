/*
 * Stand-in for the monitoring product's token library (not served by any registry): the request
 * that ProcessRequest sends. Only the members that the project calls.
 */
package com.dorrerio.token.dto;

public class CavTokenRequest {

	private String url;
	private String payload;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}
}
