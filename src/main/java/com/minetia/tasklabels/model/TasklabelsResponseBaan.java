package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

/**
 * Base of the sync server's replies: errorCode "success" means success, any other code is the
 * error, and it doubles as the error message.
 */
public class TasklabelsResponseBaan implements IResponseBean {
	private String errorCode;

	@Override
	public boolean isSuccess() {
		return "success".equals(getErrorCode());
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorMessage() {
		return getErrorCode();
	}
}
