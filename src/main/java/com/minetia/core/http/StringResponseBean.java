/*
 * Stores the raw reply string through a plain getter and setter. Being abstract, it is used only
 * through subclasses.
 */
package com.minetia.core.http;

/**
 * 以原始文本作为结果的响应，HttpRequest.analyzeData 直接放入返回的字符串
 */
public abstract class StringResponseBean implements IResponseBean {
	private String responseData;

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
