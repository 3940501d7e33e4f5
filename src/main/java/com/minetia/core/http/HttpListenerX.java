/*
 * Adds a callback that HttpRequest uses in place of onSuccess when the reply comes from cache.
 */
package com.minetia.core.http;

public interface HttpListenerX<T extends IResponseBean> extends HttpListener<T> {
    void onSuccessFromCache(RequestBean request, T httpResponseBean);
}
