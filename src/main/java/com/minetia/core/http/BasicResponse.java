/*
 * Holds the fields Gson fills from a Retrofit reply. The int success flag counts as success only
 * when it is 1, so the default 0 of an absent field reads as failure.
 */
package com.minetia.core.http;

/**
 * Retrofit接口返回的结果，由Gson填充
 */
public class BasicResponse<T> {

    private int success;

    private String errorCode;

    private String errorDes;

    private T data;

    public boolean isSuccess() {
        return success == 1;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorDes;
    }

    public T getData() {
        return data;
    }
}
