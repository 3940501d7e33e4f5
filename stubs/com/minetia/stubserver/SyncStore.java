/*
 * Stands in for the sync server of the app's own servers: the data package, lock ids and sync
 * status calls (res/values/strings_sync.xml). Part of StubServer. It keeps every row each user
 * uploads and answers each device with the rows changed since that device's last sync: the user's
 * own rows, and the labels, mappings and tasks that others share with the user (until the user
 * blocks the sharer or the share is removed, when they are sent as deletes).
 */
package com.minetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SyncStore {

	static final String DATA_PACKAGE = "/tasklabels/ws/rest/sync/clientDatapackage.json";
	static final String LOCK_IDS = "/tasklabels/ws/rest/sync/lockSyncIds.json";
	static final String SYNC_STATUS = "/tasklabels/ws/rest/sync/clientSyncStatus.json";

	/** The app's code for a token it must renew by logging in again (Sync opens ResetPasswordActivity). */
	static final String BAD_TOKEN = "GB0105113";

	private static class Row {
		String owner;
		JsonObject values;
		long stamp;

		boolean deleted() {
			JsonElement d = values.get("is_deleted");
			return d != null && !d.isJsonNull() && d.getAsInt() == 1;
		}

		String get(String column) {
			JsonElement e = values.get(column);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	/** table name -> sync id -> row; sync ids carry their owner, so they are unique per table. */
	private static Map<String, Map<String, Row>> tables = new HashMap<String, Map<String, Row>>();
	private static Map<String, String> syncStatus = new HashMap<String, String>();
	private static long clock;

	static synchronized void reset() {
		tables.clear();
		syncStatus.clear();
	}

	static synchronized String syncStatusOf(String userName) {
		return syncStatus.get(userName);
	}

	/** Returns the reply for a sync path, or null for any other path. */
	static synchronized String answer(String path, String body) {
		switch (path) {
		case DATA_PACKAGE:
			return dataPackage(body);
		case LOCK_IDS:
			return lockIds(JsonParser.parseString(body).getAsJsonObject());
		case SYNC_STATUS:
			JsonObject in = JsonParser.parseString(body).getAsJsonObject();
			StubServer.Account a = StubServer.byToken(in.get("token").getAsString());
			if (a == null) {
				return "failure";
			}
			syncStatus.put(a.userName, in.get("status").getAsString());
			return "success";
		default:
			return null;
		}
	}

	private static long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private static String error(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		return o.toString();
	}

	private static String dataPackage(String body) {
		int at = body.lastIndexOf('@');
		if (at < 0 || !md5(body.substring(0, at)).equalsIgnoreCase(body.substring(at + 1))) {
			return error("GB2401002");
		}
		JsonObject in = JsonParser.parseString(body.substring(0, at)).getAsJsonObject();
		StubServer.Account account = StubServer.byToken(in.get("token").getAsString());
		if (account == null) {
			return error(BAD_TOKEN);
		}
		String user = account.userName;
		long since = in.get("lastSyncTime").getAsLong();
		long now = tick();
		JsonObject upload = in.getAsJsonObject("tables");
		for (Map.Entry<String, JsonElement> table : upload.entrySet()) {
			String tbName = table.getKey().equals("share_party_label") ? "share_label" : table.getKey();
			for (JsonElement e : table.getValue().getAsJsonArray()) {
				store(user, tbName, e.getAsJsonObject(), now);
			}
		}
		JsonObject reply = new JsonObject();
		JsonArray rows = new JsonArray();
		if (!in.get("logout").getAsBoolean()) {
			changesFor(user, since, rows);
		}
		reply.addProperty("timestamp", tick());
		reply.add("rows", rows);
		return reply.toString();
	}

	private static Map<String, Row> table(String tbName) {
		Map<String, Row> t = tables.get(tbName);
		if (t == null) {
			t = new LinkedHashMap<String, Row>();
			tables.put(tbName, t);
		}
		return t;
	}

	private static void store(String user, String tbName, JsonObject values, long now) {
		Row row = new Row();
		row.owner = user;
		row.values = values;
		row.stamp = now;
		Row old = table(tbName).get(values.get("sync_id").getAsString());
		if (old != null) {
			// A row edited by someone it is shared with stays its owner's.
			row.owner = old.owner;
		}
		if (tbName.equals("share_user")) {
			// Sent as user_id/to_user_id; the row's owner is the user it belongs to (its sync id prefix).
			String syncId = values.get("sync_id").getAsString();
			row.owner = syncId.substring(0, syncId.indexOf('#'));
			String sharer = row.get("user_id");
			String recipient = row.get("to_user_id");
			// A share by this user introduces the user to the recipient as a new sharer.
			if (user.equals(sharer) && recipient != null && !recipient.equals(user)) {
				String theirs = recipient + "#" + user;
				if (!table(tbName).containsKey(theirs)) {
					JsonObject o = values.deepCopy();
					o.addProperty("sync_id", theirs);
					o.addProperty("status", 2);
					Row r = new Row();
					r.owner = recipient;
					r.values = o;
					r.stamp = now;
					table(tbName).put(theirs, r);
				}
			}
		}
		table(tbName).put(values.get("sync_id").getAsString(), row);
	}

	/** Status of the sharer as the recipient set it: 3 blocked. */
	private static boolean blocked(String user, String sharer) {
		Row r = table("share_user").get(user + "#" + sharer);
		return r != null && "3".equals(r.get("status"));
	}

	private static void changesFor(String user, long since, JsonArray rows) {
		// The user's own rows.
		for (String tbName : new ArrayList<String>(tables.keySet())) {
			for (Row r : table(tbName).values()) {
				if (r.owner.equals(user) && r.stamp >= since) {
					rows.add(out(tbName, r, r.deleted()));
				}
			}
		}
		// Others' tasks put under the user's labels.
		for (Row mapping : table("tb_mapping").values()) {
			Row label = table("tb_label").get(mapping.get("label_id"));
			if (label == null || !label.owner.equals(user) || mapping.owner.equals(user)) {
				continue;
			}
			Row item = table("tb_items").get(mapping.get("item_id"));
			if (mapping.stamp >= since) {
				rows.add(out("tb_mapping", mapping, mapping.deleted()));
			}
			if (item != null && !item.owner.equals(user) && (mapping.stamp >= since || item.stamp >= since)) {
				rows.add(out("tb_items", item, item.deleted()));
			}
		}
		// Shares to the user: the share itself, the label, its mappings and their tasks.
		for (Row share : table("share_label").values()) {
			if (!user.equals(share.get("to_user_id")) || share.owner.equals(user)) {
				continue;
			}
			String labelId = share.get("label_id");
			Row label = table("tb_label").get(labelId);
			Row sharer = table("share_user").get(user + "#" + share.owner);
			boolean gone = share.deleted() || label == null || label.deleted() || blocked(user, share.owner);
			boolean renewed = share.stamp >= since || (sharer != null && sharer.stamp >= since);
			if (renewed) {
				rows.add(out("share_label", share, gone));
			}
			if (label == null) {
				continue;
			}
			if (renewed || label.stamp >= since) {
				rows.add(out("tb_label", label, gone));
			}
			for (Row mapping : table("tb_mapping").values()) {
				if (!labelId.equals(mapping.get("label_id"))) {
					continue;
				}
				Row item = table("tb_items").get(mapping.get("item_id"));
				boolean mappingGone = gone || mapping.deleted();
				if (renewed || mapping.stamp >= since) {
					rows.add(out("tb_mapping", mapping, mappingGone));
				}
				if (item != null && (renewed || mapping.stamp >= since || item.stamp >= since)) {
					rows.add(out("tb_items", item, mappingGone || item.deleted()));
				}
			}
		}
	}

	private static JsonObject out(String tbName, Row r, boolean delete) {
		JsonObject o = r.values.deepCopy();
		o.addProperty("tableName", tbName);
		o.addProperty("operateName", delete ? "delete" : "insertOrUpdate");
		for (String text : new String[] { "label_name", "item_name", "item_subject" }) {
			if (o.has(text) && !o.get(text).isJsonNull()) {
				o.addProperty(text, encode(o.get(text).getAsString()));
			}
		}
		return o;
	}

	/** The sync server sends these texts entity-encoded. */
	private static String encode(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** Tasks past their owner's task limit, oldest first, are locked; the app locks those it has of others. */
	private static String lockIds(JsonObject in) {
		JsonObject bean = new JsonObject();
		JsonArray ids = new JsonArray();
		if (StubServer.accountOf(in.get("username").getAsString()) == null) {
			bean.addProperty("result", "failure");
		} else {
			Map<String, List<Row>> byOwner = new HashMap<String, List<Row>>();
			for (Row r : table("tb_items").values()) {
				if (!r.deleted()) {
					byOwner.computeIfAbsent(r.owner, k -> new ArrayList<Row>()).add(r);
				}
			}
			for (Map.Entry<String, List<Row>> e : byOwner.entrySet()) {
				StubServer.Account owner = StubServer.accountOf(e.getKey());
				List<Row> items = e.getValue();
				items.sort((x, y) -> Long.compare(x.values.get("created_time").getAsLong(),
						y.values.get("created_time").getAsLong()));
				for (int i = owner == null ? items.size() : owner.itemLimit; i < items.size(); i++) {
					ids.add(items.get(i).get("sync_id"));
				}
			}
			bean.addProperty("result", "success");
		}
		bean.add("lockSyncIds", ids);
		JsonObject reply = new JsonObject();
		reply.add("TasklabelLockBean", bean);
		return reply.toString();
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
