/*
 * Default status bean: never successful, no error code or message, and setErrorCode discards its
 * argument; subclasses override what they need.
 */
package com.minetia.commom.membership;

import com.minetia.core.http.IResponseBean;

public class Response implements IResponseBean{
    public boolean isSuccess() {
	return false;
    }
    @Override
    public String getErrorCode() {
	return null;
    }    
    @Override
    public void setErrorCode(String errorCode) {
    }    
    @Override
    public String getErrorMessage() {
    	return null;
    }
}
