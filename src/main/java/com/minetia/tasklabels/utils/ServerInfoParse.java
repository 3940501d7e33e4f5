package com.minetia.tasklabels.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ServerInfoParse {

	/**
	 * Reads {"data":{"messages":[{"id","type","message"}]}} and maps the last message's type
	 * ("0"-"3") to its text. With no message, or a reply that cannot be read, the one entry is
	 * "-1" to "".
	 */
	public static Map<String, String> parseServerInfo(Context context, String response) {
		String code = "-1";
		String message = "";
		try {
			JSONObject data = new JSONObject(response).getJSONObject("data");
			if (data.has("messages")) {
				JSONArray messages = data.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					code = String.valueOf(messages.getJSONObject(i).getInt("type"));
					message = messages.getJSONObject(i).getString("message");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = "-1";
			message = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put(code, message);
		return map;
	}
}
