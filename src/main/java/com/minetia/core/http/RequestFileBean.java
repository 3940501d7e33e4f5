/*
 * Download request that passes FileResponseBean to RequestBean as the response type, and keeps the
 * local path where the downloaded body is to be written.
 */
package com.minetia.core.http;

/**
 * 下载文件的请求，返回内容保存到filePath
 */
public class RequestFileBean extends RequestBean {
	private static final long serialVersionUID = 1L;

	private String filePath;

	public RequestFileBean(String url, String params, int requestTime, int timeout, HttpMethod httpMethod, String filePath) {
		super(url, params, requestTime, timeout, FileResponseBean.class, httpMethod);
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
