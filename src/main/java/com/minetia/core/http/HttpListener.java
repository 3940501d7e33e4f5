/*
 * Callbacks HttpRequest fires during a request: before sending, on timeout, on a bad status, on an
 * exception, on a parsed reply reporting failure, and on success. Four of them are deprecated,
 * while onException and onSuccess are not.
 */
package com.minetia.core.http;

public interface HttpListener<T extends IResponseBean> {
    @Deprecated
    void onDoBeforeRequest(RequestBean requestBean);

    @Deprecated
    void onTimeOut(RequestBean requestBean,Exception e);

    @Deprecated
    void onConnectError(RequestBean requestBean,int statusCode);

    void onException(RequestBean requestBean,Exception e);

    @Deprecated
    void onError(RequestBean requestBean,T response);

    void onSuccess(RequestBean requestBean,T response);
}
