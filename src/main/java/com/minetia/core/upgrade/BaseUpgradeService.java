/*
 * A started service that asks an upgrade server whether this app has a notice to show, then opens
 * a dialog activity with the result. Each start calls work(), which either replays a stored
 * forced-upgrade notice from preferences or, on a worker thread, posts device data, parses the
 * reply and sends a message type to the handler. The handler's callback persists state and shows
 * the dialog or stops the service. The worker can also fetch localized strings and replacement
 * URLs. Each httpPost overwrites the shared responseStr, so every reply is parsed before the next
 * post.
 */
package com.minetia.core.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.minetia.core.util.DeviceUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.util.VersionUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUpgradeService extends Service {
	/**
	 * Endpoint and timeout are read once, when the instance is built, from the subclass hooks.
	 */
	private String URL = getUpgradeURL();
	private int TIMEOUT = getTimeout();

	private String btnOK;
	private String btnCancel;
	private String title;
	private String apkUrl;
	/**
	 * Receives the type chosen by analyzeJson (0, 1 or 2) or the worker's failure codes -1 and -2.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
			if (apkUrl != null) {
				pref.setPreferenceStringValue(UPGRADE_APK_URL, apkUrl);
			}
			switch (msg.what) {
			// Storing the current version name here makes isMustUpgrade true on the next start, so
			// the forced dialog is shown again without any network call.
			case 0://force to upgrade
				pref.setPreferenceStringValue(UPGRADE_MESSAGE, message);
				pref.setPreferenceStringValue(UPGRADE_NEWPACKAGE_NAME, newPackageName);
				pref.setPreferenceStringValue(UPGRADE_OLD_VERSION, VersionUtil.getVersionName(BaseUpgradeService.this));
				showDialog(msg.what, message, newPackageName, btnOK,
						btnCancel, title);
				break;

			case 1://upgrade not end;
			case 2://upgrade end;
				// getUpgradeData sends this id back as lastNofitificationId.
				pref.setPreferenceIntValue(UPGRADE_LAST_ID, lastId);
				showDialog(msg.what, message, newPackageName, btnOK,
						btnCancel, title);
				break;
			// -1 means the upgrade request failed or returned an empty body; -2 means the body did
			// not yield any messages.
			case -1:
			case -2:
				stopSelf();// 没有更新
				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	};

	/**
	 * Built without a Looper argument, it binds to the constructing thread's Looper, so messages
	 * sent from the worker thread run the callback there.
	 */
	private Handler handler = new Handler(callback);
	private String message;
	private String newPackageName;
	private String APP_ID = getAppId();
	private int lastId;
	private int type;
	protected int lastNofitificationId;
	protected String deviceId;
	protected String versionName;
	/**
	 * Body of the last successful httpPost, shared by all the parse methods.
	 */
	protected String responseStr;
	protected String DEVICE_LANG = getDeviceLang();
	protected static final String UPGRADE_MESSAGE = "upgrade_message";
	protected static final String UPGRADE_NEWPACKAGE_NAME = "upgrade_newPackageName";
	protected static final String UPGRADE_LAST_ID = "upgrade_lastId";
	protected static final String UPGRADE_OLD_VERSION = "upgrade_oldVersion";
	protected static final String UPGRADE_APK_URL = "upgrade_apk_url";

	protected abstract String getDeviceLang();

	protected abstract String getLanguageFlag();

	protected abstract String getAppId();

	protected abstract String getUpgradeURL();

	protected int getTimeout() {
		return 20000;
	};

	protected abstract String getI18NURL();

	protected abstract String getAppConfigURL();
	
	/**
	 * Sent as the timestamp of the localized-string request.
	 */
	protected abstract long getUpdateStringLastTime();
	
	protected Class<?> getDialogClass(){
		return BaseUpgradeDialog.class;
	}

	public BaseUpgradeService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command runs a fresh check, even while an earlier worker thread is still
		// running.
		work();
		return super.onStartCommand(intent, flags, startId);
	}

	private void work() {
		// Cleared so that values from an earlier start cannot reach this start's dialog.
		responseStr = null;
		message = null;
		newPackageName = null;
		if (isMustUpgrade()) {
			PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
			message = pref.getPreferenceStringValue(UPGRADE_MESSAGE);
			newPackageName = pref.getPreferenceStringValue(UPGRADE_NEWPACKAGE_NAME);
			type = 0;
			showDialog(type, message, newPackageName, btnOK,
					btnCancel, title);
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Network I/O runs here rather than on the thread that delivered
					// onStartCommand.
					String data = getUpgradeData();
					boolean httpSuccess = httpPost(URL, data,
							TIMEOUT);
					boolean analyzeSuccess = false;
					if (httpSuccess && !TextUtils.isEmpty(responseStr)) {
						analyzeSuccess = analyzeJson(responseStr);
						if(analyzeSuccess){
							// type now holds the type of the last message parsed.
							Message msg = handler.obtainMessage(type);
							handler.sendMessage(msg);
							// Strings are fetched only after the dialog message has been sent, and
							// only when the subclass supplies a URL.
							if (!TextUtils.isEmpty(getI18NURL())) {
								httpSuccess = httpPost(getI18NURL(), getStringData(), TIMEOUT);
								if (httpSuccess) {
									analyzeStringResponse(responseStr);
								}
							}
						}else {
							// If the reply had no usable messages, fresh URLs are fetched and
							// saved before the service is told to stop.
							httpSuccess = httpPost(getAppConfigURL(), getUrlData(), TIMEOUT);
					    	if(httpSuccess){
					    		analyzeNewUrl(responseStr);
					    	}
							if (!TextUtils.isEmpty(getI18NURL())) {
								httpSuccess = httpPost(getI18NURL(), getStringData(), TIMEOUT);
								if (httpSuccess) {
									analyzeStringResponse(responseStr);
								}
							}
							Message msg = handler.obtainMessage(-2);
							handler.sendMessage(msg);
						}
					}else{
						Message msg = handler.obtainMessage(-1);
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	private void analyzeStringResponse(String response){
		try {
			    JSONObject jsonObject = new JSONObject(response);
			    if (jsonObject.getInt("success")==1) {
				// The value is discarded, but a missing timestamp throws JSONException and skips
				// saving.
				jsonObject.getLong("timestamp");
				PreferencesWrapper.getInstanse(getApplicationContext());
				JSONObject data = jsonObject.getJSONObject("data");
				if (data != null && data.length() > 0) {
					saveStrKeyValue(data);
					// The change notice is sent only when at least one key came back.
					LanguagePreferences.sendLanguageChange(getApplicationContext());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * urlMessage arrives as a JSON string inside the reply, so it is parsed a second time before
	 * saving.
	 */
	private void analyzeNewUrl(String json){
    	try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(json);
			JSONObject data = jsonObject.getJSONObject("data");
			String errorCode = data.getString("errorCode");
			if ("success".equals(errorCode)) {
				String urlMessage = data.getString("urlMessage");
				saveUrl(new JSONObject(urlMessage));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each key in urlMessage is stored as a string preference under the same name, replacing any
	 * earlier value.
	 */
	protected void saveUrl(JSONObject urlMessage) throws JSONException {
		PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
		Iterator<String> iterator = urlMessage.keys();
		if (iterator != null) {
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = urlMessage.getString(key);
				pref.setPreferenceStringValue(key,value);
			}
		}
	}

	/**
	 * Example: appId "a1", version "2.3.0" and language "en" give {"info": {"appId":
	 * "a1","appVersion": "2.3.0","deviceLang":"en","deviceType": "android"}}.
	 */
	private String getUrlData() {
		String data = "{\"info\": {\"appId\": \"%s\",\"appVersion\": \"%s\",\"deviceLang\":\"%s\",\"deviceType\": \"android\"}}";
		versionName = VersionUtil.getVersionName(getApplicationContext());
		return String.format(data, APP_ID, versionName, getDeviceLang());
	}

	private String getStringData() {
		return String.format(
				"{\"appId\":\"%s\",\"lang\":\"%s\",\"timestamp\":%d}",
				getAppId(), getDeviceLang(), getUpdateStringLastTime());
	}

	/**
	 * Succeeds only when data has no errorCode and has a messages array. Each message overwrites
	 * the fields, so for [{id:3,type:1},{id:5,type:2}] lastId ends as 5 and type as 2. An empty
	 * array still returns true and leaves type as it was.
	 */
	private boolean analyzeJson(String json) {
		JSONObject jsonObject;
		boolean analyzeSuccess = false;
		try {
			jsonObject = new JSONObject(json);
				JSONObject data = jsonObject.getJSONObject("data");
				if(!data.has("errorCode")){
					if (data.has("messages")) {
						JSONArray messageList = data.getJSONArray("messages");
						for (int i = 0; i < messageList.length(); i++) {
							JSONObject message = messageList.getJSONObject(i);
							lastId = message.getInt("id");// messageID
							type = message.getInt("type");// type
							this.message = message.getString("message");
							// newPackageName is set only when content is present; otherwise it
							// keeps the null set by work().
							if (message.has("content")) {
								newPackageName = message.getString("content");
							}
						}
						analyzeSuccess = true;
					}
				}else if("GB0205101".equals(data.getString("errorCode"))){
					
				}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return analyzeSuccess;
	}

	public String getUpgradeData() {
		String data = "{info: {appId:\"%s\",appVersion:\"%s\",deviceType:\"android\",deviceId:\"%s\",deviceLang:\"%s\",note:null,lastNofitificationId:%d }}";
		PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
		// Reads the same key that the handler writes as UPGRADE_LAST_ID; it reads as 0 if it has
		// never been stored.
		lastNofitificationId = pref.getPreferenceIntValue("upgrade_lastId");
		versionName = VersionUtil.getVersionName(getApplicationContext());
		
		deviceId = pref.getPreferenceStringValue("deviceId");
		// The device id is made once and then cached in preferences, so later requests send the
		// same id.
		if(TextUtils.isEmpty(deviceId)){
			deviceId = getDeviceId(this);
			pref.setPreferenceStringValue("deviceId", deviceId);
		}
		return String.format(data, APP_ID, versionName, deviceId,
				DEVICE_LANG, lastNofitificationId);
	}

	/**
	 * Each key is cleaned, gets the language flag appended, and is stored. A failing key is logged
	 * and skipped, so the rest are still saved.
	 */
	private void saveStrKeyValue(JSONObject data) {
		String languageFlag = getLanguageFlag();
		LanguagePreferences pref = LanguagePreferences.getInstanse(getApplicationContext());
		for (Iterator iterator = data.keys(); iterator.hasNext();) {
			String key = (String) iterator.next();
			try {
				String value = data.getString(key);
				key = LanguagePreferences.checkKey(key);
				value = LanguagePreferences.checkValue(value,false);
				pref.setPreferenceStringValue(key + languageFlag, value);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	public String getDeviceId(Context context) {
		return DeviceUtil.getDeviceId(context);
	}

	public boolean httpPost(String strURL, String data, int timeout) {
		boolean result = false;
		try {
			URL url = new URL(strURL);
			HttpURLConnection httpConn = null;
			// Only URLs containing "http:" or "HTTP:" take the plain connection; every other URL
			// is cast to an HTTPS connection.
			if (strURL.contains("http:")||strURL.contains("HTTP:")) {
				httpConn = (HttpURLConnection) url.openConnection();
			} else {
				httpConn = (HttpsURLConnection) url.openConnection();
			}

			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Charset", "utf-8");
			httpConn.setConnectTimeout(timeout);
			httpConn.setReadTimeout(timeout);
			DataOutputStream dop = new DataOutputStream(
					httpConn.getOutputStream());
			if (data != null) {
				dop.writeBytes(data);
			}
			dop.flush();
			dop.close();
			InputStream response = httpConn.getInputStream();
			int status = httpConn.getResponseCode();
			// Integer division makes any status from 200 to 299 a success. On every false result,
			// responseStr keeps its earlier value.
			if (status / 100 == 2) {
				responseStr = convertStreamToString(response);
				result = true;
			} else {
				result = false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Reads the stream as UTF-8 in 1024-char chunks and closes it; a null stream gives "".
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		String line = "";

		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		        int n;
		        while ((n = reader.read(buffer)) != -1) {
		            writer.write(buffer, 0, n);
		        }
		        line = writer.toString();
			} finally {
				if (is != null) {
					is.close();
				}
				if(writer != null){
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
		}

		return line;
	}

	public void showDialog(int type, String message, String newPackageName,
			String btnOK, String btnCancel, String title) {

		Intent intent = new Intent(this, getDialogClass());
		// A Service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("message", message);
		intent.putExtra("newPackageName", newPackageName);
		intent.putExtra("btnOK", btnOK);
		intent.putExtra("btnCancel", btnCancel);
		intent.putExtra("title", title);

		startActivity(intent);
		// The service stops itself once the dialog is launched, so the activity takes over from
		// here.
		stopSelf();
	}

	/**
	 * True when the running version is not newer than the one stored with a forced upgrade.
	 * Example: stored "1.2.0" and current "1.2" compare equal, which gives true. With nothing
	 * stored, a current "1.0" compares greater, which gives false.
	 */
	public boolean isMustUpgrade() {
		boolean isMustUpgrade = false;
		PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
		pref.getPreferenceStringValue(UPGRADE_OLD_VERSION);
		VersionUtil.getVersionName(this);
		float oldVersionNum = versionNameToFloat(pref
				.getPreferenceStringValue(UPGRADE_OLD_VERSION));
		float nowVersionNum = versionNameToFloat(VersionUtil
				.getVersionName(this));
		if (compareVersionNames(VersionUtil.getVersionName(this),
				pref.getPreferenceStringValue(UPGRADE_OLD_VERSION)) <= 0) {
			isMustUpgrade = true;
		}
		return isMustUpgrade;
	}

	@Deprecated
	private static int versionNameToNum(String versionName) {
		int versionNum = 0;
		if (versionName != null) {
			String[] nums = versionName.split("\\.");
			versionNum = Integer.valueOf(nums[0]) * 10000
					+ Integer.valueOf(nums[1]) * 100
					+ Integer.valueOf(nums[2]);
		}
		return versionNum;
	}

	private float versionNameToFloat(String versionName) {
		float versionNum = 0;
		if (versionName != null) {
			String[] nums = versionName.split("\\.");
			for (int i = 0; i < nums.length; i++) {
				versionNum += Float.valueOf(nums[i]) * 1.0f / (i + 1);
			}
		}
		return versionNum;
	}

	/**
	 * Compares part by part, treating missing parts as 0, so "1.10" ranks above "1.9" because 10 >
	 * 9. A part that is not numeric throws NumberFormatException.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			float p = i < x.length ? Float.valueOf(x[i]) : 0;
			float q = i < y.length ? Float.valueOf(y[i]) : 0;
			if (Float.compare(p, q) != 0) {
				return Float.compare(p, q);
			}
		}
		return 0;
	}

	private String getDeviceType() {
		return "android";
	}
}
