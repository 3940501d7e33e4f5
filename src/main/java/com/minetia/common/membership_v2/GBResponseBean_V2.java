/*
 * Generic response wrapper that maps its own fields onto the Response contract. Success, error
 * code and error description come out through the overridden isSuccess, getErrorCode and
 * getErrorMessage, and the payload of type T comes back through getData.
 */
package com.minetia.common.membership_v2;

import com.minetia.commom.membership.Response;

public class GBResponseBean_V2<T> extends Response{

    /**
     * Any value other than 1, including the default 0, makes isSuccess return false.
     */
    private int success;
    @Override
    public boolean isSuccess(){
        return success == 1;
    }

    private String errorCode;

    private String errorDes;

    /**
     * 耗时
     */
    private long costTime;

    private String timestamp;

    /**
     * 具体返回值
     */
    private T data;

    @Override
    public String getErrorCode(){
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorDes;
    }

    public long getCostTime(){
        return costTime;
    }

    public T getData() {
        return data;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp ;
    }

    @Override
    public String toString() {
        return "GBResponseBean_V2 [success=" + success + ", costTime=" + costTime + ", errorCode=" + errorCode + ", errorDes="
                + errorDes + ", timestamp=" + timestamp + ", data=" + data + "]";
    }

}
