/*
 * String keys for the parameter maps handed to the HTTP layer, where each value equals its
 * constant's name. HttpRequestConstant names request entries such as URL, timeout, body, form
 * uploads, save path and expected MD5; HttpFormNodeConstant names fields of one form node.
 */
package com.minetia.core.http;

class HttpConstant{
	static class HttpRequestConstant extends HttpConstant {
		public static final String KEY_REQUEST_CONTENT_TYPE = "KEY_REQUEST_CONTENT_TYPE";
		public static final String KEY_REQUEST_CONTENT_URL = "KEY_REQUEST_CONTENT_URL";
		public static final String KEY_REQUEST_DATA = "KEY_REQUEST_DATA";
		public static final String KEY_REQUEST_PROPERTY_ADDTIONAL = "KEY_REQUEST_PROPERTY_ADDTIONAL";
		public static final String KEY_REQUEST_FORM_UPLOADS = "KEY_REQUEST_FORM_UPLOADS";
		public static final String KEY_REQUEST_TIME_OUT = "KEY_REQUEST_TIME_OUT";
		public static final String KEY_REQUEST_TIME_OUT_RETRY_TIMES = "KEY_REQUEST_TIME_OUT_RETRY_TIMES";
		/**
		 * HttpRequest.request reads the downloaded file's path from the request's parameter info
		 * under this key.
		 */
		public static final String KEY_REQUEST_RESPONSE_STOREPATH = "KEY_REQUEST_RESPONSE_STOREPATH";
		/**
		 * When this key holds a value, the downloaded file's MD5 must equal it before success is
		 * reported.
		 */
		public static final String KEY_REQUEST_RESPONSE_MD5_VAILD = "KEY_REQUEST_RESPONSE_MD5_VAILD";
	}
	static class HttpFormNodeConstant extends HttpConstant{
		public static final String KEY_CONTENT_TYPE = "KEY_CONTENT_TYPE";
		public static final String KEY_CONTENT_UPLOAD = "KEY_CONTENT_UPLOAD";
		public static final String KEY_CONTENT_FILE_DESCRIPTION = "KEY_CONTENT_FILE_DESCRIPTION";
	}
}
