/*
 * Wraps a membership account service for an Android client. Each request method builds a JSON
 * body, posts it with HttpRequest and maps the asynchronous reply onto a GBUserActionHandler:
 * timeouts go to onTimeout, server errors pass their own code, and exceptions and connection
 * failures report "GB2411055". Sign-in replies arrive as JSON text in the response's message
 * field. The getUserInfo overloads turn them into a GBUserInfo and set the token, then setUserInfo
 * and save() persist both. Purchase and resource calls go to one static GBBilling shared by all
 * instances, with this platform passed as the account source.
 */
package com.minetia.common.platforms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.minetia.commom.membership.LoginOwedInfoSuccessBean;
import com.minetia.commom.membership.PartInfoResponse;
import com.minetia.commom.membership.PurchaseVerifyBean;
import com.minetia.commom.membership.RegisterResponseInfo;
import com.minetia.commom.membership.ServiceResponse;
import com.minetia.commom.membership.SignInSucessBean;
import com.minetia.commom.membership.Social;
import com.minetia.commom.membership.ThirtySocial;
import com.minetia.common.billingServer.GBBilling;
import com.minetia.common.billingServer.GBVirtualResourceBean;
import com.minetia.common.membership_v2.GBMemberShip_V2;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;
import com.minetia.core.util.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Membership implementation of GBPlatform. Login, registration, device-token and short-token
 * requests read the user name and password from the inherited user info, so setUserInfo must hold
 * them before those calls.
 */
public class GBMemberShip extends GBPlatform {
	/**
	 * Endpoint paths. All but partyInfo and sendWelcomeEmail are appended to getServerURL(); those
	 * two are appended to getStrSyncURL(). isUserNameExistUrl serves both the batch name check and
	 * the single-name check.
	 */
	String loginUrl = "/member/client/authen";
	String registerUrl = "/member/client/registration";
	String isEmailExistUrl = "/member/client/isEmailExist2";
	String isUserNameExistUrl = "/member/client/isNameExistBatch2";
	String updateDeviceTokenUrl = "/member/server/setDeviesByUser";
	String getTokenByPasswordUrl = "/member/client/authenForTempToken";
	String getTokenByLongTokenUrl = "/member/client/transformToTempToken";
	String isPartIdExistBatch = "/member/client/isPartIdExistBatch";
	String findPwdUrl = "/member/client/findPwd";
	String partyAuth = "/member/client/partyAuth";
	String activation = "/member/client/activation";
	String partyInfo = "/tasklabels/ws/rest/user/partyInfo.json";
	String sendWelcomeEmail = "/tasklabels/ws/rest/user/sendWelcomeEmail.json";
	String partyRelation = "/member/client/partyRelation";
	String sendActiveCode = "/member/client/sendActiveCode";
	String checkExist = "/member/client/checkExist";
	String getInfoByTokenUrl = "/member/client/getInfoByToken";
	/**
	 * Only stored and forwarded to the billing object by setServerUrl_v2; no request built in this
	 * class reads it.
	 */
	String serverUrl_v2 ="";
	boolean flagError = true;
	/**
	 * Static, so every GBMemberShip shares one GBBilling. That includes its owned-product list and
	 * its server URL.
	 */
	private static GBBilling billingServer = null;
	
	/**
	 * Kept for getGBDeviceId in updateDeviceToken and passed on by relationParty to
	 * activitionPartyUser.
	 */
	Context context;
	/**
	 * 构造函数
	 */
	public GBMemberShip(Context context) {
		super(context);
		Log.v("GBMemberShip", "GBMemberShip()");
		this.context = context;
		// The assignment goes through this, but the field is static. Constructing any GBMemberShip
		// replaces the shared billing object for all instances, so a URL set earlier through
		// setServerUrl_v2 must be set again after the newest construction.
		this.billingServer = new GBBilling(null);
	}
	/**
	 * Sets the v2 server URL and passes it on to the billing server.
	 * @param serverUrl_v2
	 */
	public void setServerUrl_v2(String serverUrl_v2){
		this.serverUrl_v2 = serverUrl_v2;
		this.billingServer.setBillingServerURL(serverUrl_v2);
	}
	
	@Override
	public void save() {
		super.save();
	}
	
	// 为了调用super.read()方法
	@Override
	public void read() {
		super.read();
	}

	/**
	 * 返回member平台信息
	 */
	@Override
	public PLATFORM_TYPE getPlatformType() {
		return PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM;
	}

	/**
	 * logout the login
	 */
	@Override
	public void logout(GBUserActionHandler l) {
		// Drops the shared billing object's owned-product list before the base logout runs, so
		// products read for the previous account are not kept for the next one.
		billingServer.setOwnedProductInfoList(null);
		super.logout(l);
	}

    /**
     * True only for a non-null, non-empty code other than "GB2411055". For example, null gives
     * false, "" gives false, "GB2411055" gives false and "GB0103256" gives true. The null test
     * comes first so equals and length are never called on null.
     */
    protected boolean checkResponse(String responseCode){
        return ((responseCode != null) && !responseCode.equals("GB2411055") && (responseCode.length() != 0)) ? true : false;
    }
    
	/**
	 * Posts to the URL passed in user as is, with no server prefix and no https switch. The body
	 * has the form {"status":{"membershipToken":…,"updateUser":…}}. A successful reply is not
	 * parsed: the listener gets onSuccess(null), so the caller learns only which callback fired.
	 */
	public void getServerUserInfoServer(String user,String membershipToken,int isNeedChangerMembership,final GBUserActionHandler listener){
		JsonObject jsobj =new JsonObject();
		jsobj.addProperty("membershipToken", membershipToken);
		jsobj.addProperty("updateUser", isNeedChangerMembership);
		JsonObject obj =new JsonObject();
		obj.add("status", jsobj);
		RequestBean request = new RequestBean(user,obj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		// The callbacks use the mapping shared by the whole class. Every call is guarded by a null
		// check, so a null listener makes the request fire and its outcome be dropped.
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				if(listener!=null){
					listener.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
		
		}
	
	
	/**
	 * Asks whether value, of the kind given by inputType, is already taken; elsewhere in this
	 * class 2 is used for an email. The answer is carried only by which callback fires:
	 * onSuccess(null) or onError with the server's code.
	 */
	public void checkExist(boolean isHttps,int inputType,String value,final GBUserActionHandler listener){
		String url = getServerURL()+checkExist;
		// changeHttp rewrites the URL when isHttps is set. The other methods that take this flag
		// do the same. findPassword, the third-party methods and sendActiveCode always use the
		// plain server URL.
		if(isHttps){
			url=changeHttp(url.toString());
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.addProperty("inputType", inputType);
		jsobj.addProperty("inputValue", value);
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				if(listener!=null){
					listener.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				e.printStackTrace();
				if(listener!=null){
					listener.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
	}

	/**
	 * The sign-in reply's bean, or null once the listener is told "GB2411055" because the reply
	 * can't be read as one.
	 */
	private SignInSucessBean readSignInSucessBean(ServiceResponse response, GBUserActionHandler l) {
		SignInSucessBean signInSucessBean = null;
		try{
			// Gson returns null for a null or empty message and throws on malformed JSON. Both
			// cases leave the bean null here.
			signInSucessBean = new Gson().fromJson(response.getErrorMessage(), SignInSucessBean.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Callers must return when this yields null. The listener has already been told GB2411055,
		// and another callback would report a second outcome.
		if(signInSucessBean == null && l!=null){
			l.onError("GB2411055");
		}
		return signInSucessBean;
	}

	/**
	 * Login by user name is loginByType with inputType 1.
	 */
	public void loginByUserName(boolean isHttps,final boolean bAddFlag, final GBUserActionHandler l) {
		loginByType(1,isHttps,bAddFlag, l);
	}

	/**
	 * Signs in with the stored password and sends type as inputType. bAddFlag true sends
	 * autoAddApp 1 and false sends 0. Unlike ownedLoginByType, the userName field always holds
	 * getUserName(), whatever the type.
	 */
	public void loginByType(final int type, boolean isHttps,final boolean bAddFlag,
			final GBUserActionHandler l) {
		String url = getServerURL()+loginUrl;
		if(isHttps){
			url=changeHttp(url.toString());
		}
		Log.e("URL", url);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId",getAppId());
		jsobj.addProperty("userName", getUserInfo().getUserName());
		jsobj.addProperty("password", getUserInfo().getPassword());
		jsobj.addProperty("inputType", type);
		jsobj.addProperty("autoAddApp", (bAddFlag==true)?1:0);
		
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				SignInSucessBean signInSucessBean = readSignInSucessBean(response, l);
				if(signInSucessBean == null){
					return;
				}
				// getUserInfo(bean) also calls setToken, so the new token is in place before
				// save() persists the user info and the token together.
				setUserInfo(getUserInfo(signInSucessBean));
				save();
				if(l!=null){
					l.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	
	public void getUserInfoByToken(boolean isHttps, final GBUserActionHandler l) {
		String url = getServerURL()+getInfoByTokenUrl;
		if(isHttps){
			url=changeHttp(url.toString());
		}
		Log.e("URL", url);
		// The request body is the current token string itself, not a JSON object.
		RequestBean request = new RequestBean(url,getToken(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				SignInSucessBean signInSucessBean = readSignInSucessBean(response, l);
				if(signInSucessBean == null){
					return;
				}
				// The reply's token is replaced by the token used for the request before mapping.
				// getUserInfo calls setToken with the bean's token, so without this line the
				// stored token would become whatever the reply holds, possibly nothing.
				signInSucessBean.setToken(getToken());
				setUserInfo(getUserInfo(signInSucessBean));
				save();
				if(l!=null){
					l.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * Copies the bean's identity fields into a new GBUserInfo tagged as membership. The user id
	 * becomes text by string concatenation, so 42 becomes "42". The method also calls setToken on
	 * this platform, so mapping a bean changes the stored token even before the result reaches
	 * setUserInfo.
	 */
	public GBUserInfo getUserInfo(SignInSucessBean bean) {
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserName(bean.getUserName());
		userInfo.setUserId(bean.getUserId() + "");
		userInfo.setNickName(bean.getNick());
		userInfo.setPassword(bean.getPassword());
		userInfo.setEmail(bean.getEmail());
		setToken(bean.getToken());
		userInfo.setEnUserType(PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
		return userInfo;
	}
	
	/**
	 * Same mapping for a registration reply, with the same setToken side effect.
	 */
	public GBUserInfo getUserInfo(RegisterResponseInfo rbean) {
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserName(rbean.getUserName());
		userInfo.setUserId(rbean.getUserId() + "");
		userInfo.setNickName(rbean.getNick());
		userInfo.setPassword(rbean.getPassword());
		userInfo.setEmail(rbean.getEmail());
		setToken(rbean.getToken());
		userInfo.setEnUserType(PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
		return userInfo;
	}
	
	/**
	 * Same mapping taken from the nested userInfoDto of an owned-login reply. bean.userInfoDto
	 * must be non-null, or the first access throws NullPointerException.
	 */
	public GBUserInfo getUserInfo(LoginOwedInfoSuccessBean bean) {
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserName(bean.userInfoDto.getUserName());
		userInfo.setUserId(bean.userInfoDto.getUserId() + "");
		userInfo.setNickName(bean.userInfoDto.getNick());
		userInfo.setPassword(bean.userInfoDto.getPassword());
		userInfo.setEmail(bean.userInfoDto.getEmail());
		setToken(bean.userInfoDto.getToken());
		userInfo.setEnUserType(PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
		return userInfo;
	}
	
	/**
	 * Registers the stored user name, password, email, nick name and optional mobile in the
	 * platform's language. nActiveType is sent as sendType and nUserType as userType, and
	 * autoActive is always 1. The one-argument regist overload passes 1 and 2.
	 */
	public void regist(boolean isHttps,int nActiveType, int nUserType,final GBUserActionHandler l) {
		String url = getServerURL()+registerUrl;
		if(isHttps){
			url=changeHttp(url.toString());
		}
		Log.e("URL", url);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode",getAppId());
		jsobj.addProperty("loginName", this.getUserInfo().getUserName());
		jsobj.addProperty("loginPwd", getUserInfo().getPassword());
		jsobj.addProperty("email", getUserInfo().getEmail());
		jsobj.addProperty("language", getLanguageType());
		jsobj.addProperty("nickName", getUserInfo().getNickName());
		// When no mobile is stored, the key is left out of the body entirely rather than sent
		// empty.
		if(getUserInfo().getMobile()!=null){
		jsobj.addProperty("mobile", getUserInfo().getMobile());
		}
		jsobj.addProperty("sendType", nActiveType);
		jsobj.addProperty("userType", nUserType);
		jsobj.addProperty("autoActive", 1);
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {

				Gson gson = new Gson();
				try{
					// Every failure while reading the reply lands in the catch and is reported as
					// GB2411055 instead of success. That includes a null RegisterResponseInfo from
					// an empty message, which makes getToken throw.
					RegisterResponseInfo rri = gson.fromJson(response.getErrorMessage(), RegisterResponseInfo.class);
					// getUserInfo(rri) on the next line calls setToken with the same value again;
					// save() then persists user info and token together.
					setToken(rri.getToken());
					setUserInfo(getUserInfo(rri));
					save();
					if(l!=null){
						l.onSuccess(null);
					}
				}catch(Exception e){
					e.printStackTrace();
					if(l!=null){
						l.onError("GB2411055");
					}
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				e.printStackTrace();
				if(l!=null){
					l.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * Posts the email under the key appId, where checkExist uses appCode. As with checkExist, the
	 * result is only which callback fires, and onSuccess carries null.
	 */
	public void isEmailExist(String strEmail,boolean isHttps, final GBUserActionHandler l) {
		String url = getServerURL()+isEmailExistUrl;
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId",getAppId());
		jsobj.addProperty("email", strEmail);
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				if(l!=null){
					l.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * check user name is exist when the real user name type is telphone and
	 * email.
	 **/
	public void isNameExistBatch(String[] userName,final int type,boolean isHttps, final GBUserActionHandler listener) {
		
		// Sends every name with the same type, built by getUserNameInfo. onSuccess then gets an
		// ArrayList<String> of the names whose reply entry has status 2; an empty list means no
		// entry had that status.
		String url = getServerURL()+isUserNameExistUrl;
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode",getAppId());
		jsobj.add("users",getUserNameInfo(userName,type));		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
				Gson gson = new Gson();
				ArrayList<String> list = new ArrayList<String>();
				ArrayList<Social> socials = new ArrayList<Social>();
				// The message field holds a JSON array of Social entries. The TypeToken gives Gson
				// the element type, so it builds Social objects rather than generic maps.
				socials = gson.fromJson(response.getErrorMessage(),new TypeToken<ArrayList<Social>>(){}.getType());
			
				// status 2 marks an existing name
				for(Social s:socials){
					if(s.getStatus() == 2){
						list.add(s.getUserName());
					}
				}
				
				// For example, replies for name a with status 2 and name b with status 1 give
				// onSuccess(["a"]).
				if(listener!=null){
					listener.onSuccess(list);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
		
	}
	
	
	/**
	 * Builds one object per entry, all with the same inputType. For example, ["a","b"] with type 2
	 * gives [{"userName":"a","inputType":2},{"userName":"b","inputType":2}]. An empty array gives
	 * [], and a null array throws NullPointerException at length.
	 */
	public JsonArray getUserNameInfo(String[] userName,int type) {
		StringBuffer sb = new StringBuffer();
		JsonArray jsArry = new JsonArray();
		int inputType = type;
		for (int i = 0; i < userName.length; i++) {
			String strUserName = userName[i];
			JsonObject jsobj =new JsonObject();
			jsobj.addProperty("userName", strUserName);
			jsobj.addProperty("inputType", inputType);
			jsArry.add(jsobj);
		}
		
		String result = sb.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		
		return jsArry;
		
	}
	
	
	/**
	 * check user name is exist when the real user name type is user name.
	 **/
	public void isUserNameExist(String strUserName,boolean isHttps, final GBUserActionHandler l) {
		// Uses the batch endpoint with a single name of type 1. Unlike isNameExistBatch the reply
		// is not parsed, so the caller gets no per-name status, only onSuccess(null) or an error
		// code.
		String url = getServerURL()+isUserNameExistUrl;
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.add("users", getUserNameInfo(new String[]{strUserName}, 1));
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				if(l!=null){
					l.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	
	/**
	 * Same request shape as isNameExistBatch, with the party ids in the userName fields. The reply
	 * is read as ThirtySocial entries, and the status-2 entries themselves, not their names, are
	 * passed to onSuccess as an ArrayList<ThirtySocial>.
	 */
	public void isPartIdExistBatch(String[] partyId,int type,boolean isHttps, final GBUserActionHandler listener) {
		
		String url = getServerURL()+isPartIdExistBatch;
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode",getAppId());
		jsobj.add("users",getUserNameInfo(partyId,type));		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
				ArrayList<String> list = new ArrayList<String>();
				Gson gson = new Gson();
				ArrayList<ThirtySocial> list1 = new ArrayList<ThirtySocial>();
				ArrayList<ThirtySocial> socials = new ArrayList<ThirtySocial>();
				socials = gson.fromJson(response.getErrorMessage(),new TypeToken<ArrayList<ThirtySocial>>(){}.getType());
				for(ThirtySocial s:socials){
					if(s.getStatus() == 2){
						list1.add(s);
					}
				}
				if(listener!=null){
					listener.onSuccess(list1);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
		
	}
	
	
	
	/**
	 * update the server deviceToken when the token was changed.
	 **/
	public void updateDeviceToken(String strDeviceToken,boolean isHttps, final GBUserActionHandler l) {
		
		// Registers push token strDeviceToken for the stored account. The request carries the
		// device id from DeviceUtil under devies and sysType "android". It authenticates with the
		// stored user name and password using inputType 1, so both must be set first.
		String url = getServerURL()+updateDeviceTokenUrl;
		String sysType = "android";
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("username", this.getUserInfo().getUserName());
		jsobj.addProperty("devies", getGBDeviceId(context));
		jsobj.addProperty("sysType", sysType);
		jsobj.addProperty("password", getUserInfo().getPassword());
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("inputType", 1);
		jsobj.addProperty("pushToken", strDeviceToken);
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				if(l!=null){
					l.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	
	 /**
	  * Delegates to DeviceUtil with the given context. updateDeviceToken calls it with the context
	  * kept from the constructor.
	  */
	 public String getGBDeviceId(Context gbContext){
		 return DeviceUtil.getDeviceId(gbContext);
	}
	
	/**
	 * get short token by user name and password from the server.
	 */
	public void getShortTokenByPassword(boolean isHttps, final GBUserActionHandler l) {
		
		// The temporary token comes back as the reply's message text. It is handed to onSuccess as
		// a String without parsing and is not stored, so the platform's own token stays unchanged.
		String url = getServerURL()+getTokenByPasswordUrl;
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("inputType", 1);
		jsobj.addProperty("userName", getUserInfo().getUserName());
		jsobj.addProperty("password", getUserInfo().getPassword());
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
					String token = response.getErrorMessage();
				if(l!=null){
					l.onSuccess(token);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	
	/**
	 * get short token by long token from the server.
	 */
	public void getShortTokenByLongToken(String strLongToken,boolean isHttps, final GBUserActionHandler l) {
		
		// Exchanges strLongToken for a short token. As in getShortTokenByPassword, the resulting
		// string is passed to onSuccess and not stored.
		String url = getServerURL()+getTokenByLongTokenUrl;
		if(isHttps){
			url=changeHttp(url);
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("token", strLongToken);
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
					String value = response.getErrorMessage();
				if(l!=null){
					l.onSuccess(value);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	
	/**
	 * find password.
	 */
	public void findPassword(String accOrEmail, final GBUserActionHandler l) {
		
		// Always uses the plain server URL and sendType 1. accOrEmail must be non-null, since
		// contains would throw on null.
		String url = getServerURL()+findPwdUrl;
		int inputType = 1;
		if(accOrEmail.contains("@")){
			inputType=2;
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.addProperty("sendType", 1);
		jsobj.addProperty("inputType", inputType);
		jsobj.addProperty("inputValue", accOrEmail);
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
				// Whatever text the server returns in the message field is passed to onSuccess as
				// a String.
				String pwd = response.getErrorMessage();
				if(l!=null){
					l.onSuccess(pwd);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * build the find password request parameters.
	 */
	public String getFindPwdParameters(String appCode,String user,int inputType){
	
		// Builds the same body findPassword sends, using org.json instead of Gson. Exceptions from
		// put are swallowed, leaving s at its initial value.
		String s="";
			try {
				JSONObject findpwd = new JSONObject();  
				findpwd.put("appCode", appCode);
				findpwd.put("sendType", 1);
				findpwd.put("inputType", inputType);
				findpwd.put("inputValue",user );
				s = findpwd.toString();
			} catch (Exception e) {
				
			}
			
		
		return s;
		
	}
	
	/**
	 * user third-party party login.
	 * 
	 * @param platformType
	 *            The login platform type.
	 * @param token
	 *            The access token from the third-party platform,it can be an
	 *            already authorized access token Or an unregistered token.
	 * @param tokenKey
	 *            The access token secret from the third-party platform,it
	 *            can be an already authorized access token Or an unregistered
	 *            token.
	 * @param appVersion
	 *            Your app version.
	 * @param appCode
	 *            The app unique ID.
	 * @param l
	 *            The listener is a callback interface, it can tell you some
	 *            results or errors.
	 */
	public void partyLogin(PLATFORM_TYPE platformType, 
			String token, String tokenKey, int appVersion, final String appCode,
			final GBUserActionHandler l) {
		// Third-party sign-in always uses the plain server URL and sends create 2 in both body
		// forms.
		String url = getServerURL()+partyAuth;
		// fromPlatfromType maps the platform to a third-party type. A mapped value of 1 selects
		// the plain-token body below; any other value selects the token-plus-secret body.
		int platfrom_type = GBMemberShip_V2.MemberShipThirdPartyType.fromPlatfromType(platformType).GetValues();
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("version", appVersion);
		if(platfrom_type == 1){
			jsobj.addProperty("appId",appCode);
			jsobj.addProperty("accessToken", token);
			jsobj.addProperty("create", 2);
			jsobj.addProperty("partyType", platfrom_type);
		}
		else{
			// For other platforms, accessToken holds a nested object serialized to a string, such
			// as {"token":"t","tokenSecret":"s","type":2}. partyType then carries the platform's
			// own GetValues() rather than the mapped value.
			JsonObject jsobj1 = new JsonObject();
			jsobj.addProperty("appId",appCode);
			jsobj1.addProperty("token", token);
			jsobj1.addProperty("tokenSecret", tokenKey);
			
			
			
			jsobj1.addProperty("type", 2);
			jsobj.addProperty("accessToken", jsobj1.toString());
			jsobj.addProperty("create", 2);
			jsobj.addProperty("partyType", platformType.GetValues());
		}
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
				SignInSucessBean signInSucessBean = readSignInSucessBean(response, l);
				if(signInSucessBean == null){
					return;
				}
				setUserInfo(getUserInfo(signInSucessBean));
				save();
				// getUserInfo has already set this same token. It is set and persisted again after
				// the first save(), so the stored token matches the bean.
				String token = signInSucessBean.getToken();
				setToken(token);
				save();
				if(l!=null){
					// Unlike the other sign-in paths, onSuccess receives the reply's error code
					// rather than null, so the caller can read the server's status on success.
					l.onSuccess(response.getErrorCode());
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					l.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * Relates a third-party login with a membership account, activating
	 * the account when the server reports it as not yet activated.
	 * 
	 * @param displayName
	 *            The new user name will be created.
	 * @param email
	 *            The user email, used after activation.
	 * @param tokens
	 *            The access token from the third-party platform.
	 * @param tokenKey
	 *            The access token secret from the third-party platform.
	 * @param platformType
	 *            The login platform type.
	 * @param appcode
	 *            Your app code.
	 * @param l
	 *            The listener is a callback interface, it can tell you some
	 *            results or errors.
	 */
	public void relationParty(String displayName, final String email,
			final String tokens, String tokenKey, PLATFORM_TYPE platformType,
			final String appcode, final GBUserActionHandler l) {
		// Generates a six-digit numeric password with SecureRandom, one digit 0 to 9 per pass. For
		// example, draws 0,4,7,3,9,1 give "047391". Because it is a string, leading zeros are
		// kept, giving 10^6 possible values.
		SecureRandom random = new SecureRandom();
		StringBuilder passwordBuilder = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			passwordBuilder.append(random.nextInt(10));
		}
		String password = passwordBuilder.toString();
		String url = getServerURL()+partyRelation;
		// Mapped the same way as in partyLogin. A mapped value of 1 sends the token directly; any
		// other value sends the token-plus-secret JSON string with the platform's own value.
		final int partyType = GBMemberShip_V2.MemberShipThirdPartyType.fromPlatfromType(platformType).GetValues();
		JsonObject jsobj = new JsonObject();
		// The email field is filled from strEmail, which is null here. The email parameter reaches
		// only activitionPartyUser, on the activation path.
		String  strEmail = null;
		jsobj.addProperty("appId",appcode);
		jsobj.addProperty("username", displayName);
		jsobj.addProperty("password", password);
		// Every relation request sends fixed userType 1, sendType 0, language en_US and relation
		// 1.
		jsobj.addProperty("userType",1);
		jsobj.addProperty("sendType",0);
		jsobj.addProperty("language", "en_US");
		jsobj.addProperty("email", strEmail);
		if(partyType==1){
			
		
			jsobj.addProperty("partyType", partyType);
			jsobj.addProperty("accessToken",tokens);
		}else{
			jsobj.addProperty("partyType", platformType.GetValues());
			JsonObject  jsobj1 =new JsonObject();
			jsobj1.addProperty("token", tokens);
			jsobj1.addProperty("tokenSecret", tokenKey);
			jsobj1.addProperty("type", 2);
			jsobj.addProperty("accessToken",jsobj1.toString());
		}
		jsobj.addProperty("relation",1);
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				
				SignInSucessBean signInSucessBean = readSignInSucessBean(response, l);
				if(signInSucessBean == null){
					return;
				}
				// On direct success the account is stored the same way as in partyLogin, but the
				// listener receives null.
				setUserInfo(getUserInfo(signInSucessBean));
				save();
				String token = signInSucessBean.getToken();
				setToken(token);
				save();
				if(l!=null){
					l.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(l!=null){
					l.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(l!=null){
					// With code GB0103256, the error message holds a sign-in bean. Its user info
					// is stored, and its token becomes the activation code for
					// activitionPartyUser, whose four outcomes are forwarded to l. All of this
					// sits inside the l null check, so with a null listener no activation request
					// is made.
					if(response.getErrorCode().equals("GB0103256")){
						Gson gson = new Gson();
						SignInSucessBean signInSucessBean = null;
						signInSucessBean = gson.fromJson(response.getErrorMessage(), SignInSucessBean.class);
						setUserInfo(getUserInfo(signInSucessBean));
						save();
						String token = signInSucessBean.getToken();
						save();
						// getUserInfo above has already stored this token through setToken. Here
						// it is used only as the activation code.
						activitionPartyUser(context,signInSucessBean,token,email,appcode,new GBUserActionHandler() {
							
							@Override
							public void onTimeout() {
								if(l!=null){
									l.onTimeout();
								}
							}
							
							@Override
							public void onSuccess(Object object) {
								if(l!=null){
								l.onSuccess(null);
								}
							}
							
							@Override
							public void onError(String error) {
								if(l!=null){
									l.onError(error);
									}
							}
							
							@Override
							public void onCannel() {
								if(l!=null){
									l.onCannel();
									}
							}
						});
					}else{
					 l.onError(response.getErrorCode());
					 }
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(l!=null){
					l.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(l!=null){
					l.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * activition third party user
	 * @param context
	 * Android application Context
	 * @param signInBean
	 * The sign in result whose user name is activated.
	 * @param token
	 * The activation code.
	 * @param email
	 * Optional. When set, the user is combined with it and a welcome email is sent.
	 * @param appcode
	 * Your app code.
	 * @param listener
	 * The listener is a callback interface, it can tell you some results or errors.
	 */
	public void activitionPartyUser(Context context, final SignInSucessBean signInBean, final String token, final String email, String appcode,final GBUserActionHandler listener) {
		// Posts appCode, the bean's user name as loginName and the given token as activateCode.
		// signInBean must be non-null.
		String url = getServerURL()+activation;
		System.out.println("activitionPartyUserURL======"+url);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", appcode);
		jsobj.addProperty("loginName", signInBean.getUserName());
		jsobj.addProperty("activateCode", token);
		
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				SignInSucessBean signInSucessBean = readSignInSucessBean(response, listener);
				if(signInSucessBean == null){
					return;
				}
				// The activated account's token from the reply replaces the activation code as the
				// stored token. The follow-up email requests authenticate with it.
				String realtoken = signInSucessBean.getToken();
				setUserInfo(getUserInfo(signInSucessBean));
				setToken(realtoken);
				save();
				// When an email is given, both follow-ups start with null listeners and are not
				// awaited. listener.onSuccess fires right after they are issued, and their
				// outcomes are never reported.
				if(email != null){
					 combineUserwithEmail(realtoken,email,null);
					 sendWelcomeEmail(realtoken,email,null);
				}
				if(listener!=null){
					listener.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
	}
	
	/**
	 * Posts the membership token and email to the sync server's partyInfo path. The reply is read
	 * as PartInfoResponse and passed whole to onSuccess. listener may be null, as
	 * activitionPartyUser passes it.
	 */
	public void combineUserwithEmail(String token,String email,final GBUserActionHandler listener) {
		String url = getStrSyncURL()+partyInfo;
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("membershipToken", token);
		jsobj.addProperty("email", email);
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), PartInfoResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<PartInfoResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					PartInfoResponse response) {
				
				if(listener!=null){
					listener.onSuccess(response);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, PartInfoResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
	}
	
	
	/**
	 * Same shape as combineUserwithEmail against the welcome-email path, with the address sent
	 * under receiver.
	 */
	public void sendWelcomeEmail(String token,String email,final GBUserActionHandler listener) {
		String url = getStrSyncURL()+sendWelcomeEmail;
		System.out.println("sendWelcomeURL======="+url);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("membershipToken", token);
		jsobj.addProperty("receiver", email);
		System.out.println("sendWelcomeEmailJson======"+jsobj);
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), PartInfoResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<PartInfoResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					PartInfoResponse response) {
				if(listener!=null){
					listener.onSuccess(response);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, PartInfoResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}

			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
	}
	
	@Override
	public void regist(GBUserActionHandler l) {
		boolean isHttps = false;
		// Defaults: plain HTTP, sendType 1 and userType 2.
		regist(isHttps, 1, 2, l);
	}

	@Override
	public void login(GBUserActionHandler l) {
		boolean isHttps = false;
		boolean bAddFlag = false;
		// Defaults: plain HTTP, no autoAddApp and a login by user name.
		loginByUserName(isHttps, bAddFlag, l);
	}

	@Override
	public void IsLogin(GBUserActionHandler l) {
		
	}

	@Override
	public void requestFriendList(GBUserActionHandler l) {
		
	}

	public boolean postPhoto(Bitmap bitmap,String content) {
		return false;
	}

	/**
	 * Requests an activation code for loginName under app appId, delivered by the method given in
	 * nSendType. It always uses the plain server URL, and onSuccess carries null.
	 */
	public void sendActiveCode(String appId,String loginName ,int nSendType,int inputType,final GBUserActionHandler listener) {
		String url = getServerURL()+sendActiveCode;
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", appId);
		jsobj.addProperty("loginName", loginName);
		jsobj.addProperty("sendType", nSendType);
		RequestBean request = new RequestBean(url,jsobj.toString(), getnRequestTime(),
				getnRequestTimeOut(), ServiceResponse.class,
				RequestBean.HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {

			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request,
					ServiceResponse response) {
				if(listener!=null){
					listener.onSuccess(null);
				}

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if(listener!=null){
					listener.onError(response.getErrorCode());
				}

			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}

			@Override
			public void onConnectError(RequestBean request, int errorStatus) {
				if(listener!=null){
					listener.onError("GB2411055");
				}
			}
		});
	}

	@Override
	public boolean sendEmailToFriends(ArrayList<String> emailAdress,
			String title, String text, GBUserActionHandler handler) {
		return false;
	}

	@Override
	public String getFriendAvaterUrlByThirdId(String thirdId) {
		return null;
	}

	@Override
	public void requestFollowsList(GBUserActionHandler handler) {
		
	}

	@Override
	public void requestFollowedList(GBUserActionHandler handler) {
		
	}

	@Override
	public List<GBUserInfo> getFollowsList() {
		return null;
	}

	@Override
	public List<GBUserInfo> getFollowedList() {
		return null;
	}

	@Override
	public String getThirtyId(GBUserActionHandler handler) {
		return null;
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	/**
	 * Chooses the login identifier from type: 2 uses the stored email, 3 the stored mobile, and 1
	 * or any other value the user name. For example, type 7 falls to the default and uses the user
	 * name. The shared billing object then signs in with that identifier, the stored password and
	 * MemberShipUserType.GetObject(type).
	 */
	public void ownedLoginByType(int type, boolean isHttps, boolean bAddFlag,
			final GBUserActionHandler l) {
		String usrname;
		switch(type)
		{
		case 2:
			usrname = getUserInfo().getEmail();
			break;
		case 3:
			usrname = getUserInfo().getMobile();
			break;
		case 1:
		default:
			usrname = getUserInfo().getUserName();
			break;
		}
		billingServer.ownedLoginByType(GBMemberShip_V2.MemberShipUserType.GetObject(type),usrname, getUserInfo().getPassword(), this, isHttps, bAddFlag, l);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * This and the following purchase and resource methods forward to the shared billing object,
	 * always passing this platform. Results arrive only through l.
	 */
	public void owned(boolean isHttps, GBUserActionHandler l) {
		billingServer.owned(isHttps, this, l);
	}

	public void verifyPurchase(PurchaseVerifyBean bean,
			boolean isHttps, GBUserActionHandler l) {
		billingServer.verifyPurchase(bean, isHttps, this, l);
	}

	public void addResource(List<GBVirtualResourceBean> vrtuResList,
			boolean isHttps, GBUserActionHandler l) {
		billingServer.addResource(vrtuResList, isHttps, this, l);
	}

	public void addResource(List<GBVirtualResourceBean> vrtuResList,
			String note, boolean isHttps, GBUserActionHandler l) {
		billingServer.addResource(vrtuResList, note, isHttps, this, l);
	}

	public void exchangeResource(GBVirtualResourceBean from,
			GBVirtualResourceBean to, boolean isHttps, GBUserActionHandler l) {
		billingServer.exchange(from, to, isHttps, this, l);
	}

	public void consumption(GBVirtualResourceBean resBean,
			boolean isHttps, GBPlatform platform, GBUserActionHandler l) {
		billingServer.consumption(resBean, isHttps, this, l);
	}

	/**
	 * Returns the list held by the shared billing object. logout clears it, and it belongs to
	 * whichever GBMemberShip was constructed last.
	 */
	public ArrayList<LoginOwedInfoSuccessBean.ResourceBean> getOwnedProductInfoList() {
		return billingServer.getOwnedProductInfoList();
	}
}
