/*
 * Stands in for the app's own servers, which can't be had: the membership server (/member/...),
 * the sync server's user calls (/tasklabels/ws/rest/user/...) and the upgrade, app config and i18n
 * server (/upgrade/...); the sync data calls are in SyncStore. One process on the JDK's HTTP
 * server, all data in memory: it keeps what it is sent and answers from it. Mail is recorded
 * (getMails), not sent. The /stub/... paths (and the static methods behind them) set what the
 * servers' operators and outside services would: upgrade messages, app config, downloaded strings
 * and the owner of a third-party token. The store itself is not here: a purchase posted by the app
 * counts as unpaid.
 *
 * Run: java ... com.minetia.stubserver.StubServer [port] (default 8765). Tests: start(0) gives the
 * port, stop() ends it; every start begins with empty data.
 */
package com.minetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

	public static final int DEFAULT_PORT = 8765;

	/** Limits of a member without a paid subscription (member type 1). */
	public static final int FREE_LABEL_LIMIT = 10;
	public static final int FREE_ITEM_LIMIT = 100;

	// membership server (GBMemberShip)
	static final String AUTHEN = "/member/client/authen";
	static final String REGISTRATION = "/member/client/registration";
	static final String FIND_PWD = "/member/client/findPwd";
	static final String ACTIVATION = "/member/client/activation";
	static final String IS_NAME_EXIST_BATCH = "/member/client/isNameExistBatch2";
	static final String IS_PART_ID_EXIST_BATCH = "/member/client/isPartIdExistBatch";
	static final String PARTY_AUTH = "/member/client/partyAuth";
	static final String PARTY_RELATION = "/member/client/partyRelation";
	// membership server, paths from res/values/strings_server.xml (server_url + name, server_info_url)
	static final String SET_DEVICE = "/member/server/setDeviesByToken";
	static final String REMOVE_DEVICE = "/member/server/removeDeviesByToken";
	static final String SERVER_INFO = "/member/client/serverInfo";
	// sync server (GBMemberShip, and strings_server.xml getUserInfoUrl, subscriptionUrl, send_email_url)
	static final String PARTY_INFO = "/tasklabels/ws/rest/user/partyInfo.json";
	static final String SEND_WELCOME_EMAIL = "/tasklabels/ws/rest/user/sendWelcomeEmail.json";
	static final String USER_INFO = "/tasklabels/ws/rest/user/userInfo.json";
	static final String SUBSCRIPTION = "/tasklabels/ws/rest/user/subscription.json";
	static final String SEND_EMAIL = "/tasklabels/ws/rest/user/sendEmail.json";
	// upgrade server (BaseUpgradeService, full URLs from Preferences)
	static final String UPGRADE = "/upgrade/check";
	static final String APP_CONFIG = "/upgrade/appConfig";
	static final String I18N = "/upgrade/i18n";

	private static HttpServer server;

	private static Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static Map<String, String> tokens = new HashMap<String, String>();
	private static Map<String, String> partyLinks = new HashMap<String, String>();
	private static Map<String, String> partyUsers = new HashMap<String, String>();
	private static Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private static List<Mail> mails = new ArrayList<Mail>();
	private static List<Message> messages = new ArrayList<Message>();
	private static Map<String, Map<String, String>> appConfigs = new HashMap<String, Map<String, String>>();
	private static Map<String, Map<String, Text>> texts = new HashMap<String, Map<String, Text>>();
	private static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("StubServer listening on http://127.0.0.1:" + port);
	}

	/**
	 * Starts on 127.0.0.1 with empty data; port 0 takes a free port. Returns the port.
	 */
	public static synchronized int start(int port) throws IOException {
		stop();
		accounts.clear();
		tokens.clear();
		partyLinks.clear();
		partyUsers.clear();
		devices.clear();
		mails.clear();
		messages.clear();
		appConfigs.clear();
		texts.clear();
		SyncStore.reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** The mail "sent" so far, oldest first. */
	public static synchronized List<Mail> getMails() {
		return new ArrayList<Mail>(mails);
	}

	/** Push devices registered so far. */
	public static synchronized List<Device> getDevices() {
		return new ArrayList<Device>(devices.values());
	}

	/**
	 * An upgrade (or server info) message for clients of appId. lang and belowVersion may be null
	 * (any language, any version); otherwise only clients of that language, or with an app version
	 * below belowVersion, get it. type: 0 force upgrade, 1 upgrade not ended, 2 upgrade ended.
	 * Returns the message id.
	 */
	public static synchronized int addUpgradeMessage(String appId, int type, String message,
			String content, String lang, String belowVersion) {
		Message m = new Message();
		m.id = messages.size() + 1;
		m.appId = appId;
		m.type = type;
		m.message = message;
		m.content = content;
		m.lang = lang;
		m.belowVersion = belowVersion;
		messages.add(m);
		return m.id;
	}

	/** One key of the app config that clients of appId download (e.g. a server URL). */
	public static synchronized void setAppConfig(String appId, String key, String value) {
		Map<String, String> config = appConfigs.get(appId);
		if (config == null) {
			config = new LinkedHashMap<String, String>();
			appConfigs.put(appId, config);
		}
		config.put(key, value);
	}

	/** One downloadable string of appId in lang, stamped with the current time. */
	public static synchronized void setString(String appId, String lang, String key, String text) {
		Map<String, Text> strings = texts.get(appId + "|" + lang);
		if (strings == null) {
			strings = new LinkedHashMap<String, Text>();
			texts.put(appId + "|" + lang, strings);
		}
		Text t = new Text();
		t.text = text;
		t.time = System.currentTimeMillis();
		strings.put(key, t);
	}

	/**
	 * What the third-party platform would say: accessToken belongs to its user partyId. A token
	 * nobody set stands for a user whose id is the token itself.
	 */
	public static synchronized void setPartyUser(int partyType, String accessToken, String partyId) {
		partyUsers.put(partyType + ":" + accessToken, partyId);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (StubServer.class) {
				reply = SyncStore.answer(path, body);
				if (reply == null) {
					reply = answer(path, parse(body));
				}
			}
			if (reply == null) {
				status = 404;
				reply = "{\"errorCode\":\"not found\"}";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply = "{\"errorCode\":\"GB2401001\"}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String answer(String path, JsonObject in) {
		switch (path) {
		case AUTHEN:
			return authen(in);
		case REGISTRATION:
			return registration(in);
		case FIND_PWD:
			return findPwd(in);
		case ACTIVATION:
			return activation(in);
		case IS_NAME_EXIST_BATCH:
			return isNameExistBatch(in);
		case IS_PART_ID_EXIST_BATCH:
			return isPartIdExistBatch(in);
		case PARTY_AUTH:
			return partyAuth(in);
		case PARTY_RELATION:
			return partyRelation(in);
		case SET_DEVICE:
			return setDevice(in);
		case REMOVE_DEVICE:
			return removeDevice(in);
		case PARTY_INFO:
			return partyInfo(in);
		case SEND_WELCOME_EMAIL:
			return sendWelcomeEmail(in);
		case USER_INFO:
			return userInfo(in);
		case SUBSCRIPTION:
			return subscription(in);
		case SEND_EMAIL:
			return sendEmail(in);
		case UPGRADE:
		case SERVER_INFO:
			return upgrade(in);
		case APP_CONFIG:
			return appConfig(in);
		case I18N:
			return i18n(in);
		case "/stub/upgradeMessage":
			JsonObject id = new JsonObject();
			id.addProperty("id", addUpgradeMessage(str(in, "appId"), num(in, "type", 2), str(in, "message"),
					str(in, "content"), str(in, "lang"), str(in, "belowVersion")));
			return id.toString();
		case "/stub/appConfig":
			for (Map.Entry<String, JsonElement> e : obj(in, "urlMessage").entrySet()) {
				setAppConfig(str(in, "appId"), e.getKey(), e.getValue().getAsString());
			}
			return sync("success");
		case "/stub/i18n":
			for (Map.Entry<String, JsonElement> e : obj(in, "data").entrySet()) {
				setString(str(in, "appId"), str(in, "lang"), e.getKey(), e.getValue().getAsString());
			}
			return sync("success");
		case "/stub/partyUser":
			setPartyUser(num(in, "partyType", 0), str(in, "accessToken"), str(in, "partyId"));
			return sync("success");
		case "/stub/mails":
			JsonArray list = new JsonArray();
			for (Mail m : mails) {
				JsonObject o = new JsonObject();
				o.addProperty("to", m.getTo());
				o.addProperty("subject", m.getSubject());
				o.addProperty("body", m.getBody());
				list.add(o);
			}
			return list.toString();
		// the sync data package, lock ids and sync status calls are SyncStore's
		default:
			return null;
		}
	}

	// ---- membership server: reply {"serviceResponse":{"retCode":code,"retValue":string}} ----

	/** {appId, userName, password, inputType, autoAddApp} -> user JSON with a new token. */
	private static String authen(JsonObject in) {
		Account a = find(num(in, "inputType", 1), str(in, "userName"));
		if (a == null) {
			return service("GB0105101", "user does not exist");
		}
		if (!a.password.equals(str(in, "password"))) {
			return service("GB0105104", "password is incorrect");
		}
		if (!a.active) {
			return service("GB0105102", "user is not activated");
		}
		return service("success", userJson(a, newToken(a)));
	}

	/** {appCode, loginName, loginPwd, email, language, nickName, mobile?, sendType, userType, autoActive}. */
	private static String registration(JsonObject in) {
		Account a = new Account();
		a.userName = str(in, "loginName");
		a.password = str(in, "loginPwd");
		a.email = str(in, "email");
		a.nick = str(in, "nickName");
		a.mobile = str(in, "mobile");
		String error = create(a, num(in, "autoActive", 0) == 1);
		if (error != null) {
			return service(error, "registration refused");
		}
		return signedUp(a, num(in, "sendType", 0));
	}

	/** {appCode, sendType, inputType 1 name / 2 email, inputValue}: mails a new password; the old password's tokens end. */
	private static String findPwd(JsonObject in) {
		int inputType = num(in, "inputType", 1);
		Account a = find(inputType, str(in, "inputValue"));
		if (a == null) {
			return service(inputType == 2 ? "GB0105104" : "GB0105101", "user does not exist");
		}
		if (isEmpty(a.email)) {
			return service("GB0105104", "user has no email");
		}
		a.password = digits(8);
		tokens.values().removeIf(a.userName::equals);
		mail(a.email, "Your new password", "User name: " + a.userName + "\nNew password: " + a.password);
		return service("success", a.email);
	}

	/** {appCode, loginName, activateCode} -> user JSON with a new token. */
	private static String activation(JsonObject in) {
		Account a = accounts.get(str(in, "loginName"));
		if (a == null) {
			return service("GB0105101", "user does not exist");
		}
		if (a.active) {
			return service("GB0105109", "user is already activated");
		}
		if (!a.activateCode.equals(str(in, "activateCode"))) {
			return service("GB2403201", "activation code is incorrect");
		}
		a.active = true;
		a.activateCode = null;
		return service("success", userJson(a, newToken(a)));
	}

	/** {appCode, users:[{userName, inputType}]} -> [{userName (the member's name when found), inputType, status 2 found / 1}]. */
	private static String isNameExistBatch(JsonObject in) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(in, "users")) {
			JsonObject user = e.getAsJsonObject();
			int inputType = num(user, "inputType", 0);
			Account a = find(inputType, str(user, "userName"));
			JsonObject o = new JsonObject();
			o.addProperty("userName", a == null ? str(user, "userName") : a.userName);
			o.addProperty("inputType", inputType);
			o.addProperty("status", a == null ? 1 : 2);
			out.add(o);
		}
		return service("success", out.toString());
	}

	/** {appCode, users:[{userName = third-party id, inputType = party type}]} -> [{userName, loginName, inputType, status 2 linked / 1}]. */
	private static String isPartIdExistBatch(JsonObject in) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(in, "users")) {
			JsonObject user = e.getAsJsonObject();
			int inputType = num(user, "inputType", 0);
			String loginName = partyLinks.get(inputType + ":" + str(user, "userName"));
			JsonObject o = new JsonObject();
			o.addProperty("userName", str(user, "userName"));
			o.addProperty("loginName", loginName);
			o.addProperty("inputType", inputType);
			o.addProperty("status", loginName == null ? 1 : 2);
			out.add(o);
		}
		return service("success", out.toString());
	}

	/** {version, appId, accessToken, create, partyType}: login of a linked third-party user, else GB0103254. */
	private static String partyAuth(JsonObject in) {
		int partyType = num(in, "partyType", 0);
		String partyId = partyId(partyType, str(in, "accessToken"));
		if (partyId == null) {
			return service("GB0103250", "third-party token is invalid");
		}
		String userName = partyLinks.get(partyType + ":" + partyId);
		if (userName == null) {
			return service("GB0103254", "third-party user is not linked");
		}
		Account a = accounts.get(userName);
		if (!a.active) {
			return service("GB0105102", "user is not activated");
		}
		return service("success", userJson(a, newToken(a)));
	}

	/**
	 * {appId, username, password, userType, sendType, language, email, partyType, accessToken,
	 * relation}: a new member linked to the third-party user, not yet activated: GB0103256 with the
	 * user JSON whose token is the activation code.
	 */
	private static String partyRelation(JsonObject in) {
		int partyType = num(in, "partyType", 0);
		String partyId = partyId(partyType, str(in, "accessToken"));
		if (partyId == null) {
			return service("GB0103250", "third-party token is invalid");
		}
		if (partyLinks.containsKey(partyType + ":" + partyId)) {
			return service("GB0103255", "third-party user is already linked");
		}
		Account a = new Account();
		a.userName = str(in, "username");
		a.password = str(in, "password");
		a.email = str(in, "email");
		a.nick = a.userName;
		String error = create(a, false);
		if (error != null) {
			return service(error, "registration refused");
		}
		partyLinks.put(partyType + ":" + partyId, a.userName);
		return signedUp(a, num(in, "sendType", 0));
	}

	/** {devies, sysType, token, pushToken, pushServerType} */
	private static String setDevice(JsonObject in) {
		Account a = byToken(str(in, "token"));
		if (a == null) {
			return service("GB2405101", "token is invalid");
		}
		if (isEmpty(str(in, "devies"))) {
			return service("GB2403201", "no device id");
		}
		Device d = new Device();
		d.devies = str(in, "devies");
		d.userName = a.userName;
		d.sysType = str(in, "sysType");
		d.pushToken = str(in, "pushToken");
		d.pushServerType = num(in, "pushServerType", 1);
		devices.put(d.devies, d);
		return service("success", d.devies);
	}

	/** {devies, sysType, token, pushServerType} */
	private static String removeDevice(JsonObject in) {
		Account a = byToken(str(in, "token"));
		if (a == null) {
			return service("GB2405101", "token is invalid");
		}
		Device d = devices.get(str(in, "devies"));
		if (d == null || !d.userName.equals(a.userName)) {
			return service("GB2403201", "device is not registered for this user");
		}
		devices.remove(d.devies);
		return service("success", d.devies);
	}

	// ---- sync server: reply {"errorCode": ...} ----

	/** {membershipToken, email}: the user's email. */
	private static String partyInfo(JsonObject in) {
		Account a = byToken(str(in, "membershipToken"));
		if (a == null) {
			return sync("GB2405101");
		}
		String email = str(in, "email");
		if (isEmpty(email) || !email.contains("@")) {
			return sync("GB0103203");
		}
		Account owner = find(2, email);
		if (owner != null && owner != a) {
			return sync("GB0105121");
		}
		a.email = email;
		return sync("success");
	}

	/** {membershipToken, receiver} */
	private static String sendWelcomeEmail(JsonObject in) {
		Account a = byToken(str(in, "membershipToken"));
		if (a == null) {
			return sync("GB2405101");
		}
		if (isEmpty(str(in, "receiver"))) {
			return sync("GB2403201");
		}
		mail(str(in, "receiver"), "Welcome to Task Labels", "Hello " + a.userName + ", welcome to Task Labels.");
		return sync("success");
	}

	/**
	 * {status:{membershipToken, updateUser}} -> {errorCode, hasPay, type, labelLimit, itemLimit,
	 * membershipLoginName, membershipShowName}. updateUser changes nothing here: the membership
	 * and sync servers share one record.
	 */
	private static String userInfo(JsonObject in) {
		Account a = byToken(str(obj(in, "status"), "membershipToken"));
		if (a == null) {
			return sync("GB2405101");
		}
		return user(a, "success").toString();
	}

	/**
	 * {membershipToken, platformType, subscriptionId, ...} -> {result, user:{errorCode, ...}}. The
	 * purchase is recorded; the store stand-in answers unpaid, so the member keeps its type and
	 * limits (result 1). An already premium member gets result 0 with GB0505124.
	 */
	private static String subscription(JsonObject in) {
		JsonObject out = new JsonObject();
		Account a = byToken(str(in, "membershipToken"));
		if (a == null) {
			out.addProperty("result", 0);
			JsonObject user = new JsonObject();
			user.addProperty("errorCode", "GB2405101");
			out.add("user", user);
			return out.toString();
		}
		if (a.type == 2) {
			out.addProperty("result", 0);
			out.add("user", user(a, "GB0505124"));
			return out.toString();
		}
		a.platformType = str(in, "platformType");
		a.subscriptionId = str(in, "subscriptionId");
		out.addProperty("result", 1);
		out.add("user", user(a, "success"));
		return out.toString();
	}

	/** {membershipToken, receivers:[...], subject, body, html} */
	private static String sendEmail(JsonObject in) {
		Account a = byToken(str(in, "membershipToken"));
		if (a == null) {
			return sync("GB2405101");
		}
		JsonArray receivers = arr(in, "receivers");
		if (receivers.size() < 1 || receivers.size() > 100) {
			return sync("GB0103218");
		}
		String subject = str(in, "subject");
		if (subject == null || subject.length() < 4 || subject.length() > 200) {
			return sync("GB0103219");
		}
		String content = str(in, "body");
		if (content == null || content.length() < 4 || content.length() > 100000) {
			return sync("GB0103220");
		}
		String html = str(in, "html");
		for (JsonElement to : receivers) {
			mail(to.getAsString(), subject, isEmpty(html) ? content : content + "\n\n" + html);
		}
		return sync("success");
	}

	// ---- upgrade server ----

	/**
	 * {info:{appId, appVersion, deviceType, deviceId, deviceLang, note, lastNofitificationId}} ->
	 * {data:{messages:[{id, type, message, content}]}}, or {data:{errorCode:"GB0205101"}} when
	 * there is no new message. Also the reply of server_info_url.
	 */
	private static String upgrade(JsonObject in) {
		JsonObject info = obj(in, "info");
		int lastId = num(info, "lastNofitificationId", 0);
		JsonArray list = new JsonArray();
		for (Message m : messages) {
			if (m.id > lastId && m.appId != null && m.appId.equals(str(info, "appId"))
					&& (m.lang == null || m.lang.equals(str(info, "deviceLang")))
					&& (m.belowVersion == null || compareVersions(str(info, "appVersion"), m.belowVersion) < 0)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", m.id);
				o.addProperty("type", m.type);
				o.addProperty("message", m.message);
				if (m.content != null) {
					o.addProperty("content", m.content);
				}
				list.add(o);
			}
		}
		JsonObject data = new JsonObject();
		if (list.size() == 0) {
			data.addProperty("errorCode", "GB0205101");
		} else {
			data.add("messages", list);
		}
		JsonObject out = new JsonObject();
		out.add("data", data);
		return out.toString();
	}

	/** {info:{appId, appVersion, deviceLang, deviceType}} -> {data:{errorCode:"success", urlMessage:"{key:value,...}"}} */
	private static String appConfig(JsonObject in) {
		JsonObject urls = new JsonObject();
		Map<String, String> config = appConfigs.get(str(obj(in, "info"), "appId"));
		if (config != null) {
			for (Map.Entry<String, String> e : config.entrySet()) {
				urls.addProperty(e.getKey(), e.getValue());
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("errorCode", "success");
		data.addProperty("urlMessage", urls.toString());
		JsonObject out = new JsonObject();
		out.add("data", data);
		return out.toString();
	}

	/** {appId, lang, timestamp} -> {success:1, timestamp, data:{key:text}} with the strings newer than timestamp. */
	private static String i18n(JsonObject in) {
		long since = 0;
		try {
			since = Long.parseLong(str(in, "timestamp"));
		} catch (RuntimeException e) {
		}
		long latest = since;
		JsonObject data = new JsonObject();
		Map<String, Text> strings = texts.get(str(in, "appId") + "|" + str(in, "lang"));
		if (strings != null) {
			for (Map.Entry<String, Text> e : strings.entrySet()) {
				if (e.getValue().time > since) {
					data.addProperty(e.getKey(), e.getValue().text);
					latest = Math.max(latest, e.getValue().time);
				}
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("success", 1);
		out.addProperty("timestamp", latest);
		out.add("data", data);
		return out.toString();
	}

	// ---- members ----

	/** Adds a new member; returns the error code, or null when added. */
	private static String create(Account a, boolean active) {
		if (isEmpty(a.userName)) {
			return "GB0103201";
		}
		if (isEmpty(a.password)) {
			return "GB0103209";
		}
		if (!isEmpty(a.email) && !a.email.contains("@")) {
			return "GB0103203";
		}
		if (accounts.containsKey(a.userName)) {
			return "GB0105120";
		}
		if (!isEmpty(a.email) && find(2, a.email) != null) {
			return "GB0105121";
		}
		a.userId = accounts.size() + 1;
		a.active = active;
		a.activateCode = active ? null : digits(6);
		accounts.put(a.userName, a);
		return null;
	}

	/** Reply to a sign-up; sendType 1 mails the user (with the activation code if not active). */
	private static String signedUp(Account a, int sendType) {
		if (sendType == 1 && !isEmpty(a.email)) {
			mail(a.email, "Welcome to Task Labels", "User name: " + a.userName
					+ (a.active ? "" : "\nActivation code: " + a.activateCode));
		}
		if (a.active) {
			return service("success", userJson(a, newToken(a)));
		}
		return service("GB0103256", userJson(a, a.activateCode));
	}

	/** inputType 1 user name, 2 email, 3 mobile, anything else any of them. */
	private static Account find(int inputType, String value) {
		if (value == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			boolean byName = value.equals(a.userName);
			boolean byEmail = value.equalsIgnoreCase(a.email);
			boolean byMobile = value.equals(a.mobile);
			if (inputType == 1 ? byName : inputType == 2 ? byEmail : inputType == 3 ? byMobile
					: byName || byEmail || byMobile) {
				return a;
			}
		}
		return null;
	}

	private static String newToken(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a.userName);
		return token;
	}

	static Account byToken(String token) {
		String userName = token == null ? null : tokens.get(token);
		return userName == null ? null : accounts.get(userName);
	}

	static Account accountOf(String userName) {
		return userName == null ? null : accounts.get(userName);
	}

	/** The third-party user an access token stands for (Facebook: the token; others: JSON {token, tokenSecret, type}). */
	private static String partyId(int partyType, String accessToken) {
		String token = accessToken;
		if (accessToken != null && accessToken.trim().startsWith("{")) {
			token = str(parse(accessToken), "token");
		}
		if (isEmpty(token)) {
			return null;
		}
		String partyId = partyUsers.get(partyType + ":" + token);
		return partyId == null ? token : partyId;
	}

	private static String userJson(Account a, String token) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", a.userId);
		o.addProperty("userName", a.userName);
		o.addProperty("nick", a.nick);
		o.addProperty("email", a.email);
		o.addProperty("mobile", a.mobile);
		o.addProperty("password", a.password);
		o.addProperty("token", token);
		return o.toString();
	}

	private static JsonObject user(Account a, String errorCode) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", errorCode);
		o.addProperty("hasPay", a.type == 2 ? 1 : 0);
		o.addProperty("type", a.type);
		o.addProperty("labelLimit", a.labelLimit);
		o.addProperty("itemLimit", a.itemLimit);
		o.addProperty("membershipLoginName", a.userName);
		o.addProperty("membershipShowName", isEmpty(a.nick) ? a.userName : a.nick);
		o.addProperty("platformType", a.platformType);
		o.addProperty("subscriptionId", a.subscriptionId);
		return o;
	}

	private static void mail(String to, String subject, String body) {
		mails.add(new Mail(to, subject, body));
		System.out.println("StubServer mail to " + to + ": " + subject);
	}

	private static String digits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	// ---- JSON ----

	private static String service(String retCode, String retValue) {
		JsonObject content = new JsonObject();
		content.addProperty("retCode", retCode);
		content.addProperty("retValue", retValue);
		JsonObject out = new JsonObject();
		out.add("serviceResponse", content);
		return out.toString();
	}

	private static String sync(String errorCode) {
		JsonObject out = new JsonObject();
		out.addProperty("errorCode", errorCode);
		return out.toString();
	}

	/** Lenient, as the upgrade body has unquoted keys; anything but an object gives an empty one. */
	private static JsonObject parse(String body) {
		try {
			JsonElement e = JsonParser.parseString(body);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int num(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Compares dotted versions number by number ("3.0.9" < "3.0.10"); a missing version is lowest. */
	private static int compareVersions(String v1, String v2) {
		if (v1 == null) {
			return -1;
		}
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static class Account {
		int userId;
		String userName;
		String password;
		String email;
		String mobile;
		String nick;
		boolean active;
		String activateCode;
		int type = 1;
		int labelLimit = FREE_LABEL_LIMIT;
		int itemLimit = FREE_ITEM_LIMIT;
		String platformType;
		String subscriptionId;
	}

	static class Message {
		int id;
		String appId;
		int type;
		String message;
		String content;
		String lang;
		String belowVersion;
	}

	static class Text {
		String text;
		long time;
	}

	/** A push device registered with setDeviesByToken. */
	public static class Device {
		String devies;
		String userName;
		String sysType;
		String pushToken;
		int pushServerType;

		public String getDevies() {
			return devies;
		}

		public String getUserName() {
			return userName;
		}

		public String getPushToken() {
			return pushToken;
		}

		public int getPushServerType() {
			return pushServerType;
		}
	}
}
