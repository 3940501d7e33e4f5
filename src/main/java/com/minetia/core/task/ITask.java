/*
 * Contract for a task: it reports its type, runs through startTask with a context and an assigned
 * id and returns a result code, and accepts listeners. It also exposes an optional icon, its id, a
 * tag and the response bean.
 */
package com.minetia.core.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.minetia.core.http.IResponseBean;

public interface ITask {
	public ITaskType getTaskType(); 
	public int startTask(Context context, int taskID);
	public void addListener(ITaskListener listener);
	public  Bitmap getTaskICON();
	
	public int getTaskID(); //任务ID
	
	public String getTag();
	public void setTag(String Tag);
	
	public void setResponseBean(IResponseBean responseBean);
	public IResponseBean getResponseBean();
}
