/*
 * Builds the JSON request bodies with Gson's JsonObject and returns them as compact strings.
 */
package com.minetia.tasklabels.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Request bodies for the server info and send email calls.
 */
public class ServerInfo {

	/**
	 * {"info":{"appId","appVersion","deviceType","deviceId","deviceLang","note","lastNofitificationId"}}
	 */
	public static String getPostParameters(String appId, String appVersion, String deviceType, String deviceId,
			String deviceLang, String note, int lastNofitificationId) {
		JsonObject info = new JsonObject();
		// A null argument is written as JSON null, so its key is still present.
		info.addProperty("appId", appId);
		info.addProperty("appVersion", appVersion);
		info.addProperty("deviceType", deviceType);
		info.addProperty("deviceId", deviceId);
		info.addProperty("deviceLang", deviceLang);
		info.addProperty("note", note);
		// The id is written as a JSON number, not a string.
		info.addProperty("lastNofitificationId", lastNofitificationId);
		JsonObject jsobj = new JsonObject();
		// All fields are nested under the single info key.
		jsobj.add("info", info);
		return jsobj.toString();
	}

	/**
	 * {"membershipToken","receivers":[...],"subject","body","html"}
	 */
	public static String getSendEmailParameters(String token, String[] receivers, String subject, String body, String html) {
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("membershipToken", token);
		JsonArray array = new JsonArray();
		// receivers must not be null. Entries keep their order, and an empty array gives
		// "receivers":[].
		for (String receiver : receivers) {
			array.add(receiver);
		}
		jsobj.add("receivers", array);
		jsobj.addProperty("subject", subject);
		jsobj.addProperty("body", body);
		jsobj.addProperty("html", html);
		return jsobj.toString();
	}
}
