package com.minetia.tasklabels.model;

/**
 * Lock reply of the sync server: result "success" and the sync ids of the locked items.
 */
public class TasklabelLockBean {
	private String result;
	private String[] lockSyncIds;

	public String getResult() {
		return result;
	}

	public String[] getLockSyncIds() {
		return lockSyncIds;
	}
}
