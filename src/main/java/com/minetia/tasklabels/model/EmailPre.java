/*
 * Turns a raw server reply string into success and error fields: the reply counts as success
 * unless it is null, the "connection-error" marker or the Constants.ACCESSINTERCEPT value.
 */
package com.minetia.tasklabels.model;

import com.minetia.common.Constants;
import com.minetia.core.http.IResponseBean;

public class EmailPre implements IResponseBean {

	private String response;

	@Override
	public boolean isSuccess() {
		if (response == null) {
			return false;
		}
		// Only these two exact strings count as failure; any other non-null reply is success.
		if (response.equals("connection-error")
				|| response.equals(Constants.ACCESSINTERCEPT)) {
			return false;
		}
		return true;
	}

	/**
	 * Gives a code only for the two known error strings and null for anything else,
	 * including a null response.
	 */
	@Override
	public String getErrorCode() {
		if (response == null) {
			return null;
		}

		if (response.equals("connection-error")){
			return "connection-error" ;
		}
		
		if(response.equals(Constants.ACCESSINTERCEPT)){
			return "access-intercepted";
		}
		return null;
	}

	@Override
	public void setErrorCode(String errorCode) {
	}

	/**
	 * Gives the same short code as getErrorCode rather than readable text, so both getters return
	 * identical values for every input.
	 */
	@Override
	public String getErrorMessage() {
		if (response == null) {
			return null;
		}
		if(response.equals("connection-error")){
			return "connection-error" ;
		}

		if(response.equals(Constants.ACCESSINTERCEPT)){
			return "access-intercepted";
		}
		return null;
	}

}
