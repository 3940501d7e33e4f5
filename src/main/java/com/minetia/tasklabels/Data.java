package com.minetia.tasklabels;

import java.util.List;

/**
 * The "data" object of a DataContent: the users found, or an error.
 */
public class Data {
	private List<String> users;
	private String errorCode;
	private String errorMessage;

	public List<String> getUsers() {
		return users;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
