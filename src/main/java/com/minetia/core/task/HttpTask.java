/*
 * Runs one HTTP request and, from the caller's view, blocks until it ends. startTask starts a
 * worker thread that calls HttpRequest.httpRequest, then spins on a shared turner object until a
 * result callback clears isShouldLoop. Each result callback stores the response where there is
 * one, sets the task status, notifies listeners and records 0 for success or -1 for any failure,
 * which startTask returns. Progress callbacks turn the fraction into a percent and notify
 * listeners.
 */
package com.minetia.core.task;

import android.content.Context;
import android.util.Log;

import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.IResponseBean;
import com.minetia.core.http.RequestBean;

public class HttpTask extends BaseTask {

	public HttpTask(RequestBean rqstBean){
		setRequestBean(rqstBean);
	}

	private RequestBean requestBean;
	
	@Override
	public ITaskType getTaskType() {
		return ITaskType.ITask_HttpTask;
	}

	public static final String TAG = "Core_HttpTask";

	// 在后台线程发起请求,当前线程循环等待直到请求结束
	@Override
	public int startTask(Context context, int taskId) {
		Log.v(TAG,"开始任务,此任务ID为:" + taskId);
		setTaskID(taskId);

		// The turner is shared between this loop and the callbacks; isDo makes sure only one
		// worker thread is started.
		final httpTaskLoopTurner turner = new httpTaskLoopTurner();
		// Spins without sleeping, so the calling thread stays busy for the whole request; if no
		// result callback fires, this loop never ends.
		while (turner.isShouldLoop) {
			if (!turner.isDo) {
				turner.isDo = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpRequest.httpRequest(requestBean, new HttpListener<IResponseBean>() {
							
							@Override
							public void onSuccess(RequestBean request, IResponseBean response) {
								Log.v(TAG,"此任务成功 ID为:"+taskId);
								
								setResponseBean(response);
								// status is written before the volatile isShouldLoop write, so the
								// waiting loop sees it once it stops.
								turner.status = 0;
								
								mStatus = Status_Success;
								turner.isShouldLoop = false;
								notifySuccessToListener();
							}
							
							@Override
							public void onTimeOut(RequestBean request, Exception e) {
								Log.v(TAG,"此任务超时 ID为:"+taskId);
								
								turner.status = -1;
								turner.isShouldLoop = false;
								
								mStatus = Status_Error;
								notifyErrorToListener();
							}
							
							@Override
							public void onException(RequestBean request, Exception e) {
								Log.v(TAG,"此任务异常 ID为:"+taskId);
								
								turner.status = -1;
								turner.isShouldLoop = false;
								
								mStatus = Status_Error;
								notifyErrorToListener();
							}
							
							@Override
							public void onError(RequestBean request, IResponseBean response) {
								Log.v(TAG,"此任务错误 ID为:"+taskId);
								
								// onSuccess and onError keep the server response. Timeouts, exceptions and
								// connect errors leave the response bean unchanged.
								setResponseBean(response);
								turner.status = -1;
								turner.isShouldLoop = false;
								
								mStatus = Status_Error;
								notifyErrorToListener();
							}
							
							@Override
							public void onConnectError(RequestBean request, int status) {
								Log.v(TAG,"此任务连接错误 ID为:"+taskId);
								
								turner.status = -1;
								turner.isShouldLoop = false;
								
								mStatus = Status_Error;
								notifyErrorToListener();
							}

							@Override
							public void onDoBeforeRequest(RequestBean request) {
						        notifyStartToListener();
							}
						}, new HttpRequest.HttpRequestListener() {
							
							@Override
							public void onProgress(double progress) {
								// The fraction becomes a whole percent, for example 0.37 becomes
								// 37; the cast truncates, so 0.999 becomes 99.
								setProgress((int) (progress*100));
								mStatus = Status_Running;
								notifyProgressToListener();
								
							}
						});
					}
				}).start();
			}
		}
		// 0 after onSuccess, -1 after a timeout, exception, error response or connect error.
		return turner.status;
	}

	private class httpTaskLoopTurner {
		public boolean isDo = false;
		/**
		 * Volatile so the worker thread's write that ends the wait is seen by the looping thread.
		 */
		public volatile boolean isShouldLoop = true;
		
		public int status = 0;
	}

	public RequestBean getRequestBean() {
		return requestBean;
	}

	public void setRequestBean(RequestBean requestBean) {
		this.requestBean = requestBean;
	}

}
