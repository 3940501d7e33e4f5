/*
 * Callbacks a task fires on start, on progress (a percent), on error and on success.
 */
package com.minetia.core.task;

public interface ITaskListener {
	public void start(ITask task);
	
	public void progress(ITask task, int progress);
	
	public void error(ITask task);

	public void success(ITask task);
}
