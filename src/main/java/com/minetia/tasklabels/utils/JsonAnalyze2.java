/*
 * Turns a sync reply into ContentValues rows. analyzeJsonStream reads a file, parses it with
 * analyzeJsonString and hands the rows to Sync.insertSync, while getErrorData turns any reply into
 * a string map. Parsing a normal reply also stores its timestamp in the shared
 * Constants.SAVE_LAST_SYNC_TIME.
 */
package com.minetia.tasklabels.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.ContentValues;

import com.meltavia.sync.Sync;
import com.minetia.common.Constants;

/**
 * 解析同步服务器返回的 json：{"timestamp":..,"rows":[{"tableName":..,"operateName":..,"sync_id":..,列:值}]}，
 * 出错时为 {"errorCode":..}。
 */
public class JsonAnalyze2 {

	/** 读取文件并把记录写入数据库；返回的第一条如有 errorCode 即为结果 */
	public List<ContentValues> analyzeJsonStream(File file, Sync sync) throws FileNotFoundException, IOException {
		InputStream in = new FileInputStream(file);
		String str;
		try {
			// Reads the whole file into memory and decodes it as UTF-8; the stream is closed even
			// if reading fails.
			str = new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
		List<ContentValues> list = analyzeJsonString(str);
		// An error reply is a single row holding only errorCode, and it is returned without
		// touching the database.
		if (!list.isEmpty() && list.get(0).get("errorCode") != null) {
			return list;
		}
		// An empty row list still reaches insertSync, and a false result from it becomes an
		// IOException.
		if (!sync.insertSync(list, true)) {
			throw new IOException("insertSync failed");
		}
		return list;
	}

	public List<ContentValues> analyzeJsonString(String str) throws IOException {
		List<ContentValues> list = new ArrayList<ContentValues>();
		try {
			JSONObject json = new JSONObject(str);
			// errorCode takes priority: any timestamp or rows in the same object are ignored.
			if (json.has("errorCode")) {
				ContentValues cv = new ContentValues();
				cv.put("errorCode", json.getString("errorCode"));
				list.add(cv);
				return list;
			}
			// A missing timestamp stores 0. It is written before the rows are parsed, so it stays
			// set even if a later row fails.
			Constants.SAVE_LAST_SYNC_TIME = json.optLong("timestamp", 0);
			JSONArray rows = json.optJSONArray("rows");
			// When rows is missing or is not an array, the result is an empty list.
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues cv = new ContentValues();
				Iterator<String> keys = row.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = row.get(key);
					if (value == JSONObject.NULL) {
						cv.putNull(key);
					} else if (value instanceof Integer || value instanceof Long) {
						cv.put(key, ((Number) value).longValue());
					} else if (value instanceof Number) {
						cv.put(key, ((Number) value).doubleValue());
					} else {
						cv.put(key, String.valueOf(value));
					}
				}
				list.add(cv);
			}
		} catch (JSONException e) {
			// Malformed JSON or a row that is not an object surfaces as an IOException.
			throw new IOException(e);
		}
		return list;
	}

	/** 服务器返回的 json 的各个字段，至少包含 errorCode；无法解析时为 null */
	public static Map<String, String> getErrorData(String str) {
		try {
			JSONObject json = new JSONObject(str);
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
			// Adds errorCode as an empty string when it is absent, so callers can read it without
			// a null check.
			if (!map.containsKey("errorCode")) {
				map.put("errorCode", "");
			}
			return map;
		} catch (JSONException e) {
			// Text that cannot be parsed gives null rather than an exception.
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
