/*
 * Maps one task-to-label link between its fields and a tb_mapping row. getValues writes the row
 * keyed by sync_id. setValues reads a row queried from tb_mapping alone, and setMappingValues
 * reads the same fields from a join whose mapping columns carry a mapping_ prefix, so one object
 * type serves both query shapes.
 */
package com.minetia.common.model;

import android.content.ContentValues;

/**
 * A row of tb_mapping: task item_id filed under label label_id, with its manual order under that
 * label. The id is "labelId#itemId".
 */
public class Mapping extends DBobject {
	private static final long serialVersionUID = 1L;
	private String label_id;
	private String item_id;
	private int mapping_type;
	private double mapping_order;
	private String user_id;

	public void setLabelId(String labelId) {
		this.label_id = labelId;
	}

	public void setItemId(String itemId) {
		this.item_id = itemId;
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

	@Override
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("sync_id", getSyncId());
		values.put("last_action", getLastAction());
		values.put("is_finish_sync", getIsFinishSync());
		values.put("is_deleted", getIsDeleted());
		values.put("label_id", label_id);
		values.put("item_id", item_id);
		values.put("mapping_type", mapping_type);
		values.put("mapping_order", mapping_order);
		values.put("updated_time", getUpdatedTime());
		values.put("created_time", getCreatedTime());
		values.put("user_id", user_id);
		return values;
	}

	/**
	 * Reads a row selected under the plain column names.
	 */
	public void setValues(ContentValues values) {
		// The setters take primitives, so a null in any int, long or double column throws
		// NullPointerException on unboxing; the row must carry every column read here.
		setSyncId(values.getAsString("sync_id"));
		setLastAction(values.getAsInteger("last_action"));
		setIsFinishSync(values.getAsInteger("is_finish_sync"));
		setIsDeleted(values.getAsInteger("is_deleted"));
		setLabelId(values.getAsString("label_id"));
		setItemId(values.getAsString("item_id"));
		setMappingType(values.getAsInteger("mapping_type"));
		setMappingOrder(values.getAsDouble("mapping_order"));
		setUpdatedTime(values.getAsLong("updated_time"));
		setCreatedTime(values.getAsLong("created_time"));
		setUserId(values.getAsString("user_id"));
	}

	/**
	 * Reads a row joined with tb_items, where the mapping's columns are selected as mapping_*.
	 */
	public void setMappingValues(ContentValues values) {
		// Each column must be selected under its mapping_ alias; the joined task row's own sync_id
		// or user_id is never read here.
		setSyncId(values.getAsString("mapping_sync_id"));
		setLastAction(values.getAsInteger("mapping_last_action"));
		setIsFinishSync(values.getAsInteger("mapping_is_finish_sync"));
		setIsDeleted(values.getAsInteger("mapping_is_deleted"));
		setLabelId(values.getAsString("mapping_label_id"));
		setItemId(values.getAsString("mapping_item_id"));
		// mapping_type and mapping_order already begin with mapping_, so the join selects them
		// under their own names and they are read without a second prefix.
		setMappingType(values.getAsInteger("mapping_type"));
		setMappingOrder(values.getAsDouble("mapping_order"));
		setUpdatedTime(values.getAsLong("mapping_updated_time"));
		setCreatedTime(values.getAsLong("mapping_created_time"));
		setUserId(values.getAsString("mapping_user_id"));
	}

	@Override
	public String getTableName() {
		return "tb_mapping";
	}

	@Override
	public String getPrimaryKeyName() {
		return "sync_id";
	}
}
