/*
 * Maps one label group between its fields and a database row. getValues builds the row written
 * under getTableName and matched on sync_id, and setValues fills the object back from a query row.
 * The favorite group's id is built from the current username, so each user has one fixed favorite
 * group id.
 */
package com.minetia.common.model;

import android.content.ContentValues;

import com.meltavia.tasklabels.Preferences.Preferences;

/**
 * A row of tb_label_group: group_type 0 is the user's favorites, 1 a normal group. lock is not
 * stored; the queries compute it from the group lock point.
 */
public class LabelGroup extends DBobject {
	private static final long serialVersionUID = 1L;
	private String name;
	private int group_type;
	private double group_order;
	private String user_id;
	/**
	 * Filled only from the query's computed lock column in setValues; getValues never writes it
	 * back.
	 */
	private int lock;

	public String getGroupName() {
		return name;
	}

	public void setGroupName(String groupName) {
		this.name = groupName;
	}

	public int getGroupType() {
		return group_type;
	}

	public void setGroupType(int groupType) {
		this.group_type = groupType;
	}

	public int getLock() {
		return lock;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	/**
	 * The current user's favorite group.
	 */
	public static String getFavoriteGroupSyncId() {
		// The id depends only on the username: for user "u1" it is "u1-favorite-group", and the
		// same username always yields the same id.
		return Preferences.getInstacne().getUsername() + "-favorite-group";
	}

	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("name", getGroupName());
		values.put("group_type", getGroupType());
		// group_order has no accessor, so it reaches the row only here and comes back only through
		// setValues.
		values.put("group_order", group_order);
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		values.put("user_id", getUserId());
		return values;
	}

	public void setValues(ContentValues values) {
		setSyncId(values.getAsString("sync_id"));
		setLastAction(values.getAsInteger("last_action"));
		setIsFinishSync(values.getAsInteger("is_finish_sync"));
		setIsDeleted(values.getAsInteger("is_deleted"));
		setGroupName(values.getAsString("name"));
		setGroupType(values.getAsInteger("group_type"));
		group_order = values.getAsDouble("group_order");
		setUpdatedTime(values.getAsLong("updated_time"));
		setCreatedTime(values.getAsLong("created_time"));
		setUserId(values.getAsString("user_id"));
		// The row must carry a lock column. getAsInteger returns null when it is missing, and
		// unboxing null into the int field throws NullPointerException. The same holds for each
		// int, long and double column read above.
		lock = values.getAsInteger("lock");
	}

	@Override
	public String getTableName() {
		return "tb_label_group";
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
}
