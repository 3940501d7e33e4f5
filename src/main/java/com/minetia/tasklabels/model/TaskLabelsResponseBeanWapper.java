/*
 * Wraps a typed TasklabelsResponseBaan and forwards success, error code and message to it;
 * setTemplate must be called first, since each getter dereferences the wrapped value, and
 * setErrorCode does nothing.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

public class TaskLabelsResponseBeanWapper<T extends TasklabelsResponseBaan> implements IResponseBean{
    
	private T temple;
	@Override
	public boolean isSuccess() {
		
		return temple.isSuccess();
	}

	@Override
	public String getErrorCode() {
		return temple.getErrorCode();
	}

	@Override
	public void setErrorCode(String errorCode) {
		
	}

	@Override
	public String getErrorMessage() {
		
		return temple.getErrorMessage();
	}
	

	public void setTemplate(T temp){
		temple=temp;
	}
	
}
