/*
 * Manages file downloads by URL as a process-wide singleton, with at most MAX_DOWNLOAD_SIZE tasks
 * active at once and the rest held in a waiting list. addDownloadFile creates a task, registers it
 * as active and starts it, either directly or through a handler on the main looper. The handler
 * starts queued tasks whenever a slot frees up and restarts stalled tasks. A watcher thread polls
 * the active tasks every five seconds, drops finished ones and requests restarts, then stops once
 * nothing is active. notifyDownloadInfo sends progress to listeners and frees the slot when a file
 * finishes or is not found.
 */
package com.minetia.core.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class DownloadFileManager{

	/**
	 * Sentinel file size meaning the URL was not found; it frees the task's slot and removes each
	 * notified listener.
	 */
	public static final long NO_FOUND_FILE_SIZE=-404;
	
	public static final String ADD_IN_LAST_DOWNLOAD_FILE = ".download";

	/**
	 * Base directory; getFilePath appends the package name and a download folder.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory() + "/Android/data/";
	private static final String TAG = "DownloadFileManager";
	private static final int MSG_DOWNLOAD_START = 0;
	private static final int MSG_DOWNLOAD_THREAD_RESTART = 1;
	private static final int MSG_ADD_WAIT_DOWNLOAD_TASK = 2;
	/**
	 * Upper bound on the number of entries in mDownloadInfos.
	 */
	private static int MAX_DOWNLOAD_SIZE = 3;
	
	private static Object mLockObject = new Object();
	private static DownloadFileManager mDownloadFileManager;
	private ArrayList<DownloadListener> mDownloadListeners;
	/**
	 * Tasks waiting for a slot; index 0 starts first.
	 */
	private ArrayList<DownloadFileTask> mWaitDownloadInfos;
	/**
	 * Active tasks keyed by URL, so one URL has at most one active task.
	 */
	private HashMap<String, DownloadFileTask> mDownloadInfos;
	/**
	 * True while a watcher thread runs, so a second watcher is not started.
	 */
	private boolean mIsLoop = false;

	private DownloadFileManager() {
	}

	public static DownloadFileManager getInstance() {
		if (mDownloadFileManager == null) {
			synchronized (mLockObject) {
				if (mDownloadFileManager == null) {
					mDownloadFileManager = new DownloadFileManager();
				}
			}
		}
		return mDownloadFileManager;
	}

	/**
	 * For package pkg and file a.bin, the result is the external storage path followed by
	 * /Android/data/pkg/download/a.bin; the folder is created if it is missing.
	 */
	public String getFilePath(Context context, String fileName) {
		File file = new File(SD_PATH + context.getPackageName()
				+ "/download");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		return file + "/" + fileName;
	}

	public void addDownloadListener(DownloadListener downloadListener) {
		if (mDownloadListeners == null) {
			mDownloadListeners = new ArrayList<DownloadListener>();
		}
		
		// A listener already present, compared with equals, is not added again.
		if(!mDownloadListeners.contains(downloadListener)){
			mDownloadListeners.add(downloadListener);	
		}
		
	}

	public void clearDownloadListener() {
		if (mDownloadListeners != null) {
			mDownloadListeners.clear();
		}
	}

	public void removeDownloadListener(DownloadListener downloadListener) {
		if (mDownloadListeners != null) {
			mDownloadListeners.remove(downloadListener);
		}
	}

	public void notifyDownloadInfo(String downloadPath, String url, long fileSize,
			long currentDownloadSize) {
		// A not-found result frees the slot even when no listener is registered.
		if(fileSize==NO_FOUND_FILE_SIZE){
			mDownloadInfos.remove(url);
			mHandler.sendEmptyMessage(MSG_ADD_WAIT_DOWNLOAD_TASK);
		}
		if (mDownloadListeners == null || mDownloadListeners.isEmpty()) {
			return;
		}
		// The index advances only when the current listener stays, because a removal shifts the
		// next listener into position i.
		for(int i=0;i<mDownloadListeners.size();){
			DownloadListener downloadListener=mDownloadListeners.get(i);
			if(downloadListener==null){
				mDownloadListeners.remove(i);
				continue;
			}
			if(fileSize==NO_FOUND_FILE_SIZE){
				downloadListener.notifyDownloadInfo(url, downloadPath, currentDownloadSize, NO_FOUND_FILE_SIZE);
				// After its not-found callback, the listener is dropped, so it gets no more
				// updates; later listeners repeat the removal, which finds the URL already gone.
				mDownloadListeners.remove(i);
				
				mDownloadInfos.remove(url);
				mHandler.sendEmptyMessage(MSG_ADD_WAIT_DOWNLOAD_TASK);
				continue;
			}
			
			downloadListener.notifyDownloadInfo(url, downloadPath, currentDownloadSize, fileSize);
			
			// Completion means the current size has reached the total, for example 1024 of 1024
			// bytes; the URL then leaves both the active map and the waiting list.
			if (currentDownloadSize >= fileSize) {
				// 当前下载完成
	
				mDownloadInfos.remove(url);
				for(DownloadFileTask downloadFileTask:getWaitDownloadInfos()){
					if(downloadFileTask.getDownloadUrl().equals(url)){
						getWaitDownloadInfos().remove(downloadFileTask);
						// Breaking right after the removal stops the for-each loop from going on
						// over the changed list.
						break;
					}
				}
				mHandler.sendEmptyMessage(MSG_ADD_WAIT_DOWNLOAD_TASK);
			}
			i++;
		}


	}

	public void addDownloadFile(Context context, String tag, String url,
			String fileName, int threadNum) {
		addDownloadFile(context, tag, url, fileName, threadNum, false);
	}

	private ArrayList<DownloadFileTask> getWaitDownloadInfos(){
		if(mWaitDownloadInfos==null&&mWaitDownloadInfos==null){
			mWaitDownloadInfos=new ArrayList<DownloadFileTask>();
		}
		return mWaitDownloadInfos;
	}
	public void addDownloadFile(Context context, String tag, String url,
			String fileName, int threadNum, final boolean isRestart) {

		if (url == null) {
			Log.e(TAG, "download url is null!!!");
			return;
		}

		if (mDownloadInfos == null) {
			mDownloadInfos = new HashMap<String, DownloadFileTask>();
		}
		
		// An active URL is ignored unless this is a restart, which replaces the map entry with a
		// fresh task.
		if (mDownloadInfos.containsKey(url)) {
			if (!isRestart) {
				return;
			}
		} else if(mDownloadInfos.size()>=MAX_DOWNLOAD_SIZE){
			DownloadFileTask downloadFileTaskTmp = null;
			for(DownloadFileTask downloadFileTask:getWaitDownloadInfos()){
				if(downloadFileTask.getDownloadUrl().equals(url)){
					downloadFileTaskTmp=downloadFileTask;
					break;
				}
			}
			if(downloadFileTaskTmp!=null){
				getWaitDownloadInfos().remove(downloadFileTaskTmp);
				getWaitDownloadInfos().add(0, downloadFileTaskTmp);
			}else{
				getWaitDownloadInfos().add(new DownloadFileTask(
						context.getApplicationContext(), tag, url,
						fileName, threadNum));
			}
			
			return;
		}

		final DownloadFileTask downloadFileTask = new DownloadFileTask(
				context.getApplicationContext(), tag, url,
				fileName, threadNum);
		// The task is registered before initialization, so a second call for the same URL sees it
		// as active.
		mDownloadInfos.put(url, downloadFileTask);

		// On the main thread, initialization runs on a new thread and MSG_DOWNLOAD_START hands the
		// start back to the handler; on any other thread, everything runs on the caller's thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new Runnable(){

				@Override
				public void run() {
					if (!isRestart) {
						downloadFileTask.initDownloadInfo();
					} else {
						downloadFileTask.initRestartDownloadFile();
					}
					
					// A new task found already complete is dropped without starting, and its slot
					// goes to the next waiting task.
					if(!isRestart&&downloadFileTask.isDownloadComplete()){
						
						mDownloadInfos.remove(downloadFileTask.getDownloadUrl());
						mHandler.sendEmptyMessage(MSG_ADD_WAIT_DOWNLOAD_TASK);
						return;
					}
					
					Message msg=new Message();
					msg.obj=downloadFileTask;
					msg.what=MSG_DOWNLOAD_START;
					mHandler.sendMessage(msg);
				}
				
			}).start();
		} else {
			if (!isRestart) {
				downloadFileTask.initDownloadInfo();
			} else {
				downloadFileTask.initRestartDownloadFile();
			}
			
			if(!isRestart&&downloadFileTask.isDownloadComplete()){
				
				mDownloadInfos.remove(downloadFileTask.getDownloadUrl());
				mHandler.sendEmptyMessage(MSG_ADD_WAIT_DOWNLOAD_TASK);
				
				return;
			}
			
			downloadFileTask.startDownload();
			startLoopCheckIsNeedDownloadAgain();
		}
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			
			// The handler locks the manager, the same monitor used by the watcher and by
			// startLoopCheckIsNeedDownloadAgain.
			synchronized (DownloadFileManager.this) {
			if(msg.what==MSG_DOWNLOAD_THREAD_RESTART){
				DownloadFileTask downloadFileTask=(DownloadFileTask)msg.obj;
				// If all slots are in use, the stalled task is reset and appended to the waiting
				// list, and free slots are refilled from the front. For example, with three active
				// tasks and A and B waiting, stalled task C is removed, A starts, and C waits
				// behind B.
				if(mDownloadInfos.size()<MAX_DOWNLOAD_SIZE){
					downloadFileTask.restartDownloadThread();
				}else{
					mDownloadInfos.remove(downloadFileTask.getDownloadUrl());
					downloadFileTask.setStateInit();
					getWaitDownloadInfos().add(downloadFileTask);
					while(mDownloadInfos.size()<MAX_DOWNLOAD_SIZE&&!getWaitDownloadInfos().isEmpty()){
						DownloadFileTask downloadFileTaskTmp=getWaitDownloadInfos().remove(0);
						mDownloadInfos.put(downloadFileTaskTmp.getDownloadUrl(), downloadFileTaskTmp);
						downloadFileTaskTmp.startDownload();
					}
				}
				
			}else if(msg.what==MSG_ADD_WAIT_DOWNLOAD_TASK){
				while(mDownloadInfos.size()<MAX_DOWNLOAD_SIZE&&!getWaitDownloadInfos().isEmpty()){
					DownloadFileTask downloadFileTaskTmp=getWaitDownloadInfos().remove(0);
					mDownloadInfos.put(downloadFileTaskTmp.getDownloadUrl(), downloadFileTaskTmp);
					downloadFileTaskTmp.startDownload();
				}
			}else{
				// Any other message is MSG_DOWNLOAD_START, carrying a task that is already
				// registered.
				DownloadFileTask downloadFileTask=(DownloadFileTask)msg.obj;
				downloadFileTask.startDownload();
			}
			}
			
			// Every message makes sure the watcher is running.
			startLoopCheckIsNeedDownloadAgain();
		}
	};
	
	private synchronized void startLoopCheckIsNeedDownloadAgain() {
		if (mIsLoop) {
			return;
		}
		mIsLoop=true;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (mIsLoop) {
						// The first check happens five seconds after the watcher starts.
						Thread.sleep(5 * 1000);

						HashMap<String, DownloadFileTask> downloadInfos;
						synchronized (DownloadFileManager.this) {
							// Checks run on a copy taken under the lock, so the handler can change
							// the live map during the loop.
							downloadInfos=new HashMap<String, DownloadFileTask>(mDownloadInfos);
						}
						ArrayList<String> removeKeys=null;
						for(Iterator<Map.Entry<String, DownloadFileTask>> iter=downloadInfos.entrySet().iterator();iter.hasNext();){
							Map.Entry<String, DownloadFileTask> entry = iter.next();
							DownloadFileTask downloadFileTask = entry.getValue();
							if (downloadFileTask.isDownloadComplete()) {
								// 已经下载完成的任务移除
								if(removeKeys==null){
									removeKeys=new ArrayList<String>();
								}
								removeKeys.add(entry.getKey());
							} else if (downloadFileTask.isNeedRestart()) {
								// 需要重新开启下载线程
								Message msg=new Message();
								msg.obj=downloadFileTask;
								msg.what=MSG_DOWNLOAD_THREAD_RESTART;
								mHandler.sendMessage(msg);
							}
						}
						
						if(removeKeys!=null){
							synchronized (DownloadFileManager.this) {
							for(String removeKey:removeKeys)
								mDownloadInfos.remove(removeKey);
							}
							removeKeys.clear();
							// Removed tasks free slots, so the handler is asked to start waiting
							// tasks.
							mHandler.sendEmptyMessage(MSG_ADD_WAIT_DOWNLOAD_TASK);
						}

						// The watcher ends when nothing is active; the next handler message or
						// direct start launches a new one.
						if (mDownloadInfos == null|| mDownloadInfos.isEmpty()) {
							// 循环停止
							mIsLoop = false;
							break;
						}
					}
				} catch (Exception e) {
					// Any exception ends the watcher, and finally clears the flag on every exit
					// path.
					mIsLoop = false;
				} finally {
					mIsLoop = false;
				}

			}
		}).start();

	}
}
