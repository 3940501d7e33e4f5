/*
 * Builds the upload JSON of the sync's first step: token, user, logout flag and last sync time,
 * plus for each table the rows Sync reports as needing sync. A JSONException stops the build and
 * the JSON gathered so far is returned.
 */
package com.meltavia.sync;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.ContentValues;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.common.model.TableContent;

/**
 * 同步的第一步：把需要同步的本地记录打包成上传的 json。
 * {"token":..,"username":..,"lastSyncTime":..,"logout":..,"tables":{"tb_items":[{列:值}],..}}
 */
public class SyncStep {

	private String token;
	private Sync sync;

	public SyncStep(String token, Sync sync) {
		this.token = token;
		this.sync = sync;
	}

	public String syncFirstStep(String username, boolean isLogout) {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("username", username);
			// 0 before any sync has been stored.
			json.put("lastSyncTime", Preferences.getInstacne().getLastSyncTime());
			json.put("logout", isLogout);
			JSONObject tables = new JSONObject();
			for (String tbName : TableContent.getSyncTables()) {
				tables.put(tbName, toJsonArray(sync.getNeedSync(tbName)));
			}
			// Added after the loop; if getSyncTables also names it, this put replaces that entry.
			tables.put("share_party_label", toJsonArray(sync.getNeedSync("share_party_label")));
			json.put("tables", tables);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static JSONArray toJsonArray(List<ContentValues> rows) throws JSONException {
		JSONArray array = new JSONArray();
		// A null list still yields an empty array, so the table key is always present.
		if (rows == null) {
			return array;
		}
		for (ContentValues cv : rows) {
			JSONObject row = new JSONObject();
			for (Map.Entry<String, Object> entry : cv.valueSet()) {
				// JSONObject.put with a null value removes the key, so JSONObject.NULL keeps null
				// columns in the row.
				row.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
			}
			array.put(row);
		}
		return array;
	}
}
