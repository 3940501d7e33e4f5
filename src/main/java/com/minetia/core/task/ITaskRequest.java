/*
 * Empty interface that declares no members at all.
 */
package com.minetia.core.task;

public interface ITaskRequest {
	 
}
