/*
 * Runs the 3.0.0 schema step. A fixed list of CREATE TABLE IF NOT EXISTS statements runs in array
 * order inside one transaction on the DatabaseOperate. The version is passed to SQLUpgradeUtil
 * only when every statement reports success. Because each statement is IF NOT EXISTS, running the
 * step on a database that already has some of these tables leaves those tables as they are.
 */
package com.meltavia.updateDB;

import android.content.Context;

import com.minetia.datamanage.DatabaseOperate;

/**
 * Brings the database to the 3.0.0 schema: creates every table the app reads and syncs that is
 * not there yet. All synced tables share sync_id, last_action, is_finish_sync, is_deleted,
 * created_time and updated_time.
 */
public class UpgradeTo3_0_0 {
	/**
	 * Spliced in right after each synced table's opening parenthesis, so editing it changes all
	 * those tables at once; sync_id is the primary key, so every row needs a distinct sync id.
	 */
	private static final String SYNC_COLUMNS = "sync_id TEXT PRIMARY KEY, last_action INTEGER DEFAULT 0, "
			+ "is_finish_sync INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0, created_time INTEGER DEFAULT 0, "
			+ "updated_time INTEGER DEFAULT 0";

	/**
	 * searchkeys is the one entry without the shared columns and is keyed by search_text instead;
	 * tb_sync_ids has nothing but the shared columns.
	 */
	private static final String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS tb_items (" + SYNC_COLUMNS + ", user_id TEXT, is_checked INTEGER DEFAULT 0, "
					+ "is_archive INTEGER DEFAULT 0, item_name TEXT, item_subject TEXT, item_type INTEGER DEFAULT 0, "
					+ "item_order REAL DEFAULT 0, item_priority INTEGER DEFAULT 0, item_repeat_type TEXT, "
					+ "due_time INTEGER DEFAULT 0, modified_time INTEGER DEFAULT 0, completed_time INTEGER DEFAULT 0, "
					+ "reminder_unit INTEGER DEFAULT 0, reminder_value INTEGER DEFAULT 0, lock INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tb_label (" + SYNC_COLUMNS + ", user_id TEXT, label_name TEXT, "
					+ "label_type INTEGER DEFAULT 0, label_icon TEXT, label_color TEXT, label_order REAL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tb_mapping (" + SYNC_COLUMNS + ", user_id TEXT, label_id TEXT, item_id TEXT, "
					+ "mapping_type INTEGER DEFAULT 0, mapping_order REAL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tb_label_group (" + SYNC_COLUMNS + ", user_id TEXT, name TEXT, "
					+ "group_type INTEGER DEFAULT 0, group_order REAL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tb_group_label_mapping (" + SYNC_COLUMNS + ", user_id TEXT, group_id TEXT, "
					+ "label_id TEXT, mapping_type INTEGER DEFAULT 0, mapping_order REAL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS share_label (" + SYNC_COLUMNS + ", user_id TEXT, label_id TEXT, "
					+ "to_user_id TEXT, to_user_type INTEGER DEFAULT 0, mode INTEGER DEFAULT 0, share_memo TEXT, "
					+ "share_memo_status INTEGER DEFAULT 0, share_time INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS share_user (" + SYNC_COLUMNS + ", share_user_id TEXT, "
					+ "share_type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, third_party_id TEXT, "
					+ "third_party_type INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tb_user_Habits (" + SYNC_COLUMNS + ", user_id TEXT, setting_key TEXT, "
					+ "setting_value TEXT)",
			"CREATE TABLE IF NOT EXISTS searchkeys (search_text TEXT PRIMARY KEY, search_time INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tb_sync_ids (" + SYNC_COLUMNS + ")"
	};

	/**
	 * The string handed to saveVersion after a successful run.
	 */
	private String version;
	private DatabaseOperate dbOperate;
	private Context context;

	public UpgradeTo3_0_0(String version, DatabaseOperate dbOperate, Context context) {
		this.version = version;
		this.dbOperate = dbOperate;
		this.context = context;
	}

	/**
	 * Creates the tables in one transaction and records the version once they are all there.
	 */
	public boolean exec(SQLUpgradeUtil sqlUpgradeUtil) {
		// Starts true, so an empty list would count as success; the loop stops at the first false,
		// leaving flag false for the checks below.
		boolean flag = true;
		dbOperate.beginTransaction();
		try {
			for (String sql : CREATE_TABLES) {
				flag = dbOperate.execSQL(sql);
				if (!flag) {
					break;
				}
			}
			// The transaction is marked successful only when no statement failed.
			if (flag) {
				dbOperate.setTransactionSuccessful();
			}
		} finally {
			// In finally so the transaction is ended even when execSQL throws.
			dbOperate.endTransaction();
		}
		// Saved outside the transaction and only on success, so after a failed run the old version
		// stays recorded.
		if (flag) {
			sqlUpgradeUtil.saveVersion(version);
		}
		return flag;
	}
}
