package com.minetia.core.http;

/**
 * 响应接口
 * */
public interface IResponseBean {
    /**
     * 是否成功
     * */
    public boolean isSuccess();


    /**
     * 获取错误码
     * */
    public String getErrorCode();

    /**
     * 设置错误码
     * @param errorCode
     * */
    public void setErrorCode(String errorCode);

    /**
     * 获取服务器返回的错误信息
     * @return
     * */
    public String getErrorMessage();

}
