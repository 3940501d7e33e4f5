package com.minetia.core.JobDaddy;

import java.util.List;

public interface DaddyLook {
	/**
	 * 当旧的任务恢复后回调此方法
	 * 
	 * @param tasks
	 */
	public void onOldJobRestore(List<KittyJob> tasks);

	/**
	 * 当任务添加后回调此方法
	 * 
	 * @param task
	 */
	public void onNewJobIn(KittyJob task);

	/**
	 * 当任务完成后回调此方法
	 * 
	 * @param task
	 */
	public void onJobDone(KittyJob task);
	
	/**
	 * 当任务被取消后回调此方法
	 * @param task
	 */
	public void onJobCancel(KittyJob task);
}
