/*
 * Runs one HTTP request described by a RequestBean as a blocking job. startTask starts a worker
 * thread that calls HttpRequest.httpRequest, then spins until one of the result callbacks clears
 * the loop flag. It returns 0 for success or -1 for timeout, error, exception or connection error.
 * The callbacks store the response, set mStatus and notify listeners through BaseJob; progress
 * callbacks store a percentage and mark the job running.
 */
package com.minetia.core.JobDaddy;

import android.content.Context;
import android.util.Log;

import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.IResponseBean;
import com.minetia.core.http.RequestBean;
import com.minetia.core.task.ITaskType;

public class HttpJob extends BaseJob {

	public static final String TAG = "Core_HttpTask";
	protected RequestBean requestBean;

	private static final long serialVersionUID = -2114L;

	@Override
	public int getJobType() {
		return 0;
	}

	@Override
	public boolean isDone() {
		// Only success counts; a job that ended in error is not done.
		if (mStatus == Status_Success) {
			return true;
		}
		return false;
	}

	@Override
	public void reset() {

	}

	@Override
	public Object getTagObj() {
		return null;
	}

	@Override
	public void setTagObj(Object obj) {

	}

	public HttpJob(RequestBean rqstBean) {
		this.setRequestBean(rqstBean);
	}

	@Override
	public void run() {
		// Runs with no context and task id 0.
		startTask(null, 0);
	}

	@Override
	public ITaskType getTaskType() {
		return ITaskType.ITask_HttpTask;
	}

	@Override
	public int startTask(Context ctx, int taskId) {
		Log.v(TAG, "开始任务,此任务ID为:" + taskId);
		this.setTaskID(taskId);
		final HttpTaskLoopTurner turner = new HttpTaskLoopTurner();
		// 循环等待请求线程结束，以同步返回结果
		while (turner.isShouldLoop) {
			if (!turner.isDo) {
				turner.isDo = true;

				new Thread(new Runnable() {

					@Override
					public void run() {
						// 根据requestbean 去请求数据。处理结果。

						HttpRequest.httpRequest(requestBean, (new HttpListener<IResponseBean>() {
							@Override
							public void onDoBeforeRequest(RequestBean request) {
								notifyStartToListener();
							};

							@Override
							public void onSuccess(RequestBean request, IResponseBean response) {
								Log.v(TAG, "此任务成功 ID为:" + taskId);
								// 通知成功
								setResponseBean(response);
								// status is written before the volatile isShouldLoop, so the
								// waiting thread that sees the loop end also sees this value.
								turner.status = 0;
								mStatus = Status_Success;
								turner.isShouldLoop = false;
								// Listeners are notified after the loop flag is cleared, so
								// startTask may return before or while they run.
								notifySuccessToListener();
							}

							@Override
							public void onTimeOut(RequestBean request, Exception error) {
								Log.v(TAG, "此任务超时 ID为:" + taskId);
								turner.status = -1;
								turner.isShouldLoop = false;
								mStatus = Status_Error;
								notifyErrorToListener();
							}

							@Override
							public void onError(RequestBean request, IResponseBean response) {
								Log.v(TAG, "此任务错误 ID为:" + taskId);
								setResponseBean(response);
								turner.status = -1;
								turner.isShouldLoop = false;
								mStatus = Status_Error;
								notifyErrorToListener();
							}

							@Override
							public void onException(RequestBean request, Exception ex) {
								Log.v(TAG, "此任务异常 ID为:" + taskId);
								turner.status = -1;
								turner.isShouldLoop = false;
								mStatus = Status_Error;
								notifyErrorToListener();
							}

							@Override
							public void onConnectError(RequestBean request, int errorCode) {
								Log.v(TAG, "此任务连接错误 ID为:" + taskId);
								turner.status = -1;
								turner.isShouldLoop = false;
								mStatus = Status_Error;
								notifyErrorToListener();
							}
						}), new HttpRequest.HttpRequestListener() {

							@Override
							public void onProgress(double process) {
								// 更新进度条
								setProgress((int) (process * 100));
								// Marks the job running, so a listener added now has the current
								// progress replayed to it.
								mStatus = Status_Running;
								notifyProgressToListener();
							}
						});

					}
				}).start();
			}
		}
		return turner.status;
	}

	public RequestBean getRequestBean() {
		return requestBean;
	}

	public void setRequestBean(RequestBean requestBean) {
		this.requestBean = requestBean;
	}

	/**
	 * State shared by startTask and its worker thread; a new instance is made for each call.
	 */
	public class HttpTaskLoopTurner {

		public boolean isDo = false;

		/**
		 * volatile so the spinning thread sees the worker's write and leaves the loop.
		 */
		public volatile boolean isShouldLoop = true;

		/**
		 * 0 on success and -1 on any failure; startTask returns it.
		 */
		public int status = 0;

	}

}
