/*
 * Holds the common state of a task (id, tag, response bean, progress percent and status) and sends
 * start, progress, error and success events to its listeners. Each notification walks a copy of
 * the listener list taken under the list's lock, so listeners can be added while events are being
 * sent. A listener added after the task has finished, or while it runs, is told the current
 * outcome or progress at once.
 */
package com.minetia.core.task;

import android.graphics.Bitmap;
import android.util.Log;

import com.minetia.core.http.IResponseBean;

import java.util.ArrayList;

public abstract class BaseTask implements ITask {
	protected int taskID;
	protected String Tag; // 标识符

	protected IResponseBean mResponseBean;

	protected int mProgress = 0; 
	
	/**
	 * Status starts as None; subclasses move it to Running, Success or Error.
	 */
	protected final int Status_None  = -1;
	protected final int Status_Error  = 0;
	protected final int Status_Success  = 1;
	protected final int Status_Running  = 2;
	protected int mStatus = Status_None;


	protected ArrayList<ITaskListener> listeners = new ArrayList<ITaskListener>();
	
	@Override
	public void addListener(ITaskListener listener) {
		// The current state is replayed before registering, so a late listener still hears about a
		// finished task; in the None state nothing is replayed. A listener already in the list (by
		// equals) is not added twice.
		if (listener != null) {
			
			//如果此任务已经完成直接将任务完成的消息返回
			if(mStatus == Status_Error){
				listener.error(this);
			}else if(mStatus == Status_Success){
				listener.success(this);
			}else if(mStatus == Status_Running){
				listener.progress(this, mProgress);
			}
			
			
			synchronized (listeners) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
			Log.v("BaseTask", "addListener"+listener.toString() + " task " + this.toString());
		}
	}

	/**
	 * The copy is taken under the lock so a concurrent addListener cannot disturb iteration, and
	 * the callbacks themselves run outside the lock.
	 */
	private ArrayList<ITaskListener> snapshotListeners() {
		synchronized (listeners) {
			return new ArrayList<ITaskListener>(listeners);
		}
	}

	protected  void notifyErrorToListener(){
		for(ITaskListener listener : snapshotListeners()){
			if(listener != null){
				listener.error(this);
				Log.v("BaseTask", "notifyErrorToListener"+listener.toString() + " task " + this.toString());
			}
		}
	}
	
	protected  void notifySuccessToListener(){
		for(ITaskListener listener : snapshotListeners()){
			if(listener != null){
				listener.success(this);
			}
		}
	}

	@Override
	public Bitmap getTaskICON() {
		return null;
	}
	
	protected void notifyProgressToListener() {
		for (ITaskListener listener : snapshotListeners()) {
			if (listener != null) {
				listener.progress(this, mProgress);
			}
		}
	}
	
	protected void notifyStartToListener() {
		for (ITaskListener listener : snapshotListeners()) {
			if (listener != null) {
				listener.start(this);
			}
		}
	}
	
	protected int getProgress() {
		return mProgress;
	}

	protected void setProgress(int mProgress) {
		this.mProgress = mProgress;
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
		return mResponseBean;
	}
	
	@Override
	public String toString(){
		return "taskID:"+taskID
			  + "status:" + mStatus
			  + "hashCode:" + hashCode();
	}
}
