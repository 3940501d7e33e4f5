/*
 * Tracks one thread's slice of a split download: an inclusive byte range, the bytes finished so
 * far, and the thread working on it. Progress is kept in the preferences as JSON under the key url
 * + "_" + threadId. saveInfo writes every field, updateCompleteSize rewrites only the progress,
 * and setValues reads the same keys back. A slice counts as due for restart when it is flagged, or
 * when more than ten seconds pass without its timestamp being refreshed.
 */
package com.minetia.core.http;

import com.minetia.core.util.PreferencesWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo {
	private long startPos;// 开始位置
	private long endPos;// 结束位置
	private long compeleteSize;// 完成度
	private String url;// 网络地址
	private int threadId;// 线程id
	private boolean isNeedRestartDownload;

	public DownloadInfo(int threadId, long startPos, long endPos,
			long compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		isNeedRestartDownload = false;
	}

	public DownloadInfo() {
	}

	public int getThreadId() {
		return threadId;
	}

	/**
	 * Zero until startDownload or a progress change sets it, so a new object already reads as
	 * needing a restart.
	 */
	private long lastUpdateTime;

	private DownloadFileTask.DownloadThread downloadThread;

	public void setDownloadThread(DownloadFileTask.DownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}

	private static final long TIMEROUT = 10 * 1000;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getStartPos() {
		return startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public long getCompeleteSize() {
		return compeleteSize;
	}

	public void setNeedRestartDownload(boolean isNeedRestartDownload) {
		this.isNeedRestartDownload = isNeedRestartDownload;
	}

	/**
	 * Example: last update at 5,000 ms and now 15,001 ms is a gap of 10,001 ms, which is above
	 * TIMEROUT, so this returns true even when the flag is false.
	 */
	public boolean isNeedRestartDownload() {
		return isNeedRestartDownload
				|| (System.currentTimeMillis() - lastUpdateTime > TIMEROUT);
	}

	/**
	 * endPos is inclusive: for range 0 to 99 the slice holds 100 bytes and is complete once
	 * compeleteSize reaches 100.
	 */
	public boolean isDownloadComplete() {
		return this.endPos - this.startPos + 1 <= this.compeleteSize;
	}

	public void startDownload() {
		lastUpdateTime = System.currentTimeMillis();// 更新 最近一次开始下载 的时间
		interruptDownload();// 中断下载
	}

	public void interruptDownload() {
		if (downloadThread != null) {
			// Any exception from stopping the thread is swallowed, and the reference is cleared
			// either way.
			try {
				downloadThread.setThreadStop();
			} catch (Exception e) {
			}
			downloadThread = null;
		}
	}

	public void updateCompleteSize(PreferencesWrapper pre, long completeSize) {
		// An unchanged size writes nothing and keeps the old timestamp, so repeated equal reports
		// still let the slice time out.
		if (this.compeleteSize != completeSize) {
			this.compeleteSize = completeSize;
			lastUpdateTime = System.currentTimeMillis();// 更新时间

			try {
				String jsonStr = pre.getPreferenceStringValue(this.url + "_"
						+ this.threadId);
				// With no stored entry the full record is saved; otherwise only compeleteSize is
				// replaced, and the stored range fields stay as first written.
				if (jsonStr == null) {
					this.saveInfo(pre);
				} else {
					JSONObject object = new JSONObject(jsonStr);
					object.put("compeleteSize", this.compeleteSize);
					pre.setPreferenceStringValue(this.url + "_" + this.threadId, object.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing or mistyped key stops reading at that point: fields read before it take the new
	 * values, and the rest keep their old ones.
	 */
	public void setValues(JSONObject object){
		try {
			this.url = object.getString("url");
			this.threadId = object.getInt("threadId");
			this.startPos = object.getLong("startPos");
			this.endPos = object.getLong("endPos");
			this.compeleteSize = object.getLong("compeleteSize");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void saveInfo(PreferencesWrapper pre) {
		try {
			JSONObject object = new JSONObject();
			object.put("url",this.url);
			object.put("threadId",this.threadId);
			object.put("startPos",this.startPos);
			object.put("endPos",this.endPos);
			object.put("compeleteSize",this.compeleteSize);
			pre.setPreferenceStringValue(this.url + "_" + this.threadId, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
