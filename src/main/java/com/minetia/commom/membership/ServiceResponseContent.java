package com.minetia.commom.membership;

/**
 * Content of a membership reply: {"retCode":"success", "retValue":"..."}, where retValue holds the
 * payload (often JSON text) or the error message.
 */
public class ServiceResponseContent {
	private String retCode;
	private String retValue;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetValue() {
		return retValue;
	}

	public void setRetValue(String retValue) {
		this.retValue = retValue;
	}
}
