package com.meltavia.tasklabels.Preferences;

import android.content.Context;

import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.minetia.common.Constants;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.PreferencesWrapper;

/**
 * The app's settings, kept in the default SharedPreferences through PreferencesWrapper (the app
 * config downloaded by BaseUpgradeService is stored there too, so a server URL it sends under one
 * of the URL keys below replaces the default). A setter and a getter spelt differently bind one
 * stored value: setSuccessLoginType/setLoginType and getLoginType, setThrityId and getThirtyId,
 * setTodayEndTimng and getTodayEndTiming. String values read "" when never stored, numbers 0 and
 * flags false, unless noted.
 */
public class Preferences extends PreferencesWrapper {

	/** The servers' stand-in runs on this machine; tests point SERVER_URL at their own port. */
	public static final int DEFAULT_PORT = 8765;
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:" + DEFAULT_PORT;

	public static final String SERVER_URL = "serverURL";
	public static final String MEMBERSHIP_URL = "membershipURL";
	public static final String SYNC_URL = "syncURL";
	public static final String APP_CONFIG_URL = "appConfigURL";
	public static final String UPGRADE_URL = "upgradeURL";
	public static final String I18N_URL = "i18nURL";
	/** true selects the Chinese (BijiBao) flavour; the English (TaskLabels) one is the default. */
	public static final String BIJIBAO_APP = "isBijiBaoApp";

	private static final String USERNAME = "username";
	private static final String USERNAME_TEMP = "usernameTemp";
	private static final String PASSWORD = "password";
	private static final String PASSWORD_TEMP = "passwordTemp";
	private static final String TOKEN = "token";
	private static final String EMAIL = "email";
	private static final String LOGIN_TYPE = "loginType";
	private static final String THIRTY_ID = "thirtyId";
	private static final String LINKEDIN_AVATER = "linkedInAvater";
	private static final String BUTTON_ID = "buttonId";
	private static final String MEMBER_TYPE = "memberType";
	private static final String LABEL_LIMIT = "labelLimit";
	private static final String TASK_LIMIT = "taskLimit";
	private static final String SUB_POST_DATA = "subPostData";
	private static final String PAY_PLATFORM_TYPE = "payPlatformType";
	private static final String TASK_CREATE_TIME = "taskCreateTime";
	private static final String LABEL_CREATE_TIME = "labelCreateTime";
	private static final String GROUP_MAX_LOCK_CREATE_TIME = "groupMaxLockCreateTime";
	private static final String LAST_SYNC_TIME = "lastSyncTime";
	private static final String LAST_SYNC_TIME_BACKUP = "lastSyncTimeBackup";
	private static final String SYNC_FLAG = "syncFlag";
	private static final String ON_FROM_BACKGROUND_SYNC = "onFromBackgroundSync";
	private static final String ON_LOGIN_FRAHMENT = "onLoginFrahment";
	private static final String IS_PROTECT = "isProtect";
	private static final String LOCK_PASSCODE = "lockPasscode";
	private static final String TEMP_LOCK_PASSCODE = "tempLockPasscode";
	private static final String RE_TEMP_LOCK_PASSCODE = "reTempLockPasscode";
	private static final String CONFIG_PASSCODE_UI_STATUS = "configPasscodeUIStatus";
	private static final String IS_FROM_SPASH_ACTIVITY = "isFromSpashActivity";
	private static final String AUTO_ALERT = "autoAlert";
	private static final String OTHER_AUTO_ALERT = "otherAutoAlert";
	private static final String TODAY_ALERT_HAS_SHOW = "istodayalerthasshow";
	private static final String OTHER_TODAY_ALERT_HAS_SHOW = "isOthertodayalerthasshow";
	private static final String TODAY_END_TIMING = "todayEndTiming";
	private static final String TODAY_ALERT_TIMING = "todayAlertTiming";
	private static final String LOADED_AVATER_TIMING = "loadedAvaterTiming";
	private static final String HOME_PAGE_TYPE = "homePageType";
	private static final String RIGTH_TOP = "rigthTop";
	private static final String SNOOZE_MINUTES = "snoozeMinutes";
	private static final String TEXT_SIZE = "textSize";
	private static final String SOUND = "sound";
	private static final String SHOW_CAPSULES = "showCapsules";
	private static final String ARCHIVE_MODE = "archiveMode";
	private static final String IS_FIRST_CLICK_ARCHIVE = "isFirstClickArchive";
	private static final String NOT_SHOW_SHARED_PAGE = "notShowSharedPage";
	private static final String CUR_ITEM_ORDER_TYPE = "curItemOrderType";
	private static final String CUR_ITEM_ORDER = "curItemOrder";
	private static final String LAST_ITEM_ORDER_TYPE = "lastItemOrderType";
	private static final String LAST_ITEM_ORDER = "lastItemOrder";
	private static final String VERSION = "version";

	/** Snooze length until one is chosen in the settings (the wheel offers 1 to 200 minutes). */
	private static final int DEFAULT_SNOOZE_MINUTES = 5;

	/** What logout forgets besides the values SettingFragment resets one by one. */
	private static final String[] USER_KEYS = { EMAIL, THIRTY_ID, LINKEDIN_AVATER, BUTTON_ID, LABEL_LIMIT,
			TASK_LIMIT, SUB_POST_DATA, GROUP_MAX_LOCK_CREATE_TIME, LAST_SYNC_TIME_BACKUP, SYNC_FLAG,
			LOCK_PASSCODE, TEMP_LOCK_PASSCODE, RE_TEMP_LOCK_PASSCODE, TODAY_ALERT_TIMING, LOADED_AVATER_TIMING };

	private static Preferences preferences;

	private Preferences(Context context) {
		super(context);
	}

	/**
	 * One instance on the application context; a new application (as each Robolectric test has)
	 * gets a new one.
	 */
	public static synchronized Preferences getInstacne() {
		Context context = TaskLabelsApp.getAppContext();
		if (preferences == null || preferences.getContext() != context) {
			preferences = new Preferences(context);
		}
		return preferences;
	}

	private String getString(String key) {
		return getPreferenceStringValue(key, "");
	}

	private int getInt(String key, int def) {
		return isContainsKey(key) ? getPreferenceIntValue(key) : def;
	}

	private long getLong(String key, long def) {
		return isContainsKey(key) ? getPreferenceLongValue(key) : def;
	}

	private boolean getBoolean(String key, boolean def) {
		return isContainsKey(key) ? getPreferenceBooleanValue(key) : def;
	}

	// ---- servers ----

	public String getServerURL() {
		return getPreferenceStringValue(SERVER_URL, DEFAULT_SERVER_URL);
	}

	public void setServerURL(String url) {
		setPreferenceStringValue(SERVER_URL, url);
	}

	/** Base of the membership server; the paths come from R.string (server_url, server_info_url). */
	public String getMembserShipURL() {
		return getPreferenceStringValue(MEMBERSHIP_URL, getServerURL());
	}

	/** Base of the sync server; the paths come from R.string (getUserInfoUrl, subscriptionUrl, ...). */
	public String getSyncURL() {
		return getPreferenceStringValue(SYNC_URL, getServerURL());
	}

	public String getAppConfigURL() {
		return getPreferenceStringValue(APP_CONFIG_URL, getServerURL() + "/upgrade/appConfig");
	}

	public String getUpgradeURL() {
		return getPreferenceStringValue(UPGRADE_URL, getServerURL() + "/upgrade/check");
	}

	public String getI18NURL() {
		return getPreferenceStringValue(I18N_URL, getServerURL() + "/upgrade/i18n");
	}

	// ---- flavour ----

	public boolean isBijiBaoApp() {
		return getPreferenceBooleanValue(BIJIBAO_APP);
	}

	public boolean isTasklableApp() {
		return !isBijiBaoApp();
	}

	// ---- account ----

	public String getUsername() {
		return getString(USERNAME);
	}

	public void setUsername(String username) {
		setPreferenceStringValue(USERNAME, username);
	}

	public String getUsernameTemp() {
		return getString(USERNAME_TEMP);
	}

	public void setUsernameTemp(String username) {
		setPreferenceStringValue(USERNAME_TEMP, username);
	}

	public String getPassword() {
		return getString(PASSWORD);
	}

	public void setPassword(String password) {
		setPreferenceStringValue(PASSWORD, password);
	}

	public String getPasswordTemp() {
		return getString(PASSWORD_TEMP);
	}

	public void setPasswordTemp(String password) {
		setPreferenceStringValue(PASSWORD_TEMP, password);
	}

	public String getToken() {
		return getString(TOKEN);
	}

	public void setToken(String token) {
		setPreferenceStringValue(TOKEN, token);
	}

	public String getEmail() {
		return getString(EMAIL);
	}

	/** Unknown platform (0) until a login stores one. */
	public GBPlatform.PLATFORM_TYPE getLoginType() {
		return GBPlatform.PLATFORM_TYPE.GetObject(getPreferenceIntValue(LOGIN_TYPE));
	}

	public void setLoginType(GBPlatform.PLATFORM_TYPE type) {
		setPreferenceIntValue(LOGIN_TYPE, type.GetValues());
	}

	public void setSuccessLoginType(GBPlatform.PLATFORM_TYPE type) {
		setLoginType(type);
	}

	public String getThirtyId() {
		return getString(THIRTY_ID);
	}

	public void setThrityId(String id) {
		setPreferenceStringValue(THIRTY_ID, id);
	}

	public String getLinkedInAvater() {
		return getString(LINKEDIN_AVATER);
	}

	public void setLinkedInAvater(String url) {
		setPreferenceStringValue(LINKEDIN_AVATER, url);
	}

	public String getButtonId() {
		return getString(BUTTON_ID);
	}

	public void setButtonId(String buttonId) {
		setPreferenceStringValue(BUTTON_ID, buttonId);
	}

	/** Logout: forgets the account's remaining values (see USER_KEYS); settings stay. */
	public void clearData() {
		for (String key : USER_KEYS) {
			removeKey(key);
		}
	}

	// ---- membership and limits ----

	/** 2 is a premium member, 3 a status that may not buy; anything else is free. */
	public int getMemberType() {
		return getPreferenceIntValue(MEMBER_TYPE);
	}

	public void setMemberType(int type) {
		setPreferenceIntValue(MEMBER_TYPE, type);
	}

	public int getLabelLimit() {
		return getPreferenceIntValue(LABEL_LIMIT);
	}

	public void setLabelLimit(int limit) {
		setPreferenceIntValue(LABEL_LIMIT, limit);
	}

	public int getTaskLimit() {
		return getPreferenceIntValue(TASK_LIMIT);
	}

	public void setTaskLimit(int limit) {
		setPreferenceIntValue(TASK_LIMIT, limit);
	}

	public String getSubPostData() {
		return getString(SUB_POST_DATA);
	}

	public void setSubPostData(String data) {
		setPreferenceStringValue(SUB_POST_DATA, data);
	}

	public String getPayPlatformType() {
		return getString(PAY_PLATFORM_TYPE);
	}

	public void setPayPlatformType(String type) {
		setPreferenceStringValue(PAY_PLATFORM_TYPE, type);
	}

	/** Lock point of tasks: those created later are locked; no lock until one is computed. */
	public long getTaskCreateTime() {
		return getLong(TASK_CREATE_TIME, Long.MAX_VALUE);
	}

	public void setTaskCreateTime(long time) {
		setPreferenceLongValue(TASK_CREATE_TIME, time);
	}

	public void setLabelCreateTime(long time) {
		setPreferenceLongValue(LABEL_CREATE_TIME, time);
	}

	/** Lock point of label groups; no lock until one is computed. */
	public long getGroupMaxLockCreateTime() {
		return getLong(GROUP_MAX_LOCK_CREATE_TIME, Long.MAX_VALUE);
	}

	public void setGroupMaxLockCreateTime(long time) {
		setPreferenceLongValue(GROUP_MAX_LOCK_CREATE_TIME, time);
	}

	// ---- sync ----

	public long getLastSyncTime() {
		return getPreferenceLongValue(LAST_SYNC_TIME);
	}

	/** The value replaced is kept as the backup, which Sync restores when a download fails. */
	public void setLastSyncTime(long time) {
		setPreferenceLongValue(LAST_SYNC_TIME_BACKUP, getLastSyncTime());
		setPreferenceLongValue(LAST_SYNC_TIME, time);
	}

	public long getLastSyncTimeBackup() {
		return getPreferenceLongValue(LAST_SYNC_TIME_BACKUP);
	}

	public boolean getSyncFlag() {
		return getPreferenceBooleanValue(SYNC_FLAG);
	}

	public void setSyncFlag(boolean flag) {
		setPreferenceBooleanValue(SYNC_FLAG, flag);
	}

	/** true: no sync when the app returns from the background. */
	public boolean getOnFromBackgroundSync() {
		return getPreferenceBooleanValue(ON_FROM_BACKGROUND_SYNC);
	}

	public void setOnFromBackgroundSync(boolean flag) {
		setPreferenceBooleanValue(ON_FROM_BACKGROUND_SYNC, flag);
	}

	public boolean getOnLoginFrahment() {
		return getPreferenceBooleanValue(ON_LOGIN_FRAHMENT);
	}

	public void setOnLoginFrahment(boolean flag) {
		setPreferenceBooleanValue(ON_LOGIN_FRAHMENT, flag);
	}

	// ---- passcode ----

	public boolean getIsProtect() {
		return getPreferenceBooleanValue(IS_PROTECT);
	}

	public void setIsProtect(boolean protect) {
		setPreferenceBooleanValue(IS_PROTECT, protect);
	}

	public String getLockPasscode() {
		return getString(LOCK_PASSCODE);
	}

	/** Stores the passcode together with whether the lock is on. */
	public void setLockPasscode(String passcode, boolean protect) {
		setPreferenceStringValue(LOCK_PASSCODE, passcode);
		setIsProtect(protect);
	}

	public String getTempLockPasscode() {
		return getString(TEMP_LOCK_PASSCODE);
	}

	public void setTempLockPasscode(String passcode) {
		setPreferenceStringValue(TEMP_LOCK_PASSCODE, passcode);
	}

	public String getReTempLockPasscode() {
		return getString(RE_TEMP_LOCK_PASSCODE);
	}

	public void setReTempLockPasscode(String passcode) {
		setPreferenceStringValue(RE_TEMP_LOCK_PASSCODE, passcode);
	}

	public Constants.CONFIG_LOCK_PASSCODE_STATUS getConfigPasscodeUIStatus() {
		return Constants.CONFIG_LOCK_PASSCODE_STATUS.GetObject(getPreferenceIntValue(CONFIG_PASSCODE_UI_STATUS));
	}

	public void setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS status) {
		setPreferenceIntValue(CONFIG_PASSCODE_UI_STATUS, status.GetValues());
	}

	public boolean getIsFromSpashActivity() {
		return getPreferenceBooleanValue(IS_FROM_SPASH_ACTIVITY);
	}

	public void setIsFromSpashActivity(boolean flag) {
		setPreferenceBooleanValue(IS_FROM_SPASH_ACTIVITY, flag);
	}

	// ---- reminders and the "due today" prompt ----

	/** "on", "off", or "" (not chosen yet, which callers treat as on). */
	public String getAutoAlert() {
		return getString(AUTO_ALERT);
	}

	public void setAutoAlert(String value) {
		setPreferenceStringValue(AUTO_ALERT, value);
	}

	public String getOtherAutoAlert() {
		return getString(OTHER_AUTO_ALERT);
	}

	public void setOtherAutoAlert(String value) {
		setPreferenceStringValue(OTHER_AUTO_ALERT, value);
	}

	public void setIstodayalerthasshow(boolean flag) {
		setPreferenceBooleanValue(TODAY_ALERT_HAS_SHOW, flag);
	}

	public void setIsOthertodayalerthasshow(boolean flag) {
		setPreferenceBooleanValue(OTHER_TODAY_ALERT_HAS_SHOW, flag);
	}

	/** End of the day on which the "due today" prompt was last shown. */
	public long getTodayEndTiming() {
		return getPreferenceLongValue(TODAY_END_TIMING);
	}

	public void setTodayEndTimng(long time) {
		setPreferenceLongValue(TODAY_END_TIMING, time);
	}

	public void setTodayAlertTiming(long time) {
		setPreferenceLongValue(TODAY_ALERT_TIMING, time);
	}

	public void setLoadedAvaterTiming(long time) {
		setPreferenceLongValue(LOADED_AVATER_TIMING, time);
	}

	public int getSnozeMinutes() {
		return getInt(SNOOZE_MINUTES, DEFAULT_SNOOZE_MINUTES);
	}

	public void setSnoozeMinutes(int minutes) {
		setPreferenceIntValue(SNOOZE_MINUTES, minutes);
	}

	// ---- display ----

	/** 0 label list, 1 favourites, 2 calendar. */
	public int getHomePageType() {
		return getPreferenceIntValue(HOME_PAGE_TYPE);
	}

	public void setHomePageType(int type) {
		setPreferenceIntValue(HOME_PAGE_TYPE, type);
	}

	public void setRigthTop(int index) {
		setPreferenceIntValue(RIGTH_TOP, index);
	}

	public Constants.TEXT_SIZE getTextSize() {
		return Constants.TEXT_SIZE.GetObject(getInt(TEXT_SIZE, Constants.TEXT_SIZE.EN_NORMAL_SIZE.GetValues()));
	}

	public void setTextSize(Constants.TEXT_SIZE size) {
		setPreferenceIntValue(TEXT_SIZE, size.GetValues());
	}

	/** "on", "off" or "". */
	public String getSound() {
		return getString(SOUND);
	}

	public void setSound(String value) {
		setPreferenceStringValue(SOUND, value);
	}

	public String getShowCapsules() {
		return getString(SHOW_CAPSULES);
	}

	public void setShowCapsules(String value) {
		setPreferenceStringValue(SHOW_CAPSULES, value);
	}

	public String getArchiveMode() {
		return getString(ARCHIVE_MODE);
	}

	public void setArchiveMode(String value) {
		setPreferenceStringValue(ARCHIVE_MODE, value);
	}

	/** true until the first archive has been explained. */
	public boolean getIsFirstClickArchive() {
		return getBoolean(IS_FIRST_CLICK_ARCHIVE, true);
	}

	public void setIsFirstClickArchive(boolean flag) {
		setPreferenceBooleanValue(IS_FIRST_CLICK_ARCHIVE, flag);
	}

	public boolean getNotShowSharedPage() {
		return getPreferenceBooleanValue(NOT_SHOW_SHARED_PAGE);
	}

	public void setNotShowSharedPage(boolean flag) {
		setPreferenceBooleanValue(NOT_SHOW_SHARED_PAGE, flag);
	}

	// ---- task order (the sort popup sets it; manual and ascending until then) ----

	public Constants.ITEM_ORDER_TYPE getCurItemOrderType() {
		return Constants.ITEM_ORDER_TYPE.GetObject(getPreferenceIntValue(CUR_ITEM_ORDER_TYPE));
	}

	public void setCurItemOrderType(Constants.ITEM_ORDER_TYPE type) {
		setPreferenceIntValue(CUR_ITEM_ORDER_TYPE, type.GetValues());
	}

	public Constants.ORDER getCurItemOrder() {
		return Constants.ORDER.GetObject(getPreferenceIntValue(CUR_ITEM_ORDER));
	}

	public void setCurItemOrder(Constants.ORDER order) {
		setPreferenceIntValue(CUR_ITEM_ORDER, order.GetValues());
	}

	public Constants.ITEM_ORDER_TYPE getLastItemOrderType() {
		return Constants.ITEM_ORDER_TYPE.GetObject(getPreferenceIntValue(LAST_ITEM_ORDER_TYPE));
	}

	public void setLastItemOrderType(Constants.ITEM_ORDER_TYPE type) {
		setPreferenceIntValue(LAST_ITEM_ORDER_TYPE, type.GetValues());
	}

	public Constants.ORDER getLastItemOrder() {
		return Constants.ORDER.GetObject(getPreferenceIntValue(LAST_ITEM_ORDER));
	}

	public void setLastItemOrder(Constants.ORDER order) {
		setPreferenceIntValue(LAST_ITEM_ORDER, order.GetValues());
	}

	// ---- other ----

	/** The app version last run, or null before the first. */
	public String getVersion() {
		return getPreferenceStringValue(VERSION);
	}

	public void setVersion(String version) {
		setPreferenceStringValue(VERSION, version);
	}

	public long getValues(String key, long def) {
		return getLong(key, def);
	}

	public void setValues(String key, long value) {
		setPreferenceLongValue(key, value);
	}
}
