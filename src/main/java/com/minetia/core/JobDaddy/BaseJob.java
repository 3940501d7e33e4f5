/*
 * Base job that holds status, progress, id, tag and response, plus a listener list guarded by this
 * object's monitor. Listeners get start, progress, success and error callbacks through the notify
 * methods, which iterate over a copy so callbacks can add or remove listeners without disturbing
 * the loop. A listener added after the job has reached error, success or running is told that
 * state at once.
 */
package com.minetia.core.JobDaddy;

import android.graphics.Bitmap;
import android.util.Log;

import com.minetia.core.http.IResponseBean;
import com.minetia.core.task.ITask;
import com.minetia.core.task.ITaskListener;

import java.util.ArrayList;

public abstract class BaseJob implements ITask,KittyJob{

	private static final long serialVersionUID = -2113L;
	protected int mProgress = 0;
	/**
	 * Codes stored in mStatus; None means not started, and nothing is replayed to new listeners in
	 * that state.
	 */
	protected final int Status_None = -1;
	protected final int Status_Error = 0;
	protected final int Status_Success = 1;
	protected final int Status_Running = 2;
	protected int mStatus = Status_None;

	protected int taskID;
	protected String Tag;
	protected IResponseBean mResponseBean;

	/**
	 * Created lazily by getListeners, so it may be null until first use.
	 */
	protected transient ArrayList<ITaskListener> listeners;

	private synchronized ArrayList<ITaskListener> getListeners() {
		if (listeners == null)
			listeners = new ArrayList<ITaskListener>();
		return listeners;
	}

	private synchronized ArrayList<ITaskListener> snapshotListeners() {
		// The copy is taken under the lock, and notifications then run outside it.
		return new ArrayList<ITaskListener>(getListeners());
	}

	public BaseJob() {
		super();

	}

	@Override
	public void addListener(ITaskListener listener) {
		if (listener != null) {
			
			//如果有listener进来，而且task已经处于某个结果阶段了，则把这个阶段状态，传给这个listener。
			if(mStatus == Status_Error){
				listener.error(this);
			}else if(mStatus == Status_Success){
				listener.success(this);
			}else if(mStatus == Status_Running){
				listener.progress(this, mProgress);
			}
			
			synchronized (this) {
				// Adding the same listener twice is ignored, so each listener gets each
				// notification once.
				if (!getListeners().contains(listener))
					getListeners().add(listener);
			}
			Log.v("BaseTask", "addListener" + listener.toString() + " task " + this.toString());
		}
	}

	public void removeListener(ITaskListener listener) {
		if (listener != null) {
			synchronized (this) {
				getListeners().remove(listener);
			}
		}
	}

	protected void notifyErrorToListener() {
		for (ITaskListener listener : snapshotListeners()) {
			if (listener != null){
				listener.error(this);
				Log.v("BaseTask", "notifyErrorToListener" + listener.toString() + " task " + this.toString());
			}
		}
	}

	protected void notifySuccessToListener() {
		for (ITaskListener listener : snapshotListeners()) {
			if (listener != null){
				listener.success(this);
			}
		}
	}

	protected void notifyProgressToListener() {
		for (ITaskListener listener : snapshotListeners()) {
			if (listener != null){
				listener.progress(this, mProgress);
			}
		}
	}

	protected void notifyStartToListener() {
		for (ITaskListener listener : snapshotListeners()) {
			if (listener != null){
				listener.start(this);
			}
		}
	}

	/**
	 * 获取任务进度
	 */
	protected int getProgress() {
		return mProgress;
	}

	/**
	 * 设置任务进度
	 */
	protected void setProgress(int progress) {
		mProgress = progress;
	}

	@Override
	public int getTaskID() {
		return taskID;
	}

	protected void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	@Override
	public String getTag() {
		return Tag;
	}

	@Override
	public void setTag(String Tag) {
		this.Tag = Tag;
	}
	
	@Override
	public void setResponseBean(IResponseBean resBean) {
		this.mResponseBean = resBean;
	}
	
	@Override
	public IResponseBean getResponseBean() {
		return this.mResponseBean;
	}

	@Override
	public Bitmap getTaskICON() {
		return null;
	}
	
	@Override
	public String toString() {
		// Used in the log lines; the fields run together with no separators.
		return "taskID:" + taskID + "status:" + mStatus + "hashCode:" + hashCode();
	}
}
