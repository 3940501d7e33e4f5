/*
 * Response whose status is a plain error code: success only when errorCode equals "success".
 */
package com.minetia.commom.membership;

public class PartInfoResponse extends Response{
    
    private String  errorCode = null;
    private String  errorMessage = null;
    
    @Override
    public boolean isSuccess() {
            // A null code, the default until set, counts as failure instead of throwing.
            return this.errorCode == null ? false : errorCode.equals("success");
    }
    
    @Override
    public String getErrorCode() {
            return this.errorCode == null ? null : errorCode;
    }
    
    @Override
    public String getErrorMessage() {
            return this.errorMessage== null ? null : errorMessage;
    }    
    
}
