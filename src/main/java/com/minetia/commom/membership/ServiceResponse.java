/*
 * Response that takes its status from a nested ServiceResponseContent: retCode is the error code,
 * success only when it equals "success", and retValue is the message.
 */
package com.minetia.commom.membership;

public class ServiceResponse extends Response{
	private ServiceResponseContent serviceResponse;

	public ServiceResponseContent getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(ServiceResponseContent serviceResponseContent) {
		this.serviceResponse = serviceResponseContent;
	}

	@Override
	public boolean isSuccess() {
		// A missing content object counts as failure and yields a null code and message.
		return 	serviceResponse != null && "success".equals(serviceResponse.getRetCode());		
	}
	@Override
	public String getErrorCode() {
	   return this.serviceResponse == null ? null : serviceResponse.getRetCode();
	}	
	@Override	
	public String getErrorMessage() {
		return this.serviceResponse == null ? null : serviceResponse.getRetValue();
	}		      
}
