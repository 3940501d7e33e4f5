/*
 * Treats a plain-string response as success only when its body is exactly "success", and hands the
 * body back unchanged as both error code and message.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.StringResponseBean;

public class StrResponseBean extends StringResponseBean  {

	@Override
	public boolean isSuccess() {
		return this.getResponseData() != null && this.getResponseData().equals("success")?(true):(false);
	}

	@Override
	public String getErrorCode() {
		return this.getResponseData();
	}

	@Override
	public void setErrorCode(String errorCode) {
		
	}

	@Override
	public String getErrorMessage() {
		return this.getResponseData();
	}

	
}
