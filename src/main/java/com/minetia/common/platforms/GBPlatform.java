/*
 * Abstract base for a login and sharing platform: subclasses implement login, registration, friend
 * and follow requests and activity-result handling, while this class keeps the current user
 * profile, the token, app credentials and request settings. Profile fields and the token are
 * persisted through PreferencesWrapper under keys prefixed with the concrete subclass's simple
 * name, so each platform keeps its own copy. getUserInfo loads the stored profile lazily on first
 * use, save writes the in-memory profile back, and logout overwrites both with an empty profile
 * and a null token. Results reach callers through GBUserActionHandler, via helpers that skip a
 * null listener.
 */
package com.minetia.common.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class GBPlatform {

	/**
	 * One of these four callbacks reports the outcome of an action; onCannel is the cancel case.
	 */
	public interface GBUserActionHandler {

		void onSuccess(Object obj);

		void onTimeout();

		void onError(String strMsg);

		void onCannel();

	}

	/**
	 * Stored in preferences as its int value and restored with GetObject.
	 */
	public enum PLATFORM_TYPE {
		EN_UNKNOW_PLATFORM(0), // unKnow
		EN_MEMEBERSHIP_PLATFORM(1),// membership
		EN_FACEBOOK_PLATFORM(2), // facebook
		EN_LINKIN_PLATFORM(4), // LinkIn
		EN_INSTAGRAM_PLATFORM(8), // Instagram
		EN_TWITTER_PLATFORM(16), // Twitter
		EN_GOOGLEPLUS_PLATFORM(64), // Google Plus
		EN_SINAEB_PLATFORM(128), // Sina
		EN_WECHAT_PLATFORM(256),
		EN_BEANGO_PLATFORM(300);

		PLATFORM_TYPE(int nValue) {
			nValues = nValue;
		}

		int	nValues;

		public int GetValues() {
			return nValues;
		}

		public boolean Compare(int nNum) {
			return nValues == nNum;
		}

		/**
		 * Linear search over all constants; for example 16 gives EN_TWITTER_PLATFORM, while 32
		 * matches nothing and gives EN_UNKNOW_PLATFORM, so unknown stored numbers never throw.
		 */
		public static PLATFORM_TYPE GetObject(int nNum) {
			PLATFORM_TYPE[] enTypes = PLATFORM_TYPE.values();
			PLATFORM_TYPE retObj = PLATFORM_TYPE.EN_UNKNOW_PLATFORM;
			for (int i = 0; i < enTypes.length; i++) {
				if (enTypes[i].Compare(nNum)) {
					retObj = enTypes[i];
					break;
				}
			}
			return retObj;
		}
	}

	/**
	 * Sets a 30 second timeout and nRequestTime of 2 as defaults; the context must be non-null
	 * before any preference-backed method runs, since they all call
	 * context.getApplicationContext().
	 */
	public GBPlatform(Context context) {
		setnRequestTimeOut(30);
		setnRequestTime(2);
		this.context = context;
	}

	/**
	 * Only five types get a name; WeChat, Google Plus, Sina, the value 300 and unknown all fall to
	 * default and return "unKnow".
	 */
	public String getPlatfromTypeStr() {
		String strRet = "unKnow";
		switch (getPlatformType()) {

		case EN_MEMEBERSHIP_PLATFORM:// membership
			strRet = "membership";
			break;

		case EN_FACEBOOK_PLATFORM:
			strRet = "facebook";
			break;

		case EN_INSTAGRAM_PLATFORM:
			strRet = "instagram";
			break;

		case EN_TWITTER_PLATFORM:
			strRet = "twitter";
			break;

		case EN_LINKIN_PLATFORM:
			strRet = "linkin";
			break;

		default:
			strRet = "unKnow";
			break;
		}

		return strRet;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected Context	context;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private Activity	activity;

	/**
	 * Static, so one worker thread is shared by every platform instance and tasks submitted to it
	 * run one after another in order.
	 */
	protected static final Executor	workExecutor	= Executors.newSingleThreadExecutor();

	/**
	 * Each field goes under a subclass-prefixed key; the platform type is stored as its int value,
	 * so the profile and its platform type must both be non-null here.
	 */
	private void saveUserInfoImp(GBUserInfo userInfo) {
		PreferencesWrapper preferences = PreferencesWrapper.getInstanse(context.getApplicationContext());
		preferences.setPreferenceStringValue(getUserIdKey(), userInfo.getUserId());
		preferences.setPreferenceStringValue(getThirdPartIdKey(), userInfo.getThirdPartId());
		preferences.setPreferenceStringValue(getUserNameKey(), userInfo.getUserName());
		preferences.setPreferenceStringValue(getNickNameKey(), userInfo.getNickName());
		preferences.setPreferenceStringValue(getFullNameKey(), userInfo.getStrFullName());
		preferences.setPreferenceStringValue(getAvatarURLKey(), userInfo.getAvatarURL());
		preferences.setPreferenceStringValue(getEmailKey(), userInfo.getEmail());
		preferences.setPreferenceStringValue(getMobileKey(), userInfo.getMobile());
		preferences.setPreferenceStringValue(getWebSiteKey(), userInfo.getWebsite());
		preferences.setPreferenceStringValue(getBioKey(), userInfo.getBio());
		preferences.setPreferenceStringValue(getSexKey(), userInfo.getGender());
		preferences.setPreferenceIntValue(getPlatformTypeKey(), userInfo.getEnPlatFormType().GetValues());
	}

	/**
	 * Saves the in-memory profile, so save() needs userInfo to have been set or read first.
	 */
	private void saveUserInfo() {
		saveUserInfoImp(userInfo);
	}

	/**
	 * Reuses the existing profile object when there is one, so references held elsewhere see the
	 * reloaded values.
	 */
	private void readUserInfoImp() {
		PreferencesWrapper preferences = PreferencesWrapper.getInstanse(context.getApplicationContext());
		if (userInfo == null) {
			userInfo = new GBUserInfo();
		}

		userInfo.setUserId(preferences.getPreferenceStringValue(getUserIdKey()));
		userInfo.setThirdPartId(preferences.getPreferenceStringValue(getThirdPartIdKey()));
		userInfo.setUserName(preferences.getPreferenceStringValue(getUserNameKey()));
		userInfo.setNickName(preferences.getPreferenceStringValue(getNickNameKey())); 
		userInfo.setStrFullName(preferences.getPreferenceStringValue(getFullNameKey()));
		userInfo.setAvatarURL(preferences.getPreferenceStringValue(getAvatarURLKey()));
		userInfo.setEmail(preferences.getPreferenceStringValue(getEmailKey()));
		userInfo.setMobile(preferences.getPreferenceStringValue(getMobileKey()));
		userInfo.setWebsite(preferences.getPreferenceStringValue(getWebSiteKey()));
		userInfo.setBio(preferences.getPreferenceStringValue(getBioKey()));
		userInfo.setGender(preferences.getPreferenceStringValue(getSexKey()));
		userInfo.setEnPlatFormType(PLATFORM_TYPE.GetObject(preferences.getPreferenceIntValue(getPlatformTypeKey())));
		logs("本地读取用户数据一次:" + userInfo);
		// Passes the same object back, so the unknown-type fallback in setUserInfo copies the type
		// onto itself and a stored type that matched nothing stays EN_UNKNOW_PLATFORM.
		setUserInfo(userInfo);
	}

	private void readUserInfo() {
		readUserInfoImp();
	}

	public static String changeHttp(String strURL) {
		String strRet = "";
		if (!strURL.startsWith("https")) {
			if (strURL.startsWith("http")) {
				// only the scheme is switched, the rest of the URL is kept
				strRet = "https" + strURL.substring("http".length());
			}
		} else {
			strRet = strURL;
		}

		return strRet;
	}

	/**
	 * False here; this class's post methods do nothing and never call their handler, so a platform
	 * that shares must override them.
	 */
	public boolean isCanShowShareDialog() {
		return false;
	}

	public void postPhoto(Bitmap bitmap, String strContent, GBUserActionHandler handler) {

	}

	public void postPhotoWithDialog(Bitmap bitmap, String strContent, GBUserActionHandler handler) {

	}


	public void postVideoWithDialog(Uri uri, GBUserActionHandler handler) {

	}

	/**
	 * Returns true without posting anything.
	 */
	public boolean postPhoto(Uri url, Uri urlThumb, String userComments, String strLinkButtonCaption) {

		return true;
	}

	public void postVideo(Uri url, GBUserActionHandler handler) {

	}

	public void save() {
		saveUserInfo();
	}

	/**
	 * Protected, so outside callers reach the stored profile only through getUserInfo.
	 */
	protected void read() {
		readUserInfo();
	}

	private String	appId;
	private String	strAppKey;
	private String	strAppSecret;

	private String	strServerURL;
	private String	strSyncURL;
	private String	strLanguageType	= "en_US";

	public void setLanguageType(String strLanguageType) {
		this.strLanguageType = strLanguageType;
	}

	public String getLanguageType() {
		return strLanguageType;
	}

	public String getServerURL() {
		return strServerURL;
	}

	public void setServerURL(String strServerURL) {
		this.strServerURL = strServerURL;
	}

	public String getStrSyncURL() {
		return strSyncURL;
	}

	public void setStrSyncURL(String strSyncURL) {
		this.strSyncURL = strSyncURL;
	}

	/**
	 * Reads the preference twice: the logged read uses a "" default, while the returned value
	 * comes from the one-argument getter, so what a missing token returns depends on
	 * PreferencesWrapper.
	 */
	public String getToken() {
		PreferencesWrapper preferences = PreferencesWrapper.getInstanse(context.getApplicationContext());
		logs("Preference获取一次Token" + preferences.getPreferenceStringValue(getTokenKey(), "") + "\nTokenKey:" + getTokenKey());
		return preferences.getPreferenceStringValue(getTokenKey());
	}

	public void setToken(String strToken) {
		logs("Preference设置Token:" + strToken);
		PreferencesWrapper preferences = PreferencesWrapper.getInstanse(context.getApplicationContext());
		preferences.setPreferenceStringValue(getTokenKey(), strToken);
	}

	/**
	 * The empty profile is written over every stored field before the token is set to null; the
	 * listener then gets onSuccess(null) on the calling thread.
	 */
	public void logout(GBUserActionHandler listener) {
		userInfo = new GBUserInfo();
		saveUserInfoImp(userInfo);
		setToken(null);
		if (listener != null) {
			listener.onSuccess(null);
		}
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so a cleared token counts as logged out.
	 */
	public boolean isHaveLogin() {
		String strToken = this.getToken();
		return !TextUtils.isEmpty(strToken);
	}

	/**
	 * Always returns true; the values are stored without checks.
	 */
	public boolean setPlatformInfor(String strAppKey, String strAppkeySecret, String strRedirectURL) {

		this.setStrAppKey(strAppKey);
		this.setStrAppSecret(strAppkeySecret);
		this.setStrRedirectURL(strRedirectURL);
		return true;
	}

	/**
	 * set request time out value, default is 30 seconds
	 * 
	 * @param nRequesttime
	 *            : time seconds
	 * @return true: success, false: failure for args
	 */
	public boolean setRequestTimeout(int nRequesttime) {
		// Zero or negative leaves the timeout unchanged and returns false; for example 45 is
		// stored and returns true. setnRequestTimeOut skips this check.
		boolean bRet = true;
		if (nRequesttime <= 0) {
			bRet = false;
		} else {
			setnRequestTimeOut(nRequesttime);
		}

		return bRet;

	}

	/**
	 * Returns the live list, so changes by the caller affect this platform's list.
	 */
	public List<GBUserInfo> getFriendList() {

		return arrFriendList;
	}

	/**
	 * Reads from preferences only while userInfo is null; after logout it holds an empty profile,
	 * so no reload happens.
	 */
	public GBUserInfo getUserInfo() {
		logs("获取一次用户:" + this.userInfo);
		if (userInfo == null) {
			this.read();
		}
		return this.userInfo;
	}

	protected void setFriendList(List<GBUserInfo> arrFriendList) {

		this.arrFriendList = arrFriendList;
	}

	/**
	 * Appends to whatever list is current; it starts as an empty ArrayList, but after
	 * setFriendList(null) this throws.
	 */
	protected void addFriendList(List<GBUserInfo> arrFriendList) {
		this.arrFriendList.addAll(arrFriendList);
		logs("AddFriendList,Now the friendlist is:" + this.arrFriendList);
	}

	/**
	 * Keeps the previous platform type when the new profile's type is unknown: with a current
	 * Twitter profile, an incoming unknown-type profile is changed to Twitter before being stored.
	 * The argument object itself is modified.
	 */
	public void setUserInfo(GBUserInfo userInfo) {
		if (this.userInfo != null && userInfo != null && userInfo.getEnPlatFormType() == PLATFORM_TYPE.EN_UNKNOW_PLATFORM) {
			userInfo.setEnPlatFormType(this.userInfo.getEnPlatFormType());
		}
		this.userInfo = userInfo;
	}

	private String	strRedirectURL;
	protected List<GBUserInfo>	arrFriendList	= new ArrayList<GBUserInfo>();
	private List<GBUserInfo>	arrFollowedList;
	private List<GBUserInfo>	arrFollowsList;
	/**
	 * Only stored and returned in this class.
	 */
	private boolean	saveAccessToken;

	/**
	 * Timeout in seconds, default 30; nRequestTime defaults to 2.
	 */
	private int		nRequestTimeOut;
	private int		nRequestTime;

	private GBUserInfo	userInfo;

	/**
	 * user avatar url, null unless a platform provides one
	 */
	public String getUserAvatarUrl() {
		return null;
	}

	public abstract void login(GBUserActionHandler listener);

	public abstract PLATFORM_TYPE getPlatformType();

	public abstract boolean sendEmailToFriends(ArrayList<String> friends, String strTitle, String strMessage, GBUserActionHandler listener);

	public abstract void requestFriendList(GBUserActionHandler listener);

	public abstract void regist(GBUserActionHandler listener);

	public abstract void IsLogin(GBUserActionHandler listener);

	public abstract String getAccessToken();

	public abstract String getThirtyId(GBUserActionHandler listener);

	public abstract String getFriendAvaterUrlByThirdId(String strId);		// strId 这个id是三方的ID 不是用户ID

	/**
	 * The prefix comes from the runtime class, so a subclass named MyPlatform uses
	 * "MyPlatform_token", and an anonymous subclass, whose simple name is empty, uses "_token".
	 */
	public String getTokenKey() {
		return getClass().getSimpleName() + "_token";
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	protected String getMobileKey() {
		return getClass().getSimpleName() + "_mobile";
	}

	protected String getEmailKey() {
		return getClass().getSimpleName() + "_email";
	}

	protected String getNickNameKey() {
		return getClass().getSimpleName() + "_nick_name";
	}

	protected String getFullNameKey() {
		return getClass().getSimpleName() + "_full_name";
	}

	protected String getUserIdKey() {
		return getClass().getSimpleName() + "_user_id";
	}

	/**
	 * preference key for the user's third part login id
	 */
	protected String getThirdPartIdKey() {
		return getClass().getSimpleName() + "_third_part_id";
	}

	protected String getUserNameKey() {
		return getClass().getSimpleName() + "_username";
	}

	protected String getAvatarURLKey() {
		return getClass().getSimpleName() + "_AvatarURL";
	}

	protected String getWebSiteKey() {
		return getClass().getSimpleName() + "_WebsiteKey";
	}

	protected String getBioKey() {
		return getClass().getSimpleName() + "_BioKey";
	}

	protected String getSexKey() {
		return getClass().getSimpleName() + "_SexKey";
	}

	protected String getPlatformTypeKey() {
		return getClass().getSimpleName() + "_PlatformKey";
	}

	public String getStrAppKey() {
		return strAppKey;
	}

	public void setStrAppKey(String strAppKey) {
		this.strAppKey = strAppKey;
	}

	public String getStrAppSecret() {
		return strAppSecret;
	}

	public void setStrAppSecret(String strAppSecret) {
		this.strAppSecret = strAppSecret;
	}

	public int getnRequestTimeOut() {
		return nRequestTimeOut;
	}

	public void setnRequestTimeOut(int nRequestTimeOut) {
		this.nRequestTimeOut = nRequestTimeOut;
	}

	public int getnRequestTime() {
		return nRequestTime;
	}

	public void setnRequestTime(int nRequestTime) {
		this.nRequestTime = nRequestTime;
	}

	public abstract List<GBUserInfo> getFollowedList();

	public abstract List<GBUserInfo> getFollowsList();

	public abstract void requestFollowedList(GBUserActionHandler listener);

	public abstract void requestFollowsList(GBUserActionHandler listener);

	public abstract void onActivityResult(int nRequestCode, int nResultCode, Intent data);

	public String getStrRedirectURL() {
		return strRedirectURL;
	}

	public void setStrRedirectURL(String strRedirectURL) {
		this.strRedirectURL = strRedirectURL;
	}

	protected List<GBUserInfo> getArrFollowedList() {
		return arrFollowedList;
	}

	protected void setArrFollowedList(List<GBUserInfo> arrFollowedList) {
		this.arrFollowedList = arrFollowedList;
	}

	protected List<GBUserInfo> getArrFollowsList() {
		return arrFollowsList;
	}

	protected void setArrFollowsList(List<GBUserInfo> arrFollowsList) {
		this.arrFollowsList = arrFollowsList;
	}

	protected void logs(String content){
	}

	public boolean isSaveAccessToken() {
		return saveAccessToken;
	}

	public void setSaveAccessToken(boolean saveAccessToken) {
		this.saveAccessToken = saveAccessToken;
	}

	/**
	 * Expects a fully qualified class name; an unknown name prints the stack trace and returns
	 * null.
	 */
	public static Class<?> getGBPlatformClass(String strPlatForm) {
		Class<?> ret = null;
		try {
			ret = Class.forName(strPlatForm);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	protected static String USER_HAVE_NO_AVATER_URL = "USER_HAVE_NO_AVATER_URL";
	
	/**
	 * Default host for the reachability check; subclasses can override it.
	 */
	protected String networkCheckURL(){
		return "www.google.com";
	}
	
	/**
	 * The HttpUtil is created once and shared by all instances; a result code of 0 from a GET with
	 * a timeout of 5 counts as reachable, any other code as not.
	 */
	protected boolean isNetworkAvailable() {
		if (httpUtil == null) {
			httpUtil = new HttpUtil();
		}
		return httpUtil.httpGet(networkCheckURL(), 5, null) == 0;// success
	}
	private static HttpUtil	httpUtil;
	
	
	
	
	/**
	 * Calls the listener directly on whatever thread invokes this, with no hand-off; a null
	 * listener is ignored. The other three helpers below work the same way.
	 */
	public void listenOnSuccessMainThread(GBUserActionHandler listener,final Object obj){
		if (listener==null) {
			return;
		}
		listener.onSuccess(obj);
	}
	
	public void listenOnTimeOutMainThread(GBUserActionHandler listener){
		if (listener==null) {
			return;
		}
		listener.onTimeout();
	}
	
	public void listenOnErrorMainThread(GBUserActionHandler listener,final String strMsg){
		if (listener==null) {
			return;
		}
		listener.onError(strMsg);
	}
	
	public void listenOnCancelMainThread(GBUserActionHandler listener){
		if (listener==null) {
			return;
		}
		listener.onCannel();
	}
	
	
	
	
	
}
