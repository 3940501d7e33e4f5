package com.minetia.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs SQL on one open database and maps rows to IDBItemOperation objects by column name. Objects
 * are written under their getTableName and found by their getPrimaryKeyName column. A failed write
 * returns -1, a failed read an empty result.
 */
public class DBOperate {
	private static final String TAG = "DBOperate";
	private SQLiteDatabase db;

	public DBOperate(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Doubles single quotes so the text can stand inside a '...' SQL literal.
	 */
	public static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return null;
		}
		return keyWord.replace("'", "''");
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public boolean execSQL(String sql) {
		try {
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "execSQL failed: " + sql, e);
			return false;
		}
	}

	public Cursor getCursor(String sql) {
		return db.rawQuery(sql, null);
	}

	public int getCursorCount(String sql) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			return cursor.getCount();
		} catch (Exception e) {
			Log.e(TAG, "query failed: " + sql, e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Each row as column name to value. A column name that occurs twice keeps the later value.
	 */
	public List<ContentValues> getValuesList(String sql) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String name = cursor.getColumnName(i);
					switch (cursor.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							values.put(name, cursor.getLong(i));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							values.put(name, cursor.getDouble(i));
							break;
						case Cursor.FIELD_TYPE_STRING:
							values.put(name, cursor.getString(i));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							values.put(name, cursor.getBlob(i));
							break;
						default:
							values.putNull(name);
							break;
					}
				}
				list.add(values);
			}
		} catch (Exception e) {
			Log.e(TAG, "query failed: " + sql, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public <T extends IDBItemOperation> ArrayList<T> getList(String sql, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				T obj = cls.newInstance();
				obj.setDataByCursor(cursor);
				list.add(obj);
			}
		} catch (Exception e) {
			Log.e(TAG, "query failed: " + sql, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public <T extends IDBItemOperation> T getOne(String sql, Class<T> cls) {
		ArrayList<T> list = getList(sql, cls);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 0 when the row is written, -1 when not.
	 */
	public long insert(IDBItemOperation obj) {
		return insert(obj.getTableName(), obj.getValues());
	}

	public long insert(String table, ContentValues values) {
		try {
			db.insertOrThrow(table, null, values);
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "insert into " + table + " failed", e);
			return -1;
		}
	}

	/**
	 * The number of rows changed, 0 when the object's row is not there.
	 */
	public int update(IDBItemOperation obj) {
		ContentValues values = obj.getValues();
		String key = obj.getPrimaryKeyName();
		return updateObjectByWhereClause(obj.getTableName(), values, key + " = ?",
				new String[]{values.getAsString(key)});
	}

	public int delete(IDBItemOperation obj) {
		String key = obj.getPrimaryKeyName();
		return deleteObjectByWhereClause(obj.getTableName(), key + " = ?",
				new String[]{obj.getValues().getAsString(key)});
	}

	/**
	 * Updates the object's row, or inserts it when there is none.
	 */
	public long insertOrUpdate(IDBItemOperation obj) {
		long result = update(obj);
		if (result == 0) {
			result = insert(obj);
		}
		return result;
	}

	public int updateObjectByWhereClause(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "update of " + table + " failed", e);
			return -1;
		}
	}

	public int deleteObjectByWhereClause(String table, String whereClause, String[] whereArgs) {
		try {
			return db.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "delete from " + table + " failed", e);
			return -1;
		}
	}
}
