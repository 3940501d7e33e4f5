/*
 * Static front end to TaskService. Adding, removing and reloading tasks are sent as startService
 * intents that carry the task id in an extra. getTasks reads the running tasks directly from
 * TaskService.TaskManagerUtil. The class also holds a default listener and a global listener list,
 * and every change to that list happens under mLock.
 */
package com.minetia.core.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

@Deprecated
public class TaskManager {
	private static final String TAG = "Core_TaskManager";
	// 作为监听器的锁对象
	public final static Object mLock = new Object();
	
	private static ITaskListener defaultTaskListener;
	
	private static ArrayList<ITaskListener> taskListeners = null;

	public static void setDefaultTaskListener(ITaskListener listener) {
		defaultTaskListener = listener;
	}

	public static ITaskListener getDefaultTaskListener() {
		return defaultTaskListener;
	}

	
	
	public static ArrayList<ITask> getTasks(Context context) {
		ArrayList<ITask> tasksArr = new ArrayList<ITask>();
		TaskService.TaskManagerUtil taskmanagerUtil = TaskService.TaskManagerUtil.getInstance(context.getApplicationContext());
		SparseArray<ITask> tasks = taskmanagerUtil.runningTaskList;
		
		// SparseArray keeps its keys sorted, so tasks come out in ascending id order.
		for(int i=0;i<tasks.size();i++) {
			int key = tasks.keyAt(i);
			tasksArr.add(tasks.get(key));
		}
		Log.v(TAG,"获取正在执行的队伍列表:"+tasksArr);
		return tasksArr;
	}

	public static void addTaskListener(ITaskListener taskListener) {
		synchronized (mLock) {
			// The list is created on first use and is null again after clearListeners; a listener
			// already present is not added twice.
			if (taskListeners == null) {
				taskListeners = new ArrayList<ITaskListener>();
			}

			if (!taskListeners.contains(taskListener)) {
				taskListeners.add(taskListener);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy; it may be null, and reading it safely needs mLock.
	 */
	public static ArrayList<ITaskListener> getTaskListeners() {
		return taskListeners;
	}
	
	public static void removeListener(ITaskListener taskListener) {
		synchronized (mLock) {
			if(taskListeners != null){
				taskListeners.remove(taskListener);
			}
		}
	}

	public static void clearListeners() {
		synchronized (mLock) {
			if(taskListeners != null){
				taskListeners.clear();
				// Setting the list to null means the next addTaskListener starts with a fresh
				// list.
				taskListeners = null;
			}
		}
	}

	/** 
	 * 将任务加入线程队伍 
	 */
	public static int addTask(Context context,ITask task) {
		TaskService.TaskManagerUtil taskManager = TaskService.TaskManagerUtil
				.getInstance(context.getApplicationContext());
		// The id comes from TaskManagerUtil.addTask and is also passed to the service under
		// key_add_taskid; this method returns it right after sending the intent, without waiting
		// for the task to run.
		int id = taskManager.addTask(task);
		Intent intent  = new Intent(context, TaskService.class);
		intent.putExtra("key_add_taskid", id);
		context.startService(intent);
		return id;
	}

	/** 
	 * 初始化TaskManager,启动TaskService 
	 */
	public static void init(Context context) {
		Log.v(TAG, "初始化TaskManager");
		
		Intent intent  = new Intent(context, TaskService.class);
		context.startService(intent);
	}

	/** 
	 * 删除一个Task 
	 */
	public static void removeTask(Context context,int taskID) {
		Log.v(TAG, "删除一个Task ID:" + taskID);
		Intent intent  = new Intent(context, TaskService.class);
		// This only sends the intent; the task is actually removed inside TaskService when it
		// handles key_remove_taskid.
		intent.putExtra("key_remove_taskid", taskID);
		context.startService(intent);
	}

	/** 
	 * 重载一个Task 
	 */
	public static void reloadTask(Context context,int taskID) {
		Log.v(TAG, "重载一个Task ID:" + taskID);
		Intent intent  = new Intent(context, TaskService.class);
		intent.putExtra("key_reload_taskid", taskID);
		context.startService(intent);
	}
}
