/*
 * Holds one user setting as a key/value pair tied to a user id, together with the sync bookkeeping
 * fields kept by DBobject. getValues flattens all of them into ContentValues for the
 * tb_user_Habits table, keyed by sync_id. The overridden sync accessors only delegate to the
 * parent, so whatever the parent stores is what gets written.
 */
package com.minetia.common.model;

import android.content.ContentValues;

/**
 * 用户习惯参数表，保存用户的设置参数
 */
public class UserHabit extends DBobject {

	private static final long	serialVersionUID	= 1L;
	private String				setting_key;
	private String				setting_value;

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public String getSettingKey() {
		return setting_key;
	}

	public void setSettingKey(String setting_key) {
		this.setting_key = setting_key;
	}

	public String getSettingValue() {
		return setting_value;
	}

	public void setSettingValue(String setting_value) {
		this.setting_value = setting_value;
	}

	/**
	 * Declared after its accessors but is an ordinary field; it goes into the user_id column.
	 */
	private String				user_id;

	@Override
	public int getLastAction() {
		return super.getLastAction();
	}

	@Override
	public void setLastAction(int last_action) {
		super.setLastAction(last_action);
	}

	@Override
	public int getIsFinishSync() {
		return super.getIsFinishSync();
	}

	@Override
	public void setIsFinishSync(int is_finish_sync) {
		super.setIsFinishSync(is_finish_sync);
	}

	@Override
	public int getIsDeleted() {
		return super.getIsDeleted();
	}

	@Override
	public void setIsDeleted(int is_deleted) {
		super.setIsDeleted(is_deleted);
	}

	@Override
	public long getUpdatedTime() {
		return super.getUpdatedTime();
	}

	@Override
	public void setUpdatedTime(long updated_time) {
		super.setUpdatedTime(updated_time);
	}

	@Override
	public long getCreatedTime() {
		return super.getCreatedTime();
	}

	@Override
	public void setCreatedTime(long created_time) {
		super.setCreatedTime(created_time);
	}

	@Override
	public String getSyncId() {
		return super.getSyncId();
	}

	@Override
	public void setSyncId(String syncid) {
		super.setSyncId(syncid);
	}

	/**
	 * Column names here must match the tb_user_Habits schema exactly; each value is read through
	 * its getter, so the parent-held sync fields and this class's three string fields end up in
	 * one row. A null setting key or value is put as a null entry, not skipped.
	 */
	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		values.put("user_id", getUserId());
		values.put("setting_key", getSettingKey());
		values.put("setting_value", getSettingValue());

		return values;
	}

	/**
	 * Rows are identified by sync_id, so two habits sharing a sync id address the same row.
	 */
	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}

	@Override
	public String getTableName() {
		return "tb_user_Habits";
	}

}
