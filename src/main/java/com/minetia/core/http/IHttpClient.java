package com.minetia.core.http;

/**
 * Contract for asynchronous request execution keyed by a RequestBean.
 */
interface IHttpClient {
    /**
     * 执行一个请求
     *
     * @param requestBean
     * @param listener
     */
    <T> void execute(RequestBean requestBean, IHttpClientListener<T> listener);

    /**
     * 判断一个Bean是否是可以发送的
     *
     * @param requestBean
     * @return
     */
    boolean isAvaliable(RequestBean requestBean);

    /**
     * 结束一条请求
     *
     * @param bean
     * @return
     */
    boolean stop(RequestBean bean);
}
