/*
 * Callback that receives a download's url, save path, bytes completed so far and total length.
 */
package com.minetia.core.http;

public interface DownloadListener {
	public void notifyDownloadInfo(String url, String downloadpath, long completeSize, long length);
}
