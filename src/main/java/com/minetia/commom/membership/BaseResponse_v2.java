/*
 * Maps v2 status fields onto Response: only success == 1 counts as success, so the default 0
 * fails, and errorDes serves as the error message.
 */
package com.minetia.commom.membership;

public class BaseResponse_v2 extends Response{
	int costTime;
	
    String errorCode;
    String errorDes;
    int success;
    long timestamp;
	
    
	@Override
	public boolean isSuccess(){
        return success==1;
    }
    
    @Override
    public String getErrorCode(){
        return errorCode;
    }
    
    @Override
    public String getErrorMessage(){
        return errorDes;
    }
    
}
