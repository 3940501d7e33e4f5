package com.minetia.commom.membership;

/**
 * One entry of the isPartIdExistBatch reply: a third-party id (userName) of the given inputType,
 * and the membership loginName it belongs to; status 2 marks an existing one.
 */
public class ThirtySocial {
	private String userName;
	private String loginName;
	private int inputType;
	private int status;

	public String getUserName() {
		return userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public int getInputType() {
		return inputType;
	}

	public int getStatus() {
		return status;
	}
}
