package com.minetia.common.model;

import com.minetia.common.Utils_DEL;
import com.minetia.core.database.IDBItemOperation;

import java.io.Serializable;

/**
 * Base of the synced rows. The fields are named like the columns every synced table shares, because
 * IDBItemOperation fills them by field name. A new object gets its own sync id, since the screens
 * never set one on a new task, label or group.
 */
public abstract class DBobject extends IDBItemOperation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sync_id;
	private int last_action;
	private int is_finish_sync;
	private int is_deleted;
	private long updated_time;
	private long created_time;

	public DBobject() {
		sync_id = Utils_DEL.generateUUID();
	}

	public String getSyncId() {
		return sync_id;
	}

	public void setSyncId(String syncId) {
		this.sync_id = syncId;
	}

	public int getLastAction() {
		return last_action;
	}

	public void setLastAction(int lastAction) {
		this.last_action = lastAction;
	}

	public int getIsFinishSync() {
		return is_finish_sync;
	}

	public void setIsFinishSync(int isFinishSync) {
		this.is_finish_sync = isFinishSync;
	}

	public int getIsDeleted() {
		return is_deleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.is_deleted = isDeleted;
	}

	public long getUpdatedTime() {
		return updated_time;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updated_time = updatedTime;
	}

	public long getCreatedTime() {
		return created_time;
	}

	public void setCreatedTime(long createdTime) {
		this.created_time = createdTime;
	}
}
