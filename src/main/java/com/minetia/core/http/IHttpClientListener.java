package com.minetia.core.http;

/**
 * Callbacks for typed results, errors and integer progress.
 */
interface IHttpClientListener<T> {
    /**
     * 当获取结果
     * @param result
     */
    public void onSuccess(T result);

    /**
     * 当失败
     * @param t
     */
    public void onError(Throwable t);

    /**
     * 获取上传进度
     * @param progress
     */
    public void onProgress(int progress);
}
