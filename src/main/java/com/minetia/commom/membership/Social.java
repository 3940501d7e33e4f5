package com.minetia.commom.membership;

/**
 * One entry of the isNameExistBatch reply; status 2 marks an existing user name.
 */
public class Social {
	private String userName;
	private int status;

	public String getUserName() {
		return userName;
	}

	public int getStatus() {
		return status;
	}
}
