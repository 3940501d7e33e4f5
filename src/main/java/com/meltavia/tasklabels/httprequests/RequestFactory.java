/*
 * Builds and sends the requests to the sync server. Each URL is the sync base URL from Preferences
 * followed by a path string resource. Each request is a POST with the same two timing values. JSON
 * bodies are built with org.json, and every request is passed to HttpRequest.httpRequest along
 * with the caller's listener. The data package request writes its response to a file, while the
 * other two parse it into a response class.
 */
package com.meltavia.tasklabels.httprequests;

import org.json.JSONException;
import org.json.JSONObject;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.minetia.core.http.FileResponseBean;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;
import com.minetia.core.http.RequestBean.HttpMethod;
import com.minetia.core.http.RequestFileBean;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.model.GetItemLockResponse;
import com.minetia.tasklabels.model.StrResponseBean;

/**
 * 同步服务器的请求。每个请求都是同步的：返回时监听器已经被回调。
 */
public class RequestFactory {

	/**
	 * Both values are passed unchanged into every request bean built here.
	 */
	private static final int REQUEST_TIME = 1;
	private static final int TIME_OUT = 60;

	private static String url(int pathId) {
		// The base and the path are joined with no separator, so the slash between them has to
		// come from one of the two strings.
		return Preferences.getInstacne().getSyncURL() + TaskLabelsApp.getAppContext().getString(pathId);
	}

	/** 上传本地的改动（json@md5），服务器返回的改动保存到 filePath */
	public static void clientDatapackageBean(String data, String filePath, HttpListener<FileResponseBean> listener) {
		// RequestFileBean takes the destination filePath, and the server's response goes to that
		// file instead of being parsed into a class.
		RequestFileBean request = new RequestFileBean(url(R.string.sync_datapackage_url), data, REQUEST_TIME, TIME_OUT,
				HttpMethod.POST, filePath);
		HttpRequest.httpRequest(request, listener);
	}

	/** 取得用户被锁定的任务 */
	public static void getLockSyncIds(String username, HttpListener<GetItemLockResponse> listener) {
		JSONObject json = new JSONObject();
		try {
			// If put fails, the stack trace is printed and the request still goes out with
			// whatever the object holds.
			json.put("username", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is parsed into GetItemLockResponse before the listener gets it.
		RequestBean request = new RequestBean(url(R.string.sync_lock_ids_url), json.toString(), REQUEST_TIME, TIME_OUT,
				GetItemLockResponse.class, HttpMethod.POST);
		HttpRequest.httpRequest(request, listener);
	}

	/** 告诉服务器同步的状态 */
	public static void clientSyncStatus(String token, String status, HttpListener<StrResponseBean> listener) {
		JSONObject json = new JSONObject();
		try {
			// Both fields go in a single JSON object, for example {"token": ..., "status": ...}.
			json.put("token", token);
			json.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is parsed into StrResponseBean before the listener gets it.
		RequestBean request = new RequestBean(url(R.string.sync_status_url), json.toString(), REQUEST_TIME, TIME_OUT,
				StrResponseBean.class, HttpMethod.POST);
		HttpRequest.httpRequest(request, listener);
	}
}
