/*
 * Maps a row of tb_group_label_mapping. getValues turns the shared sync fields and this row's own
 * fields into ContentValues keyed by column name. getTableName and getPrimaryKeyName tell the base
 * class which table and key the row belongs to.
 */
package com.minetia.common.model;

import android.content.ContentValues;

/**
 * A row of tb_group_label_mapping: label label_id in group group_id, with its order there. The id
 * is "groupId#labelId".
 */
public class GroupMapping extends DBobject {
	private static final long serialVersionUID = 1L;
	private String group_id;
	private String label_id;
	private int mapping_type;
	private double mapping_order;
	private String user_id;

	public void setLabelId(String labelId) {
		this.label_id = labelId;
	}

	public void setGroupId(String groupId) {
		this.group_id = groupId;
	}

	public void setMappingType(int mappingType) {
		this.mapping_type = mappingType;
	}

	public double getMappingOrder() {
		return mapping_order;
	}

	public void setMappingOrder(double mappingOrder) {
		this.mapping_order = mappingOrder;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	/**
	 * Puts every column of the row, sync_id included. The keys must equal the column names in the
	 * 3.0.0 schema, since SQLite rejects an insert that names an unknown column.
	 */
	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("group_id", group_id);
		values.put("label_id", label_id);
		values.put("mapping_type", mapping_type);
		values.put("mapping_order", mapping_order);
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		values.put("user_id", user_id);
		return values;
	}

	@Override
	public String getTableName() {
		return "tb_group_label_mapping";
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
}
