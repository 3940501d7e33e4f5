/*
 * Response type for file requests whose only state is a success flag; the error code and message
 * are always null, and setErrorCode ignores its argument.
 */
package com.minetia.core.http;

public class FileResponseBean implements IResponseBean {
    private boolean success=false;

    @Override
    public boolean isSuccess() {
        return success;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
