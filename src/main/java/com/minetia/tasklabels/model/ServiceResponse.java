/*
 * Adapts a membership Response to a service reply whose retCode decides success and whose retCode
 * and retValue become the error code and message.
 */
package com.minetia.tasklabels.model;

import com.minetia.commom.membership.Response;

public class ServiceResponse extends Response{
   
	private ServiceResponseContent serviceResponse;

	public ServiceResponseContent getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(ServiceResponseContent serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	@Override
	public boolean isSuccess() {
		// The literal comes first, so a null retCode gives false; serviceResponse itself must be
		// non-null here, while the two getters below return null for it.
		return "success".equals(serviceResponse.getRetCode());
	}
	@Override
	public String getErrorCode() {
		return serviceResponse==null?null:serviceResponse.getRetCode();
	}
	@Override
	public String getErrorMessage() {
		return serviceResponse==null?null:serviceResponse.getRetValue();
	}
}
