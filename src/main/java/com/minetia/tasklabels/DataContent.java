/*
 * Wraps a Data payload as a response bean. Success and error details are read from that payload,
 * and a missing error code or message is reported as an empty string.
 */
package com.minetia.tasklabels;

import com.minetia.core.http.IResponseBean;

public class DataContent implements IResponseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public boolean isSuccess() {
		return !data.getUsers().isEmpty()||data.getErrorCode()==null;
	}

	@Override
	public String getErrorCode() {
		return data.getErrorCode() == null ? "" : data.getErrorCode();
	}

	@Override
	public void setErrorCode(String errorCode) {

	}

	@Override
	public String getErrorMessage() {
		return data.getErrorMessage() == null ? "" : data.getErrorMessage();
	}
}
