/*
 * Carries the success flag and the error code and message of a reply. With no setters, its fields
 * are read-only here.
 */
package com.minetia.tasklabels.model;

/**
 * The "data" object of a CommonResponse.
 */
public class Data {
	private boolean success;
	private String errorCode;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
