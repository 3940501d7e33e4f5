/*
 * Kinds of task; HttpTask reports ITask_HttpTask, the only constant.
 */
package com.minetia.core.task;

public enum ITaskType {
	ITask_HttpTask,
}
