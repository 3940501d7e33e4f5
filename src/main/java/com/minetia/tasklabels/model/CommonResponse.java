/*
 * Exposes success, error code and error message by forwarding each to the wrapped Data object,
 * which must be non-null before any getter runs; setErrorCode ignores its argument.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

public class CommonResponse implements IResponseBean {

	private Data data;
	
	@Override
	public boolean isSuccess() {
		return data.isSuccess();
	}

	@Override
	public String getErrorCode() {
		return data.getErrorCode();
	}

	@Override
	public void setErrorCode(String errorCode) {
		
	}

	@Override
	public String getErrorMessage() {
		return data.getErrorMessage();
	}

}
