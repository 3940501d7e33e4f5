/*
 * Holds one label share and turns it into a share_label row through getValues, keyed by sync_id.
 * Fields are set one at a time through setters. The class has no getters or row reader, so the row
 * built by getValues is the only way data leaves the object.
 */
package com.minetia.common.model;

import android.content.ContentValues;

/**
 * A row of share_label: label label_id of user_id shared to to_user_id (to_user_type 0 an app user,
 * else a third-party platform), mode 1 edit or 2 read-only, with a memo (status 0 unread, 1 read).
 * The id is "owner#toUser#toUserType#labelId".
 */
public class ShareLabel extends DBobject {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String label_id;
	private String to_user_id;
	private int to_user_type;
	/**
	 * Written to the row as given, with no check that it is 1 or 2.
	 */
	private int mode;
	private String share_memo;
	private int share_memo_status;
	/**
	 * Stored in its own share_time column, apart from created_time and updated_time, which come
	 * from the base object.
	 */
	private long share_time;

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public void setLabelId(String labelId) {
		this.label_id = labelId;
	}

	public void setToUserId(String toUserId) {
		this.to_user_id = toUserId;
	}

	public void setToUserType(int toUserType) {
		this.to_user_type = toUserType;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShareMemo(String shareMemo) {
		this.share_memo = shareMemo;
	}

	public void setShareMemoStatus(int shareMemoStatus) {
		this.share_memo_status = shareMemoStatus;
	}

	public void setShareTime(long shareTime) {
		this.share_time = shareTime;
	}

	@Override
	public ContentValues getValues() {
		// The base columns come first, then the share's own columns, matching the share_label
		// field list that sync reads.
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("user_id", user_id);
		values.put("label_id", label_id);
		values.put("to_user_id", to_user_id);
		values.put("to_user_type", to_user_type);
		values.put("mode", mode);
		values.put("share_memo", share_memo);
		values.put("share_memo_status", share_memo_status);
		values.put("share_time", share_time);
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		return values;
	}

	@Override
	public String getTableName() {
		return "share_label";
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
}
