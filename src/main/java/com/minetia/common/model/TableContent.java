/*
 * Lists the tables that sync works on and builds each table's comma-separated column list: the six
 * base columns every synced row carries, followed by that table's own columns.
 */
package com.minetia.common.model;

/**
 * The tables sync sends and receives, and the columns it reads from each.
 */
public class TableContent {

	/**
	 * Shared by every table; each table's own list below starts with a comma so it can be appended
	 * directly.
	 */
	private static final String BASE_FIELDS = "sync_id,last_action,is_finish_sync,is_deleted,created_time,updated_time";

	public static String[] getSyncTables() {
		return new String[]{"tb_items", "tb_label", "tb_mapping", "share_label", "share_user", "tb_user_Habits",
				"tb_label_group", "tb_group_label_mapping"};
	}

	/**
	 * share_party_label is share_label with a third-party recipient. share_user has no user_id of
	 * its own; sync reads it as user_id/to_user_id.
	 */
	public static String getSyncFieldsByTable(String tbName) {
		// A name not matched below, such as searchkeys or tb_sync_ids, keeps this empty string and
		// gets only the base columns. tbName must not be null, since equals is called on it.
		String fields = "";
		if (tbName.equals("tb_items")) {
			fields = ",user_id,is_checked,is_archive,item_name,item_subject,item_type,item_order,item_priority,"
					+ "item_repeat_type,due_time,modified_time,completed_time,reminder_unit,reminder_value";
		} else if (tbName.equals("tb_label")) {
			fields = ",user_id,label_name,label_type,label_icon,label_color,label_order";
		} else if (tbName.equals("tb_mapping")) {
			fields = ",user_id,label_id,item_id,mapping_type,mapping_order";
		} else if (tbName.equals("share_label") || tbName.equals("share_party_label")) {
			fields = ",user_id,label_id,to_user_id,to_user_type,mode,share_memo,share_memo_status,share_time";
		} else if (tbName.equals("share_user")) {
			fields = ",status,third_party_id,third_party_type";
		} else if (tbName.equals("tb_user_Habits")) {
			fields = ",user_id,setting_key,setting_value";
		} else if (tbName.equals("tb_label_group")) {
			fields = ",user_id,name,group_type,group_order";
		} else if (tbName.equals("tb_group_label_mapping")) {
			fields = ",user_id,group_id,label_id,mapping_type,mapping_order";
		}
		// For example, "tb_mapping" gives the base list followed by
		// ",user_id,label_id,item_id,mapping_type,mapping_order".
		return BASE_FIELDS + fields;
	}
}
