/*
 * Client for a membership web service: it registers users, logs them in and out, edits profiles,
 * credentials and push devices, and links or unlinks third-party accounts, keeping the resulting
 * session on the GBPlatform base. Many operations come in two styles. Callback methods build a
 * JSON body with putOpt and post it to getServerURL() plus a fixed path, optionally rewritten by
 * changeHttp; the reply goes through httpRequestBeanResponse or its bitmap or list variant into a
 * GBMemberShipV2Handler. Ref methods put the fields into a HashMap, call MemberShipHttpService
 * through RetrofitHttpMethods and subscribe the caller's Subscriber. Callback methods that return
 * a user usually run configData, toUserInfo, setUserInfo and save before notifying the caller,
 * while Ref methods leave local state alone, except logoutRef.
 */
package com.minetia.common.membership_v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;
import com.minetia.core.http.RetrofitHttpMethods;
import com.minetia.core.util.ConnectedUtil;
import com.minetia.core.util.DeviceUtil;
import com.minetia.core.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Relies on inherited GBPlatform members for the session token, user info, app id, server URL,
 * language, request timing and persistence. The small enums below turn each request option into
 * the integer put in the body, and turn a number back into an option through GetObject.
 */
public class GBMemberShip_V2<T> extends GBPlatform {
    /**
     *
     * @category enum for inputType
     */
    public enum MemberShipUserType{
        /**
         * These numbers are sent as inputType or userType. For example, login with
         * MemberShip_UserType_Email puts 2 in the body.
         */
        MemberShip_UserType_UserName(1),
        MemberShip_UserType_Email(2),
        MemberShip_UserType_Mobile(3);
        /**
         * This is the wire number for the constant. It has no access modifier and is not final, so
         * code in the same package can read it directly as well as through GetValues.
         */
        int nValues;
        private MemberShipUserType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        /**
         * Compares by wire number only. GetObject uses it to find the constant that matches a
         * number read from elsewhere.
         */
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * Scans values() in declaration order and returns the first constant whose number matches.
         * The numbers are distinct, so at most one can match. Any other number falls back to
         * UserName: GetObject(3) gives Mobile, while GetObject(0) or GetObject(-1) gives
         * MemberShip_UserType_UserName.
         */
        public static MemberShipUserType GetObject(int nNum){
            MemberShipUserType[] nEnums = MemberShipUserType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_UserType_UserName;
        }
    }
    /**
     *
     * @category enum for sendType
     */
    public enum MemberShipInfoSendType{
        /**
         * Used as the sendType field by register, findPwd and resetPwd. 0 means no message is
         * sent, 1 means email and 2 means mobile.
         */
        MemberShip_Send_None(0),
        MemberShip_Send_Email(1),
        MemberShip_Send_Mobile(2);
        int nValues;
        private MemberShipInfoSendType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * The fallback is Email, not None. GetObject(5) therefore returns a type that sends a
         * message, and only an explicit 0 maps to MemberShip_Send_None.
         */
        public static MemberShipInfoSendType GetObject(int nNum){
            MemberShipInfoSendType[] nEnums = MemberShipInfoSendType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_Send_Email;
        }
    }
    /**
     *
     * @category enum for autoActive
     */
    public enum MemberShipActiveType{
        /**
         * Sent as autoActive by register and registerRef, and as activation by the third-party
         * login calls.
         */
        MemberShip_Active_Auto(1),
        MemberShip_Active_Normal(2);
        int nValues;
        private MemberShipActiveType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * Any number other than 1 or 2 resolves to MemberShip_Active_Auto. For example,
         * GetObject(0) is treated as automatic activation.
         */
        public static MemberShipActiveType GetObject(int nNum){
            MemberShipActiveType[] nEnums = MemberShipActiveType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_Active_Auto;
        }
    }
    /**
     *
     * @category enum for pushServerType
     */
    public enum MemberShipPushServerType{
        /**
         * Sent as pushServerType when push devices are added or removed.
         */
        MemberShip_PushServerType_Official(1),
        MemberShip_PushType_Baidu(2),
        MemberShip_PushType_JPUSH(3);
        int nValues;
        private MemberShipPushServerType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * Falls back to MemberShip_PushServerType_Official, so GetObject(0) or GetObject(4)
         * returns the value 1 constant.
         */
        public static MemberShipPushServerType GetObject(int nNum){
            MemberShipPushServerType[] nEnums = MemberShipPushServerType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_PushServerType_Official;
        }
    }
    /**
     *
     * @category enum for pushType
     */
    public enum MemberShipPushType{
        /**
         * Sent as pushType by sendPN. 0 targets both systems and 1 or 2 targets a single one.
         */
        MemberShip_PushType_All(0),
        MemberShip_PushType_iOS(1),
        MemberShip_PushType_Android(2);
        int nValues;
        private MemberShipPushType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * Unknown numbers map to MemberShip_PushType_All (value 0), so a bad number widens the
         * target rather than narrowing it.
         */
        public static MemberShipPushType GetObject(int nNum){
            MemberShipPushType[] nEnums = MemberShipPushType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_PushType_All;
        }
    }

    /**
     *
     * @category enum for partyType
     */
    public enum MemberShipThirdPartyType{
        /**
         * The wire numbers are not contiguous (1, 2, 3, 6, 7, 9, 8, 12), and BeanGo (8) is
         * declared after GooglePlus (9). GetObject matches by value, so declaration order does not
         * affect lookups.
         */
        MemberShip_ThirdParty_Facebook(1),
        MemberShip_ThirdParty_Twitter(2),
        MemberShip_ThirdParty_SinaWB(3),
        MemberShip_ThirdParty_instagram(6),
        MemberShip_ThirdParty_WeChat(7),
        MemberShip_ThirdParty_GooglePlus(9),
        MemberShip_ThirdParty_BeanGo(8),
        MemberShip_ThirdParty_UnKown(12);
        int nValues;
        private MemberShipThirdPartyType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * The fallback is Facebook, not UnKown. GetObject(4) or GetObject(10) returns
         * MemberShip_ThirdParty_Facebook, and only an explicit 12 yields
         * MemberShip_ThirdParty_UnKown.
         */
        public static MemberShipThirdPartyType GetObject(int nNum){
            MemberShipThirdPartyType[] nEnums = MemberShipThirdPartyType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_ThirdParty_Facebook;
        }

        /**
         * Maps a party type to the platform constant that third-party login and registration store
         * on the user info. A null argument throws NullPointerException, because Java cannot
         * switch on a null enum. MemberShip_ThirdParty_UnKown has no case of its own and falls to
         * the default, EN_UNKNOW_PLATFORM.
         */
        public static PLATFORM_TYPE toPlatfromType(MemberShipThirdPartyType thirdPartyType){
            PLATFORM_TYPE type;
            switch (thirdPartyType){
                case MemberShip_ThirdParty_Facebook:
                    type = PLATFORM_TYPE.EN_FACEBOOK_PLATFORM;
                    break;
                case MemberShip_ThirdParty_GooglePlus:
                    type = PLATFORM_TYPE.EN_GOOGLEPLUS_PLATFORM;
                    break;
                case MemberShip_ThirdParty_instagram:
                    type = PLATFORM_TYPE.EN_INSTAGRAM_PLATFORM;
                    break;
                case MemberShip_ThirdParty_Twitter:
                    type = PLATFORM_TYPE.EN_INSTAGRAM_PLATFORM;
                    break;
                case MemberShip_ThirdParty_SinaWB:
                    type = PLATFORM_TYPE.EN_SINAEB_PLATFORM;
                    break;
                case MemberShip_ThirdParty_WeChat:
                    type = PLATFORM_TYPE.EN_WECHAT_PLATFORM;
                    break;
                case MemberShip_ThirdParty_BeanGo:
                    type = PLATFORM_TYPE.EN_BEANGO_PLATFORM;
                    break;
                default:
                    type = PLATFORM_TYPE.EN_UNKNOW_PLATFORM;
            }
            return type;
        }
        /**
         * Reverse lookup from a platform constant. Any platform not listed here,
         * EN_MEMEBERSHIP_PLATFORM included, falls to the default and becomes
         * MemberShip_ThirdParty_UnKown, and a null argument throws NullPointerException.
         */
        public static MemberShipThirdPartyType fromPlatfromType(PLATFORM_TYPE platformType){
            MemberShipThirdPartyType type;
            switch (platformType){
                case EN_FACEBOOK_PLATFORM:
                    type = MemberShip_ThirdParty_Facebook;
                    break;
                case EN_INSTAGRAM_PLATFORM:
                    type = MemberShip_ThirdParty_instagram;
                    break;
                case EN_TWITTER_PLATFORM:
                    type = MemberShip_ThirdParty_Twitter;
                    break;
                case EN_GOOGLEPLUS_PLATFORM:
                    type = MemberShip_ThirdParty_GooglePlus;
                    break;
                case EN_SINAEB_PLATFORM:
                    type = MemberShip_ThirdParty_SinaWB;
                    break;
                case EN_WECHAT_PLATFORM:
                    type = MemberShip_ThirdParty_WeChat;
                    break;
                case EN_BEANGO_PLATFORM:
                    type = MemberShip_ThirdParty_BeanGo;
                    break;
                default:
                    type = MemberShip_ThirdParty_UnKown;
            }
            return type;
        }
    }
    /**
     *
     * @category enum for create
     */
    public enum MemberShipAccCreateType{
        /**
         * Sent as the create field of third-party login, where it decides whether a membership
         * account may be made from the third-party account.
         */
        MemberShip_AccCreate_AutoCreate(1),
        MemberShip_AccCreate_NotAutoCreate(2);
        int nValues;
        private MemberShipAccCreateType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * Unknown numbers resolve to MemberShip_AccCreate_NotAutoCreate (2). A bad value therefore
         * never selects automatic creation.
         */
        public static MemberShipAccCreateType GetObject(int nNum){
            MemberShipAccCreateType[] nEnums = MemberShipAccCreateType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_AccCreate_NotAutoCreate;
        }
    }
    /**
     *
     * @category enum for relationType
     */
    public enum MemberShipRelationType{
        MemberShip_RelationType_NoExistToCrtAcc_ExistNotToMatch(1),//(第三方帐号不存在，强制创建新的应用帐号，绑定该第三方账号，若应用下帐号存在，抛出错误)
        MemberShip_RelationType_NoExistNotToCrtAcc_ExistToMatch(2),//(第三方帐号不存在，应用帐号存在，需要判断用户传入密码是否与应用帐号密码一致，一致则进行绑定，否则则进行错误抛出，若不存在应用帐号，抛出错误)
        MemberShip_RelationType_NoExistToCrtAcc_ExistToMatch(3);//(第三方帐号不存在，若应用帐号存在，需要判断用户传入密码是否与应用帐号密码一致，一致则进行绑定，否则则创建应用帐号并进行绑定)
        int nValues;
        private MemberShipRelationType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * An unmatched number falls back to value 1, the strategy that always creates a new
         * account.
         */
        public static MemberShipRelationType GetObject(int nNum){
            MemberShipRelationType[] nEnums = MemberShipRelationType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_RelationType_NoExistToCrtAcc_ExistNotToMatch;
        }
    }
    /**
     *
     * @category enum for autoAddApp
     */
    public enum MemberShipAccExistAddAppType{
        /**
         * Sent as autoAddApp on login and loginRef.
         */
        MemberShip_AccAddExistApp_AutoAdd(1),
        MemberShip_AccAddExistApp_NotAutoAdd(2);
        int nValues;
        private MemberShipAccExistAddAppType(int value){
            this.nValues = value;
        }
        public int GetValues(){
            return nValues;
        }
        public boolean Compare(int nNum){
            return this.nValues == nNum;
        }
        /**
         * Unknown numbers resolve to MemberShip_AccAddExistApp_AutoAdd (1).
         */
        public static MemberShipAccExistAddAppType GetObject(int nNum){
            MemberShipAccExistAddAppType[] nEnums = MemberShipAccExistAddAppType.values();
            for (int i = 0; i < nEnums.length; i++) {
                if(nEnums[i].Compare(nNum) == true){
                    return nEnums[i];
                }
            }
            return MemberShip_AccAddExistApp_AutoAdd;
        }
    }

    /**
     * This is the result contract for every callback-style method. The request helpers call
     * onError and then onTimeout when a request times out, so a handler sees both calls. Nothing
     * in these helpers calls onCancel itself; the wrapper handlers only pass it on.
     */
    public interface GBMemberShipV2Handler<T>{
        void onSuccess(T obj);
        void onError(String strError);
        void onTimeout();
        void onCancel();
    }

    /**
     * Kept so the Ref methods can pass it to the static getVerName. The other calls use the
     * inherited getContext().
     */
    Context context;
    /**
     * super(context) has to run first. The field is then set and read() loads any state stored by
     * an earlier save(), so the saved token and user are in place before the first request.
     */
    public GBMemberShip_V2(Context context) {
        super(context);
        this.context = context;
        read();
    }

    /**
     * Set only by configData from the server's isFirstLogin number, and cleared by logout. It
     * stays false until a login, register, bind or unbind reply has been processed.
     */
    private boolean isFirstLogin = false;

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    /**
     * The device id goes into request bodies under the key "devies". login uses this method and
     * most others use devies(); both return the same value.
     */
    public String device(){
        return DeviceUtil.getDeviceId(getContext());
    }
    public String sysType(){
        return "android";
    }
    /**
     * Alias of device(), named after the "devies" body key it fills.
     */
    public String devies(){
        return device();
    }
    /**
     * Membership login and register tag the stored user with this same constant. Third-party flows
     * tag it with toPlatfromType(partyType) instead.
     */
    @Override
    public GBMemberShip_V2.PLATFORM_TYPE getPlatformType(){
        return PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM;
    }

    /**
     * 保存用户信息
     */
    @Override
    public void save() {
        // Every callback method that stores a user calls this after setUserInfo and before
        // notifying its listener, so the stored copy is written first.
        super.save();
    }

    /**
     * 读取保存的用户信息
     */
    @Override
    public void read() {
        // Called from the constructor as well as by external callers.
        super.read();
    }

    @Override
    public void logout(GBUserActionHandler listener){
        // The flag is cleared before the base class logs out. The network logout methods call this
        // with a null listener.
        this.isFirstLogin = false;
        super.logout(listener);
    }

    /**
     * Log tag used by the request helpers for request URLs, outcomes and error codes.
     */
    static final String TAG = "GBMemberShip_V2";

    /**
     * Each callback method appends one of these paths to getServerURL(). The Ref methods reach
     * their endpoints through MemberShipHttpService and do not read these constants.
     */
    static final String registerUrl = "/ws/rest/memws/signup" ;// 注册
    static final String isNameExistBatchUrl = "/ws/rest/memws/isNameExistBatch";// 批量查询用户名是否存在
    static final String isUserNameExistUrl = "/ws/rest/memws/isUserNameExist" ;// 查询用户名是否存在
    static final String loginUrl = "/ws/rest/memws/login" ;// 登录
    static final String logoutUrl = "/ws/rest/memws/logout"; // 注销
    static final String setDeviesByToken = "/ws/rest/memws/setDeviesByToken"; // 重置登陆设备
    static final String getUserInfoByTokenUrl = "/ws/rest/memws/getUserInfo"; // 获取用户信息
    static final String updateUserInfoByTokenUrl = "/ws/rest/memws/updateUserInfo"; //设置用户信息
    static final String updateUserInfoWithFilesUrl = "/ws/rest/memws/updateUserInfoWithFiles" ;// 设置用户信息，含上传头像，封面
    static final String findPwdUrl = "/ws/rest/memws/forgetPassword"; //找回密码
    static final String resetPwdUrl = "/ws/rest/memws/resetPassword"; //重置密码
    static final String addPNDevicesUrl = "/ws/rest/memws/addPNDevices"; //增加新的设备
    static final String removePNDevicesUrl = "/ws/rest/memws/removePNDevices"; //移除设备
    static final String sendPNUrl = "/ws/rest/memws/sendPN"; //发送PN（push notification）信息
    static final String updateCredientialUrl = "/ws/rest/memws/updateCrediential"; //更新身份证件
    static final String confirmCredientialChangedUrl = "/ws/rest/memws/confirmCredientialChanged"; //确认证件是否改动
    static final String getFriendsUrl = "/ws/rest/memws/getFriend"; // 获取好友
    static final String callAfterThridPartyLoginUrl = "/ws/rest/memws/callAfterThridPartyLogin"; //第三方登陆接口
    static final String thirdPartyChangePassWordUrl = "/ws/rest/memws/thirdPartyChangePassWord"; //第三方登陆改密码接口
    static final String bindExistingAccountUrl = "/ws/rest/memws/bindExistingAccount"; //帐号绑定
    static final String bindNewAccountUrl = "/ws/rest/memws/bindNewAccount"; //注册MemberShip帐号并绑定第三方帐号
    static final String unbindAccountUrl = "/ws/rest/memws/unbindAccount"; //帐号解绑


    /**
     *
     * 将http URL转换为https URL，非http开头的URL返回空字符串
     */
    public static String changeHttp(String url){
        String httpsUrl = "";
        if(!url.startsWith("https")){
            if(url.startsWith("http")){
                httpsUrl = url.replace("http","https");
            }
        }else{
            httpsUrl = url;
        }
        return httpsUrl;
    }

    /**
     * Every reply that carries user data passes through this single conversion point.
     */
    private GBUserInfo toUserInfo(UserInfoDtoBean bean){
        GBUserInfo usrInfo = GBUserInfo.from(bean);
        return usrInfo;
    }
    /**
     * The token is replaced only when the reply carries one, so a reply without a token keeps the
     * current session. Any non-zero isFirstLogin counts as a first login: 1 or 2 gives true and 0
     * gives false.
     */
    private void configData(UserInfoDtoBean bean){
        if(bean.getToken() != null){
            setToken(bean.getToken());
        }
        isFirstLogin = (bean.getIsFirstLogin() != 0);
    }

    /**
     * Shared request path for the callback methods. It chooses between a JSON POST and a multipart
     * form, checks connectivity, then converts the reply data to dataClz and passes it to the
     * listener. All failures reach the listener as onError with a string code.
     */
    private  <T> void httpRequestBeanResponse(String postBody,File file1,File file2,String url,final Class<T> dataClz,final GBMemberShipV2Handler<T> listener){
        Log.v(TAG,"请求Url"+url);
        RequestBean request = null;
        // A multipart form is used as soon as either file is non-null. Both upload slots are then
        // added, so a call with only an avatar still registers "file2" with a null file.
        if(file1 ==null && file2 == null){
            request = new RequestBean(url, postBody, getnRequestTime(), getnRequestTimeOut(), GBResponseBean_V2.class, RequestBean.HttpMethod.POST);
        }else{
            request = new RequestBean(url, postBody, getnRequestTime(), getnRequestTimeOut(), GBResponseBean_V2.class, RequestBean.HttpMethod.POST_FORM);
            request.addUploadFile("file1",file1); // file1 为头像
            request.addUploadFile("file2",file2); // file2 为封面
        }
        // When offline, no request is made and onError("pub_err_nointernet") is called directly.
        // Unlike the HTTP callbacks below, this branch does not check the listener, so callers
        // must pass a non-null one.
        if(!ConnectedUtil.isConnected(getContext())){
            listener.onError("pub_err_nointernet");
        }else{
            HttpRequest.httpRequest(request, new HttpListener<GBResponseBean_V2<T>>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

                }

                @Override
                public void onSuccess(RequestBean requestBean, GBResponseBean_V2<T> response) {
                    // The HTTP callbacks check for a null listener, so on those paths a null
                    // listener only discards the result.
                    if(listener != null){
                        // A new lenient Gson is built for each reply.
                        Gson gson = new GsonBuilder().setLenient().create();
                        {
                            // The request is declared with the raw GBResponseBean_V2 class, so
                            // data does not arrive as an instance of dataClz. Writing it back to
                            // JSON and reading it again as dataClz gives the listener a typed
                            // object. With Object.class the data simply stays a generic structure.
                            String dataJSStr = gson.toJson(response.getData());
                            Log.v(TAG, "memberShip 请求成功");
                            T data = gson.fromJson(dataJSStr, dataClz);
                            listener.onSuccess(data);
                        }

                    }
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    // A timeout reports the code "GB2411059" through onError first and then calls
                    // onTimeout, so a handler that reacts to both will react twice.
                    Log.v(TAG, "memberShip 请求超时");
                    if(listener != null){
                        listener.onError("GB2411059");
                        listener.onTimeout();
                    }
                }

                @Override
                public void onError(RequestBean requestBean, GBResponseBean_V2<T> response) {
                    // The server's own error code is passed on unchanged as the onError string.
                    Log.v(TAG, "memberShip 请求错误 错误码:"+response.getErrorCode()+"错误信息:"+response.getErrorMessage());
                    if(listener != null){
                        listener.onError(response.getErrorCode());
                    }
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    // Exceptions and connection errors both report "GB2411055", and the numeric
                    // errorCode of a connection error is dropped. The listener cannot tell these
                    // two cases apart.
                    Log.v(TAG, "memberShip 请求异常");
                    e.printStackTrace();
                    if(listener != null){
                        listener.onError("GB2411055");
                    }
                }

                @Override
                public void onConnectError(RequestBean requestBean, int errorCode) {
                    Log.v(TAG, "memberShip 请求异常");
                    if(listener != null){
                        listener.onError("GB2411055");
                    }
                }
            });
        }
    }
    /**
     * Always sends a multipart form. Each bitmap is first written to the cache directory as a JPEG
     * at quality 100, under the fixed names "file1_Avatar_Menu" and "file2_Cover_Menu". These
     * writes happen before the connectivity check, so an offline call still writes the files.
     */
    private  <T> void httpRequestBeanResponseWithBitmap(String postBody,Bitmap file1,Bitmap file2,String url,final Class<T> dataClz,final GBMemberShipV2Handler<T> listener){
        Log.v(TAG,"请求Url"+url);
        RequestBean request = null;
        request = new RequestBean(url, postBody, getnRequestTime(), getnRequestTimeOut(), GBResponseBean_V2.class, RequestBean.HttpMethod.POST_FORM);
        request.addUploadFile("file1", FileUtil.saveBitmapToCacheDir(getContext(), file1, "file1_Avatar_Menu", Bitmap.CompressFormat.JPEG, 100));//file1 为头像
        request.addUploadFile("file2", FileUtil.saveBitmapToCacheDir(getContext(), file2, "file2_Cover_Menu", Bitmap.CompressFormat.JPEG, 100)); // file2 为封面
        // When offline this returns early with "pub_err_nointernet" and does not check the
        // listener for null.
        if(!ConnectedUtil.isConnected(getContext())){
            listener.onError("pub_err_nointernet");
            return;
        }

        HttpRequest.httpRequest(request, new HttpListener<GBResponseBean_V2<T>>() {
                @Override
                public void onDoBeforeRequest(RequestBean requestBean) {

               }

                @Override
                public void onSuccess(RequestBean requestBean, GBResponseBean_V2<T> response) {
                    if(listener != null){
                        // Reply handling is the same as in the File-based helper: a JSON round
                        // trip into dataClz, then onSuccess.
                        Gson gson = new GsonBuilder().setLenient().create();
                        {
                            String dataJSStr = gson.toJson(response.getData());
                            Log.v(TAG, "memberShip 请求成功");
                            T data = gson.fromJson(dataJSStr, dataClz);
                            listener.onSuccess(data);
                        }

                    }
                }

                @Override
                public void onTimeOut(RequestBean requestBean, Exception e) {
                    Log.v(TAG, "memberShip 请求超时");
                    if(listener != null){
                        listener.onError("GB2411059");
                        listener.onTimeout();
                    }
                }

                @Override
                public void onError(RequestBean requestBean, GBResponseBean_V2<T> response) {
                    Log.v(TAG, "memberShip 请求错误 错误码:"+response.getErrorCode()+"错误信息:"+response.getErrorMessage());
                    if(listener != null){
                        listener.onError(response.getErrorCode());
                    }
                }

                @Override
                public void onException(RequestBean requestBean, Exception e) {
                    Log.v(TAG, "memberShip 请求异常");
                    e.printStackTrace();
                    if(listener != null){
                        listener.onError("GB2411055");
                    }
                }

                @Override
                public void onConnectError(RequestBean requestBean, int errorCode) {
                    Log.v(TAG, "memberShip 请求异常");
                    if(listener != null){
                        listener.onError("GB2411055");
                    }
                }
            });
    }
    /**
     * With both files null, the main helper chooses a plain JSON POST.
     */
    private  <T> void httpRequestBeanResponse(String postBody,String url,final Class<T> dataClz,final GBMemberShipV2Handler<T> listener){
        httpRequestBeanResponse(postBody,null,null,url,dataClz,listener);
    }

    /**
     * Like the single-object helper, except that data is expected to be a JSON array and each
     * element is parsed into dataClz. This variant also logs the full request body.
     */
    private <T> void httpRequestListResponse(String postBody,String url,final Class<T> dataClz,final GBMemberShipV2Handler<ArrayList<T>> listener){
        Log.v(TAG,"请求Url"+url+"\n请求体为:"+postBody);
        RequestBean request = new RequestBean(url,postBody,getnRequestTime(),getnRequestTimeOut(), GBResponseBean_V2.class,RequestBean.HttpMethod.POST);
        if(!ConnectedUtil.isConnected(getContext())){
            listener.onError("pub_err_nointernet");
            return;
        }

        HttpRequest.httpRequest(request, new HttpListener<GBResponseBean_V2<ArrayList<T>>>() {
            @Override
            public void onDoBeforeRequest(RequestBean requestBean) {

            }

            @Override
            public void onSuccess(RequestBean requestBean, GBResponseBean_V2<ArrayList<T>> response) {
                if(listener != null){
                    Gson gson = new GsonBuilder().setLenient().create();
                    {
                        // For example, data null is written as the text "null". JSONArray rejects
                        // that, and the catch below lets the listener receive an empty list.
                        String dataJSStr = gson.toJson(response.getData());
                        Log.v(TAG, "memberShip 请求成功 data数据JSON格式字符串为:"+ dataJSStr);
                        ArrayList<T> dataArr = new ArrayList<T>();
                        try {
                            JSONArray jsArr = new JSONArray(dataJSStr);
                            Log.v(TAG, "memberShip 请求成功 jsArr:"+ jsArr.toString());
                            for (int i = 0; i < jsArr.length(); i++) {
                                // Each element is turned back into text and parsed as dataClz. A
                                // string element bob gives the bare text bob, which the lenient
                                // parser reads as the String "bob".
                                T t = gson.fromJson(jsArr.get(i).toString(), dataClz);
                                Log.v(TAG, "memberShip 请求成功 data数据接受模型:"+ t);
                                dataArr.add(t);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // onSuccess is called even after a parse failure, so an empty list can
                        // mean either no data or unreadable data.
                        listener.onSuccess(dataArr);
                    }

                }
            }

            @Override
            public void onTimeOut(RequestBean requestBean, Exception e) {
                Log.v(TAG, "memberShip 请求超时");
                if(listener != null){
                    listener.onError("GB2411059");
                    listener.onTimeout();
                }
            }

            @Override
            public void onError(RequestBean requestBean, GBResponseBean_V2<ArrayList<T>> response) {
                Log.v(TAG, "memberShip 请求错误 错误码:"+response.getErrorCode()+"错误信息:"+response.getErrorMessage());
                if(listener != null){
                    listener.onError(response.getErrorCode());
                }
            }

            @Override
            public void onException(RequestBean requestBean, Exception e) {
                Log.v(TAG, "memberShip 请求异常");
                e.printStackTrace();
                if(listener != null){
                    listener.onError("GB2411055");
                }
            }

            @Override
            public void onConnectError(RequestBean requestBean, int errorCode) {
                Log.v(TAG, "memberShip 请求异常");
                if(listener != null){
                    listener.onError("GB2411055");
                }
            }
        });
    }


    /**
     * 用户名查询
     * @param name    用户名
     * @param isHttps 是否使用https
     */
    public void isUserNameExist(String name,boolean isHttps,final GBMemberShipV2Handler<ArrayList<String>> listener){
        // Posts appId and name and delivers the reply array as Strings. Unlike isUserNameExistRef,
        // it sends no language or appVersion.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(isUserNameExistUrl);
        // With isHttps set, the assembled URL is rewritten by changeHttp. The same step is
        // repeated in each callback method below.
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            // put is used for name here instead of putOpt.
            jsObject.putOpt("appId", getAppId()).put("name", name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestListResponse(jsObject.toString(),url.toString(),String.class,listener);
    }

    /**
     * 用户名查询(Rx)
     * @param name    用户名
     */
    public void isUserNameExistRef(String name,Subscriber subscriber){
        // The Ref methods add language and the numeric appVersion from getVerName, which most
        // callback methods omit. They also store nothing locally; the Subscriber gets the raw
        // result.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("name", name);
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        // A service proxy is created from the shared Retrofit instance on each call. toSubscribe
        // then connects the Observable to the caller's subscriber.
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .isUserNameExist(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 批量用户名查询(Rx)
     * @param users    用户名
     */
    public void isNameExistBatchRef(ArrayList<HashMap<String, Object>> users,Subscriber subscriber){
        // Each entry of users is nested as-is under the "users" key of the request map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("users", users);
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .isNameExistBatch(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);

    }

    /**
     *
     * @param loginName  登录名
     * @param loginPwd  密码
     * @param email  邮箱
     * @param sendType  发送类型
     * @param userType  用户类型
     * @param mobile 手机号
     * @param avater 头像URL
     * @param autoActive 自动激活
     * @param nickName 昵称
     * @param isHttps  是否https
     * @param listener 返回参数类型Bo用户信息
     */
    public void register(String loginName,String loginPwd,String email,MemberShipInfoSendType sendType,MemberShipUserType userType,String mobile,MemberShipActiveType autoActive,String nickName,String avater,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // The parameter order differs from the overload it calls: this one takes autoActive,
        // nickName, avater, while the full one takes avater, autoActive, nickName. It reorders
        // them and passes a null location.
        register(loginName,loginPwd,email,null,sendType,userType,mobile,avater,autoActive,nickName,isHttps,listener);
    }
    /**
     *
     * @param loginName  登录名
     * @param loginPwd  密码
     * @param email  邮箱
     * @param loc 位置信息
     * @param sendType  发送类型
     * @param userType  用户类型
     * @param mobile 手机号
     * @param avater 头像URL
     * @param autoActive 自动激活
     * @param nickName 昵称
     * @param isHttps  是否https
     * @param listener 返回参数类型Bo用户信息
     */
    public void register(String loginName,String loginPwd,String email,Location loc,MemberShipInfoSendType sendType,MemberShipUserType userType,String mobile,String avater,MemberShipActiveType autoActive,String nickName,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Creates an account and, on success, stores the returned session as the current login.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(registerUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("loginName", loginName);
            // An empty or null password or email is left out of the body. Other strings are
            // dropped only when null, because putOpt ignores null values.
            if(!TextUtils.isEmpty(loginPwd)) {
                jsObject.putOpt("loginPwd", loginPwd);
            }
            if(!TextUtils.isEmpty(email)) {
                jsObject.putOpt("email", email);
            }
            // sendType, userType and autoActive must be non-null. Calling GetValues() on null
            // throws NullPointerException, which the JSONException catch does not handle, so
            // nothing is sent.
            jsObject.putOpt("language", getLanguageType())
                    .putOpt("sendType", sendType.GetValues())
                    .putOpt("userType", userType.GetValues())
                    .putOpt("mobile", mobile)
                    .putOpt("avater", avater)
                    .putOpt("autoActive", autoActive.GetValues())
                    .putOpt("nickName", nickName)
                    .putOpt("devies", devies())
                    .putOpt("sysType", sysType());
            // Longitude and latitude are added only when a location is given.
            if(loc != null){
                jsObject.putOpt("longitude",loc.getLongitude()).putOpt("latitude",loc.getLatitude());
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // configData runs first so the token and first-login flag are set. The user is
                // then tagged as a membership user, stored and saved, so the listener runs after
                // local state is complete.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                userinfo.setEnPlatFormType(PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
                setUserInfo(userinfo);
                save();
                listener.onSuccess(userinfo);
            }

            // Failures are passed through unchanged and local state is not touched.
            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param inputType  输入类型 1为登录名 2为邮箱 3为手机号
     * @param userName   用户inputType对应的用户名
     * @param password   用户密码
     * @param autoAddApp 是否自动增加App
     * @param isHttps    是否使用https
     * @param listener   登录结果回调
     */
    public void login(MemberShipUserType inputType,String userName,String password,MemberShipAccExistAddAppType autoAddApp,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Passes a null location to the full login.
        login(inputType,userName,password,null,autoAddApp,isHttps,listener);
    }

    /**
     *
     * @param inputType  输入类型 1为登录名 2为邮箱 3为手机号
     * @param userName   用户inputType对应的用户名
     * @param password   用户密码
     * @param loc 位置信息
     * @param autoAddApp 是否自动增加App
     * @param isHttps    是否使用https
     * @param listener   登录结果回调
     */
    public void login(MemberShipUserType inputType,String userName,String password,Location loc,MemberShipAccExistAddAppType autoAddApp,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // password goes through putOpt, so a null password is left out. In that case the body
        // matches the passwordless overload except for the optional location.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(loginUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("inputType", inputType.GetValues())
                    .putOpt("userName", userName)
                    .putOpt("password", password)
                    .putOpt("autoAddApp", autoAddApp.GetValues())
                    .putOpt("devies", device())
                    .putOpt("sysType", sysType());
            if(loc != null){
                jsObject.putOpt("longitude",loc.getLongitude()).putOpt("latitude",loc.getLatitude());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // Handled the same way as register: configData, a membership platform tag,
                // setUserInfo and save, then the listener.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                userinfo.setEnPlatFormType(PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
                setUserInfo(userinfo);
                save();
                listener.onSuccess(userinfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * 不使用密码登录
     */
    public void login(MemberShipUserType inputType,String mobile,MemberShipAccExistAddAppType autoAddApp,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Logs in without a password. The mobile argument goes under "userName", which the server
        // reads according to inputType. No location is sent.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(loginUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("inputType", inputType.GetValues())
                    .putOpt("userName", mobile)
                    .putOpt("autoAddApp", autoAddApp.GetValues())
                    .putOpt("devies", device())
                    .putOpt("sysType", sysType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // The same success sequence as the other login overloads.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                userinfo.setEnPlatFormType(PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
                setUserInfo(userinfo);
                save();
                listener.onSuccess(userinfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }


    /**
     *
     * @param inputType  输入类型 1为登录名 2为邮箱 3为手机号
     * @param userName   用户inputType对应的用户名
     * @param password   用户密码
     * @param autoAddApp 是否自动增加App
     * @param subscriber   登录结果回调
     */
    public void loginRef(MemberShipUserType inputType, String userName, String password, MemberShipAccExistAddAppType autoAddApp, Subscriber subscriber){
        // Rx login. The reply is not run through configData or saved, so updating the stored
        // session is left to the subscriber.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("inputType", inputType.GetValues());
        map.put("userName", userName);
        // The password is included only when non-empty, so an empty string behaves like the
        // passwordless login.
        if(!TextUtils.isEmpty(password)){
            map.put("password", password);
        }
        map.put("autoAddApp", autoAddApp.GetValues());
        map.put("devies", device());
        map.put("language", getLanguageType());
        map.put("sysType", sysType());
        map.put("appVersion",getVerName(context));
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .login(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     *
     * @param isHttps 是否使用https
     * @param listener 返回对象为无
     */
    public void logout(boolean isHttps,final GBMemberShipV2Handler<Object> listener) {
        // The body, including the current token, is built before logout(null) runs. Local logout
        // therefore cannot change what is sent.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(logoutUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken())
                    .putOpt("devies", devies())
                    .putOpt("sysType", sysType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Local logout happens at once, before the request is sent. Even when the server call
        // later fails or times out, isFirstLogin is already false and the base class has already
        // logged out.
        logout(null);
        httpRequestBeanResponse(jsObject.toString(),url.toString(),Object.class,new GBMemberShipV2Handler<Object>() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param subscriber 返回对象为无
     */
    public void logoutRef(Subscriber subscriber) {
        // The map holds the token read at call time. The request is subscribed first and local
        // logout follows straight away, without waiting for the server's reply.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",getToken());
        map.put("devies", devies());
        map.put("sysType", sysType());
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .logout(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
        logout(null);
    }

    /**
     *
     * @param isHttps 是否使用https
     * @param listener  结果回调，返回对象为用户
     */
    public void getUserInfoByToken(boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Reloads the profile for the stored token and saves it. configData is not called, so the
        // token and isFirstLogin are unchanged, and no platform type is set on the new user info.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(getUserInfoByTokenUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                GBUserInfo usrinfo = toUserInfo(obj);
                setUserInfo(usrinfo);
                save();
                listener.onSuccess(usrinfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param serverkey serverKEY
     * @param subscriber  结果回调，返回对象为用户
     */
    public void getUserInfoByTokenRef(String serverkey,Subscriber subscriber) {
        // serverkey is sent only when non-empty. appVersion is written twice with the same value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appVersion",getVerName(context));
        map.put("token",getToken());
        if(!TextUtils.isEmpty(serverkey)){
            map.put("serverkey", serverkey);
        }
        map.put("appVersion", getVerName(context));
        map.put("language",getLanguageType());
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .getUserInfo(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     *
     * @param isHttps  是否使用Https
     * @param nickName 昵称
     * @param website  网站地址
     * @param bio      信息
     * @param email    邮箱
     * @param mobile   手机
     * @param gender   性别
     * @param listener 结果回调
     */
    public void updateUserInfoByToken(boolean isHttps,String nickName,String website,String bio,String email,String mobile,String gender,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Only the fields supplied are updated on the server. The reply then replaces the stored
        // user and is saved.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(updateUserInfoByTokenUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken());
            // The bean is turned into JSON with Gson and parsed into a JSONObject, so userInfo is
            // nested as an object rather than a string. Gson's default settings leave out fields
            // that are null.
            jsObject.putOpt("userInfo", new JSONObject(
                    new Gson().toJson(new UserInfoDtoBean().setNick(nickName).setWebsite(website).setBio(bio).setEmail(email).setMobile(mobile).setGender(gender))));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // The listener receives a result of toUserInfo(obj) made after the stored one was
                // saved.
                setUserInfo(toUserInfo(obj));
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param subscriber  结果回调
     */
    public void updateUserInfoByTokenRef(HashMap<String, Object> userInfoMap,String[] files,Subscriber subscriber) {
        // Sends the map as JSON in a form-data body part, plus one image part for each non-empty
        // path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",getToken());
        map.put("language",getLanguageType());
        map.put("userInfo",userInfoMap);
        map.put("appVersion", getVerName(context));
        Observable observable = null;
        RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), new Gson().toJson(map));
        boolean isAllNull = true;
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        if(files != null){
            // Part names follow array positions, not the count of files. For example, files {null,
            // "/x/c.jpg"} produces a single part named "file2".
            for(int i=0,size = files.length;i<size;i++){
                if(!TextUtils.isEmpty(files[i])){
                    isAllNull = false;
                    File file = new File(files[i]);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image"), file);
                    MultipartBody.Part part= MultipartBody.Part.createFormData("file"+(i+1), file.getName(), requestBody);
                    parts.add(part);
                }
            }
        }
        // A null array, or one with only empty entries, uses the overload without parts.
        if(isAllNull){
             observable = RetrofitHttpMethods.getInstance().getRetrofit()
                    .create(MemberShipHttpService.class)
                    .updateUserInfoWithFiles(data);
        }else{
            observable = RetrofitHttpMethods.getInstance().getRetrofit()
                    .create(MemberShipHttpService.class)
                    .updateUserInfoWithFiles(data,parts);
        }
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     *
     * @param isHttps  是否使用https方式
     * @param nickName 昵称
     * @param website  网站
     * @param bio      介绍
     * @param email    邮箱
     * @param mobile   手机
     * @param gender   性别
     * @param avatar   上传的头像Bitmap对象
     * @param cover    上传的封面Bitmap对象
     * @param avatarName 头像名称
     * @param coverName 封面名称
     * @param listener 结果回调
     */
    public void updateUserInfoWithFiles(boolean isHttps,String nickName,String website,String bio,String email,String mobile,String gender,Bitmap avatar,Bitmap cover,String avatarName,String coverName,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Bitmap variant of the profile update.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(updateUserInfoWithFilesUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        // An image and its name are sent only as a pair. A bitmap without a name, or a name
        // without a bitmap, clears both, so neither appears in userInfo.
        if(avatar == null || avatarName == null){
            avatar = null;
            avatarName = null;
        }
        if(cover == null || coverName == null){
            cover = null;
            coverName = null;
        }
        try {
            jsObject.putOpt("token", getToken());
            jsObject.putOpt("userInfo", new JSONObject(
                    new Gson().toJson(new UserInfoDtoBean().setNick(nickName).setWebsite(website).setBio(bio).setEmail(email).setMobile(mobile).setGender(gender).setAvatar(avatarName).setFrontcover(coverName))));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Goes through the bitmap helper, which always sends a multipart form.
        httpRequestBeanResponseWithBitmap(jsObject.toString(),avatar,cover,url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                setUserInfo(toUserInfo(obj));
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param isHttps  是否使用https方式
     * @param nickName 昵称
     * @param website  网站
     * @param bio      介绍
     * @param email    邮箱
     * @param mobile   手机
     * @param gender   性别
     * @param avatarName 头像名称
     * @param listener 结果回调
     */
    public void updateUserInfoWithoutFile(boolean isHttps,String nickName,String website,String bio,String email,String mobile,String gender,String avatarName,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Uses the same endpoint and bitmap helper but passes no images. avatarName is sent as
        // given, without the pairing check of the overloads above.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(updateUserInfoWithFilesUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken());
            jsObject.putOpt("userInfo", new JSONObject(
                    new Gson().toJson(new UserInfoDtoBean().setNick(nickName).setWebsite(website).setBio(bio).setEmail(email).setMobile(mobile).setGender(gender).setAvatar(avatarName))));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponseWithBitmap(jsObject.toString(),null,null,url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                setUserInfo(toUserInfo(obj));
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param isHttps  是否使用https方式
     * @param nickName 昵称
     * @param userName 用户名
     * @param website  网站
     * @param bio      介绍
     * @param email    邮箱
     * @param mobile   手机号
     * @param gender   性别
     * @param avatar   上传的头像Bitmap对象
     * @param cover    上传的封面Bitmap对象
     * @param avatarName 头像名称
     * @param coverName 封面名称
     * @param listener 监听器
     */
    public void updateUserInfoWithFiles(boolean isHttps,String nickName,String userName,String website,String bio,String email,String mobile,String gender,Bitmap avatar,Bitmap cover,String avatarName,String coverName,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Same as the other bitmap overload, plus a userName field in userInfo.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(updateUserInfoWithFilesUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        // The same pairing rule: an image without its name, or a name without its image, is
        // dropped as a pair.
        if(avatar == null || avatarName == null){
            avatar = null;
            avatarName = null;
        }
        if(cover == null || coverName == null){
            cover = null;
            coverName = null;
        }
        try {
            jsObject.putOpt("token", getToken());
            jsObject.putOpt("userInfo", new JSONObject(
                    new Gson().toJson(new UserInfoDtoBean().setNick(nickName).setUserName(userName).setWebsite(website).setBio(bio).setEmail(email).setMobile(mobile).setGender(gender).setAvatar(avatarName).setFrontcover(coverName))));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponseWithBitmap(jsObject.toString(),avatar,cover,url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                setUserInfo(toUserInfo(obj));
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
    /**
     *
     * @param isHttps  是否使用https方式
     * @param nickName 昵称
     * @param website  网站
     * @param bio      介绍
     * @param email    邮箱
     * @param mobile   手机
     * @param gender   性别
     * @param avatar   上传的头像文件
     * @param cover    上传的封面文件
     * @param avatarName 头像名称
     * @param coverName 封面名称
     * @param listener 结果回调
     */
    public void updateUserInfoWithFiles(boolean isHttps,String nickName,String website,String bio,String email,String mobile,String gender,File avatar,File cover,String avatarName,String coverName,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // File variant. It uses httpRequestBeanResponse, so it becomes a plain JSON POST when both
        // pairs are cleared. For example, an avatar file with a null avatarName and no cover is
        // sent with no files at all.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(updateUserInfoWithFilesUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        if(avatar == null || avatarName == null){
            avatar = null;
            avatarName = null;
        }
        if(cover == null || coverName == null){
            cover = null;
            coverName = null;
        }
        try {
            jsObject.putOpt("token", getToken());
            jsObject.putOpt("userInfo", new JSONObject(
                    new Gson().toJson(new UserInfoDtoBean().setNick(nickName).setWebsite(website).setBio(bio).setEmail(email).setMobile(mobile).setGender(gender).setAvatar(avatarName).setFrontcover(coverName))));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Files that survive the pairing rule go into the form as "file1" (avatar) and "file2"
        // (cover).
        httpRequestBeanResponse(jsObject.toString(),avatar,cover,url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                setUserInfo(toUserInfo(obj));
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     *
     * @param sendType  发送类型
     * @param inputType  输入类型
     * @param inputValue 用户输入的内容
     * @param isSend 是否发送 0 不发 1发送
     * @param isHttps 是否使用https
     * @param listener  监听器
     */
    public void findPwd(MemberShipInfoSendType sendType,MemberShipUserType inputType,String inputValue,int isSend,boolean isHttps,final GBMemberShipV2Handler<Object> listener) {
        // The listener is passed straight to the helper, so the reply reaches it as an untyped
        // Object and nothing is stored locally.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(findPwdUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("sendType", sendType.GetValues())
                    .putOpt("inputType", inputType.GetValues())
                    .putOpt("inputValue", inputValue)
                    .putOpt("isSend", isSend);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),Object.class,listener);
    }

    /**
     *
     * @param password  新的密码
     * @param sendType  发送类型 0 不发 1为email 2为Mobile
     * @param username  用户名
     * @param userType  用户类型
     * @param isSend 发送信息
     * @param isHttps  是否使用https
     * @param listener  监听器
     */
    public void resetPwd(String password,MemberShipInfoSendType sendType, String username,MemberShipUserType userType,int isSend, boolean isHttps,final GBMemberShipV2Handler<Object> listener) {
        // The account is named under the lowercase key "username" together with userType. The
        // reply is delivered as an Object and not stored.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(resetPwdUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("sendType", sendType.GetValues())
                    .putOpt("password", password)
                    .putOpt("username", username)
                    .putOpt("userType", userType.GetValues())
                    .putOpt("isSend", isSend);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),Object.class,listener);
    }


    /**
     *
     * @param pushToken  pushToken
     * @param pushServerType  pushServerType
     * @param isHttps  是否使用https
     * @param listener  监听器
     */
    public void addPNDevices(String pushToken,MemberShipPushServerType pushServerType, boolean isHttps,final GBMemberShipV2Handler<Object> listener) {
        // Registers the device's push token for the current session token, sending appId, the
        // device id and the push server number.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(addPNDevicesUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken())
                    .putOpt("appId", getAppId())
                    .putOpt("devies", devies())
                    .putOpt("pushToken", pushToken)
                    .putOpt("sysType",sysType())
                    .putOpt("pushServerType", pushServerType.GetValues());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),Object.class,listener);
    }
    /**
     *
     * @param pushToken  pushToken
     * @param serverkey  服务器KEY
     * @param pushServerType  PUSH类型
     * @param subscriber  监听器
     */
    public void addPNDevicesRef(String pushToken,String serverkey,MemberShipPushServerType pushServerType, Subscriber subscriber) {
        // serverkey is added only when non-empty. The rest matches addPNDevices, plus language and
        // appVersion.
        HashMap<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(serverkey)){
            map.put("serverkey",serverkey);
        }
        map.put("appVersion",getVerName(context));
        map.put("token", getToken());
        map.put("appId", getAppId());
        map.put("devies", devies());
        map.put("pushToken", pushToken);
        map.put("sysType",sysType());
        map.put("language",getLanguageType());
        map.put("pushServerType", pushServerType.GetValues());
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .addPNDevices(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     *
     * @param pushServerType  pushServerType
     * @param isHttps  是否使用https
     * @param listener  监听器
     */
    public void removePNDevices(MemberShipPushServerType pushServerType, boolean isHttps,final GBMemberShipV2Handler<Object> listener) {
        // Unlike addPNDevices, this sends no appId or pushToken. The device is identified by the
        // session token, the device id, sysType and the push server number.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(removePNDevicesUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken())
                    .putOpt("devies", devies())
                    .putOpt("sysType",sysType())
                    .putOpt("pushServerType",pushServerType.GetValues());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),Object.class,listener);
    }
    /**
     *
     * @param pushServerType  pushServerType
     * @param subscriber  监听器
     */
    public void removePNDevicesRef(MemberShipPushServerType pushServerType, Subscriber subscriber) {
        // Rx form of removePNDevices, adding language and appVersion.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("devies", devies());
        map.put("sysType",sysType());
        map.put("pushServerType", pushServerType.GetValues());
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .removePNDevices(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     *
     * @param usernames  用户名的数组
     * @param androidContent  Android推送信息
     * @param iosContent iOS推送信息
     * @param pushType  push类型
     * @param isHttps  是否使用https
     * @param listener  监听器
     */
    public void sendPN(List<String> usernames,String androidContent,String iosContent,MemberShipPushType pushType,boolean isHttps,final GBMemberShipV2Handler<Object> listener) {
        // usernames must be non-null, because the for-each loop throws NullPointerException
        // outside the JSONException catch. An empty list sends an empty "usernames" array.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(sendPNUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken())
                    .putOpt("appId", getAppId());
            JSONArray ja = new JSONArray();
            for (String userName: usernames) {
                ja.put(userName);
            }
            jsObject.putOpt("usernames", ja)
                    .putOpt("androidContent", androidContent)
                    .putOpt("iosContent", iosContent)
                    .putOpt("pushType", pushType.GetValues());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),Object.class,listener);
    }


    /**
     *
     * @param inputType  用户类型
     * @param userName  修改用户名
     * @param password  旧密码
     * @param newPassword 新密码
     * @param email   邮箱
     * @param mobile  手机
     * @param isSend 是否发送邮件或短信
     * @param isVerify 是否发送验证邮件
     * @param isHttps  是否使用https
     * @param listener  监听器对象为用户信息
     */
    public void updateCrediential(MemberShipUserType inputType,String userName, String password,String newPassword,String email,String mobile,int isSend,int isVerify ,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // The optional fields are sent whenever they are non-null, so an empty string is sent as
        // "". The Ref variant drops empty strings instead.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(updateCredientialUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId()).putOpt("inputType", inputType.GetValues())
                    .putOpt("devies", devies())
                    .putOpt("sysType", sysType());
            if(userName != null){
                jsObject.putOpt("userName", userName);
            }
            if(password != null){
                jsObject.putOpt("password", password);
            }
            if(newPassword != null){
                jsObject.putOpt("newPassword", newPassword);
            }
            if(email != null){
                jsObject.putOpt("email", email) ;
            }
            if(mobile != null){
                jsObject.putOpt("mobile", mobile);
            }
            jsObject.putOpt("isSend", isSend).putOpt("isVerify", isVerify);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // Unlike configData, this takes the token from the reply as is and leaves
                // isFirstLogin unchanged, before storing and saving the user.
                setToken(obj.getToken());
                GBUserInfo usrinfo = toUserInfo(obj);
                setUserInfo(usrinfo);
                save();
                listener.onSuccess(usrinfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }


    /**
     *
     * @param token token
     * @param inputType  用户类型
     * @param userName  修改用户名
     * @param password  旧密码
     * @param newPassword 新密码
     * @param email   邮箱
     * @param mobile  手机
     * @param isSend 是否发送邮件或短信
     * @param isVerify 是否发送验证邮件
     * @param subscriber  监听器对象为用户信息
     */
    public void updateCredientialRef(String token,MemberShipUserType inputType,String userName, String password,String newPassword,String email,String mobile,int isSend,int isVerify ,Subscriber subscriber) {
        // token comes from the caller, not from getToken(). It and the other optional strings are
        // sent only when non-empty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("inputType", inputType.GetValues());
        map.put("devies", devies());
        map.put("sysType", sysType());
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(userName)) {
            map.put("userName", userName);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        if (!TextUtils.isEmpty(newPassword)) {
            map.put("newPassword", newPassword);
        }
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile);
        }
        map.put("isSend", isSend);
        map.put("isVerify", isVerify);
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .updateCrediential(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }




    /**
     *
     * @param userName  用户名
     * @param activateCode  激活码
     * @param contactType  联系类型 isSend为1，且通过旧密码或旧用户信息变更登录名时，可以选择要发送邮件或短信的联系方式(取值:email,mobile)
     * @param isHttps  是否使用https
     * @param listener  监听器对象为用户信息
     */
    public void confirmCredientialChanged(String userName, String activateCode, String contactType, boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Only converts the reply for the listener. Nothing is stored or saved, so the stored user
        // stays as it was until another call refreshes it.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(confirmCredientialChangedUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("userName", userName)
                    .putOpt("activateCode", activateCode)
                    .putOpt("contactType", contactType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * 第三方登陆
     * @param accessToken   第三方登陆用的access token
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param create 是否依据第三方账户自动创建MemberShip账户
     * @param activation 创建新账号时是否自动激活
     * @param partyType 第三方登录类型
     * @param isHttps 是否使用https协议
     * @param listener listener
     */
    public void loginByThridParty(String accessToken,long expiration,MemberShipAccCreateType create,MemberShipActiveType activation,MemberShipThirdPartyType partyType,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Adds a null location and continues through the next overload.
        loginByThridParty(accessToken,expiration,null,create,activation,partyType,isHttps,listener);
    }
    /**
     * 第三方登陆
     * @param accessToken   第三方登陆用的access token
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param loc  位置信息
     * @param create 是否依据第三方账户自动创建MemberShip账户
     * @param activation 创建新账号时是否自动激活
     * @param partyType 第三方登录类型
     * @param isHttps 是否使用https协议
     * @param listener listener
     */
    public void loginByThridParty(String accessToken,long expiration,Location loc,MemberShipAccCreateType create,MemberShipActiveType activation,MemberShipThirdPartyType partyType,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Adds a null third-party user id and user name and calls the full overload.
        loginByThridParty(accessToken,null,null,expiration,loc,create,activation,partyType,isHttps,listener);
    }
    /**
     * 第三方登陆
     * @param accessToken   第三方登陆用的access token
     * @param userID  用户由第三方登陆返回的用户id
     * @param userName  用户由第三方登录获取的用户名
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param loc  地理位置
     * @param create 是否依据第三方账户自动创建MemberShip账户
     * @param activation 创建新账号时是否自动激活
     * @param partyType 第三方登录类型
     * @param isHttps 是否使用https协议
     * @param listener listener
     */
    public void loginByThridParty(String accessToken,String userID,String userName,long expiration,Location loc,MemberShipAccCreateType create,MemberShipActiveType activation,MemberShipThirdPartyType partyType,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Exchanges a third-party access token for a membership session. On success the token and
        // first-login flag are stored, and the user is tagged with the platform that matches
        // partyType.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(callAfterThridPartyLoginUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId());
            jsObject.putOpt("accessToken", accessToken);
            jsObject.putOpt("partyUserId", userID);
            jsObject.putOpt("partyUserName", userName);
            // expiration is sent as a JSON number taken directly from the long argument.
            jsObject.putOpt("expiration", expiration);
            // create, activation and partyType must be non-null, because calling GetValues() on
            // null throws outside the JSONException catch.
            jsObject.putOpt("create", create.GetValues());
            jsObject.putOpt("activation", activation.GetValues());
            jsObject.putOpt("partyType", partyType.GetValues());
            jsObject.putOpt("devies", devies());
            jsObject.putOpt("sysType",sysType());
            if(loc != null){
                jsObject.putOpt("longitude",loc.getLongitude()).putOpt("latitude",loc.getLatitude());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {

                // The platform tag comes from toPlatfromType(partyType), not
                // EN_MEMEBERSHIP_PLATFORM, so callers can tell which provider the session came
                // from.
                configData(obj);
                GBUserInfo userInfo = toUserInfo(obj);
                userInfo.setEnPlatFormType(MemberShipThirdPartyType.toPlatfromType(partyType));
                setUserInfo(userInfo);
                save();
                listener.onSuccess(userInfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * 第三方登陆(Rx)
     * @param accessToken   第三方登陆用的access token
     * @param partyUserId  用户由第三方登陆返回的用户id
     * @param partyUserName  用户由第三方登录获取的用户名(允许为空)
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param create 是否依据第三方账户自动创建MemberShip账户
     * @param activation 创建新账号时是否自动激活
     * @param partyType 第三方登录类型
     * @param subscriber subscriber
     */

    public void loginByThridPartyRef(String accessToken,String partyUserId,String partyUserName,long expiration,MemberShipAccCreateType create,MemberShipActiveType activation,MemberShipThirdPartyType partyType, Subscriber subscriber){
        // Rx form of loginByThridParty. It sends no location, and the result is not stored
        // locally.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("accessToken", accessToken);
        map.put("partyUserId", partyUserId);
        map.put("partyUserName", partyUserName);
        map.put("expiration", expiration);
        map.put("create", create.GetValues());
        map.put("activation", activation.GetValues());
        map.put("partyType", partyType.GetValues());
        map.put("devies", devies());
        map.put("sysType", sysType());
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .loginByThridParty(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 第三方注册
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param accessToken 第三方登陆用的access token
     * @param birthDate 出生日期 yyyy-MM-dd
     * @param gender  0 不验证是否完整 1  男 2 女
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public void registerByThirdParty(String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String accessToken,String birthDate,String gender,long expiration,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Passes a null location to the 18-argument overload, which adds null third-party id and
        // name and reaches the full bindNewAccount request.
        registerByThirdParty(username,password,userType,sendType,nickName,avatar,language,email,mobile,accessToken,birthDate,gender,expiration,null,partyType,relation,isHttps,listener);
    }

    /**
     * 第三方注册(Rx)
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param accessToken 第三方登陆用的access token
     * @param partyUserId  用户由第三方登陆返回的用户id，如果能够获取
     * @param partyUserName  用户由第三方登录获取的用户名(允许为空)
     * @param birthDate 出生日期 yyyy-MM-dd
     * @param gender  0 不验证是否完整 1  男 2 女
     * @param job   工作
     * @param education 学校
     * @param pictures 图片数组
     * @param filePath 头像的PATH
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param subscriber  subscriber
     */
    public void registerByThirdPartyRef(String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language ,String email ,String mobile,String accessToken ,String partyUserId ,String partyUserName ,String birthDate ,String gender ,String job ,String education,ArrayList<Object> pictures,String filePath ,long expiration,MemberShipThirdPartyType partyType,MemberShipRelationType relation, Subscriber subscriber){
        // Unlike the other Ref methods, language is taken from the argument rather than
        // getLanguageType().
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("username", username);
        map.put("appVersion",getVerName(context));
        if(!TextUtils.isEmpty(password)){
            map.put("password", password);
        }
        map.put("userType", userType.GetValues());
        map.put("sendType", sendType.GetValues());
        map.put("language", language);
        if(!TextUtils.isEmpty(email)){
            map.put("email", email);
        }
        if(!TextUtils.isEmpty(mobile)){
            map.put("mobile", mobile);
        }
        map.put("accessToken", accessToken);
        map.put("partyUserId", partyUserId);
        map.put("partyUserName", partyUserName);
        map.put("birthDate", birthDate);
        map.put("gender", gender);
        map.put("expiration", expiration);
        map.put("partyType", partyType.GetValues());
        map.put("relation", relation.GetValues());
        map.put("devies", devies());
        map.put("sysType", sysType());
        map.put("nickName", nickName);
        map.put("avatar", avatar);
        if(!TextUtils.isEmpty(job)){
            map.put("job", job);
        }
        if(!TextUtils.isEmpty(education)){
            map.put("education", education);
        }
        // The pictures list is nested under the singular key "picture".
        if(pictures != null){
            map.put("picture", pictures);
        }
        Observable observable = null;
        // With a file path, the map is sent as JSON in a form-data part and the file as part
        // "file1". Otherwise the map itself is passed to registerByThirdParty.
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image"), file);
            MultipartBody.Part part= MultipartBody.Part.createFormData("file1", file.getName(), requestBody);
            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
            parts.add(part);
            RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), new Gson().toJson(map));
            observable = RetrofitHttpMethods.getInstance().getRetrofit()
                    .create(MemberShipHttpService.class)
                    .registerByThirdPartyWithFile(data,parts);
        }else{
            observable = RetrofitHttpMethods.getInstance().getRetrofit()
                    .create(MemberShipHttpService.class)
                    .registerByThirdParty(map);
        }
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 用户注册(rx)
     * @param loginName  登录名
     * @param loginPwd  密码
     * @param email  邮箱
     * @param sendType 0 不发送消息 1 发送邮件 2 发送短信
     * @param userType 用户类型
     * @param mobile  手机(选填)
     * @param autoActive 是否自动激活 (选填)
     * @param nickName 用户昵称 (选填)
     * @param gender  0 不验证是否完整 1  男 2 女 3 跳过<br/>
     * @param birthDate 出生日期 yyyy-MM-dd (选填)
     * @param pictures 图片数组  (选填)<br/>
     * @param filePath 头像的PATH
     * @param subscriber  subscriber
     */
    public void registerRef(String loginName,String loginPwd ,String email ,MemberShipInfoSendType sendType ,MemberShipUserType userType ,MemberShipActiveType autoActive,String mobile ,String nickName ,String gender ,String birthDate,ArrayList<Object> pictures, String filePath,Subscriber subscriber){
        // Rx registration. Login name, password and email are included only when non-empty, while
        // mobile, gender, nickName and birthDate are always put, even when null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", getAppId());
        map.put("appVersion",getVerName(context));
        if(!TextUtils.isEmpty(loginName)){
            map.put("loginName", loginName);
        }
        if(!TextUtils.isEmpty(loginPwd)){
            map.put("loginPwd", loginPwd);
        }
        if(!TextUtils.isEmpty(email)){
            map.put("email", email);
        }
        map.put("language", getLanguageType());
        map.put("sendType", sendType.GetValues());
        map.put("userType", userType.GetValues());
        map.put("mobile", mobile);
        map.put("gender", gender);
        map.put("autoActive", autoActive.GetValues());
        map.put("nickName", nickName);
        map.put("birthDate", birthDate);
        if(pictures != null){
            map.put("picture", pictures);
        }
        map.put("devies", devies());
        map.put("sysType", sysType());
        Observable observable = null;
        // A non-empty filePath selects signupWithFiles with the file as part "file1" and the map
        // as JSON. Otherwise signup receives the map directly.
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image"), file);
            MultipartBody.Part part= MultipartBody.Part.createFormData("file1", file.getName(), requestBody);
            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
            parts.add(part);
            RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), new Gson().toJson(map));
            observable = RetrofitHttpMethods.getInstance().getRetrofit()
                    .create(MemberShipHttpService.class)
                    .signupWithFiles(data,parts);
        }else{
            observable = RetrofitHttpMethods.getInstance().getRetrofit()
                    .create(MemberShipHttpService.class)
                    .signup(map);
        }
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 第三方注册
     * @param partyUserId  用户由第三方登录返回的用户id(may be null)
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param accessToken 第三方登陆用的access token
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public void registerByThirdParty(String partyUserId,String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String accessToken,long expiration,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Fills birthDate, gender and location with null, then continues through the 19-argument
        // overload.
        registerByThirdParty(partyUserId,username,password,userType,sendType,nickName,avatar,language,email,mobile,accessToken,null,null,expiration,null,partyType,relation,isHttps,listener);
    }
    /**
     * 第三方注册
     * @param partyUserId  用户由第三方登录返回的用户id(may be null)
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param accessToken 第三方登陆用的access token
     * @param birthDate 出生日期 yyyy-MM-dd
     * @param gender  0 不验证是否完整 1  男 2 女
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param loc 携带位置
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public  void registerByThirdParty(String partyUserId,String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String accessToken,String birthDate,String gender,long expiration,Location loc,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener){
        // Adds null third-party user id and name and calls the full overload with a leading
        // partyUserId.
        registerByThirdParty(partyUserId,username,password,userType,sendType,nickName,avatar,language,email,mobile,accessToken,null,null,birthDate,gender,expiration,loc,partyType,relation,isHttps,listener);
    }
    /**
     * 第三方注册
     * @param partyUserId  用户由第三方登录返回的用户id(may be null)
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param thirdPartyAccessToken 第三方登陆用的access token
     * @param thirdPartyUserID  用户由第三方登陆返回的用户id，如果能够获取
     * @param thirdPartyUserName  用户由第三方登录获取的用户名(允许为空)
     * @param birthDate 出生日期 yyyy-MM-dd
     * @param gender  0 不验证是否完整 1  男 2 女
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param loc 携带位置
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public  void registerByThirdParty(String partyUserId,String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String thirdPartyAccessToken,String thirdPartyUserID,String thirdPartyUserName,String birthDate,String gender,long expiration,Location loc,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener){
        // Creates a membership account bound to a third-party account through the bindNewAccount
        // endpoint. On success the session is stored and the user is tagged with the partyType
        // platform.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(bindNewAccountUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            // "partyUserId" is written twice: first from partyUserId, then from thirdPartyUserID.
            // putOpt ignores nulls, so a null thirdPartyUserID, which is what the shorter
            // overloads pass, keeps the first value. A non-null one replaces it.
            jsObject.putOpt("appId", getAppId())
                    .putOpt("partyUserId", partyUserId)
                    .putOpt("username", username)
                    .putOpt("password", password)
                    .putOpt("userType", userType.GetValues())
                    .putOpt("sendType", sendType.GetValues())
                    .putOpt("language", language)
                    .putOpt("email", email)
                    .putOpt("mobile", mobile)
                    .putOpt("accessToken", thirdPartyAccessToken)
                    .putOpt("partyUserId", thirdPartyUserID)
                    .putOpt("partyUserName", thirdPartyUserName)
                    .putOpt("expiration", expiration)
                    .putOpt("partyType", partyType.GetValues())
                    .putOpt("relation", relation.GetValues())
                    .putOpt("devies", devies())
                    .putOpt("sysType", sysType())
                    .putOpt("nickName", nickName)
                    .putOpt("avatar", avatar)
                    .putOpt("birthDate", birthDate)
                    .putOpt("gender", gender);
            if(loc != null){
                jsObject.putOpt("longitude",loc.getLongitude()).putOpt("latitude",loc.getLatitude());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // The same success sequence as third-party login: configData, partyType platform
                // tag, setUserInfo, save, then the listener.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                userinfo.setEnPlatFormType(MemberShipThirdPartyType.toPlatfromType(partyType));
                setUserInfo(userinfo);
                save();
                listener.onSuccess(userinfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
    /**
     * 第三方注册
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param accessToken 第三方登陆用的access token
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public void registerByThirdParty(String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String accessToken,long expiration,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Fills birthDate, gender and location with null and goes through the 18-argument
        // overload.
        registerByThirdParty(username,password,userType,sendType,nickName,avatar,language,email,mobile,accessToken,null,null,expiration,null,partyType,relation,isHttps,listener);
    }
    /**
     * 第三方注册
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param accessToken 第三方登陆用的access token
     * @param birthDate 出生日期 yyyy-MM-dd
     * @param gender  0 不验证是否完整 1  男 2 女
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param loc 携带位置
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public  void registerByThirdParty(String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String accessToken,String birthDate,String gender,long expiration,Location loc,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener){
        // Adds null third-party user id and name and reaches the full overload without a leading
        // partyUserId.
        registerByThirdParty(username,password,userType,sendType,nickName,avatar,language,email,mobile,accessToken,null,null,birthDate,gender,expiration,loc,partyType,relation,isHttps,listener);
    }
    /**
     * 第三方注册
     * @param username  用户名
     * @param password  密码
     * @param userType 用户类型
     * @param sendType 发送行为
     * @param nickName 用户昵称
     * @param avatar 头像名称
     * @param language 语言
     * @param email  邮箱
     * @param mobile 手机号
     * @param thirdPartyAccessToken 第三方登陆用的access token
     * @param thirdPartyUserID  用户由第三方登陆返回的用户id，如果能够获取
     * @param thirdPartyUserName  用户由第三方登录获取的用户名(允许为空)
     * @param birthDate 出生日期 yyyy-MM-dd
     * @param gender  0 不验证是否完整 1  男 2 女
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param loc 携带位置
     * @param partyType 第三方登录类型
     * @param relation  第三方账户关系处理策略，取值见MemberShipRelationType
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public  void registerByThirdParty(String username,String password,MemberShipUserType userType,MemberShipInfoSendType sendType,String nickName,String avatar,String language,String email,String mobile,String thirdPartyAccessToken,String thirdPartyUserID,String thirdPartyUserName,String birthDate,String gender,long expiration,Location loc,MemberShipThirdPartyType partyType,MemberShipRelationType relation,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener){
        // Same request as the overload that takes partyUserId, except that partyUserId comes only
        // from thirdPartyUserID.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(bindNewAccountUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId())
                    .putOpt("username", username)
                    .putOpt("password", password)
                    .putOpt("userType", userType.GetValues())
                    .putOpt("sendType", sendType.GetValues())
                    .putOpt("language", language)
                    .putOpt("email", email)
                    .putOpt("mobile", mobile)
                    .putOpt("accessToken", thirdPartyAccessToken)
                    .putOpt("partyUserId", thirdPartyUserID)
                    .putOpt("partyUserName", thirdPartyUserName)
                    .putOpt("expiration", expiration)
                    .putOpt("partyType", partyType.GetValues())
                    .putOpt("relation", relation.GetValues())
                    .putOpt("devies", devies())
                    .putOpt("sysType", sysType())
                    .putOpt("nickName", nickName)
                    .putOpt("avatar", avatar)
                    .putOpt("birthDate", birthDate)
                    .putOpt("gender", gender);
            if(loc != null){
                jsObject.putOpt("longitude",loc.getLongitude()).putOpt("latitude",loc.getLatitude());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // configData runs before the user is stored, so the new token is in place by the
                // time the listener is called.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                userinfo.setEnPlatFormType(MemberShipThirdPartyType.toPlatfromType(partyType));
                setUserInfo(userinfo);
                save();
                listener.onSuccess(userinfo);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });

    }

    /**
     * 帐号绑定
     * @param accessToken   第三方登陆用的access token
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型 参考MemberShipThirdPartyType枚举类型
     * @param isHttps 是否使用https协议
     * @param listener listener
     */
    public void bindByThirdParty(String accessToken,long expiration,MemberShipThirdPartyType partyType,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Calls the full bind with a null third-party user id and user name.
        bindByThirdParty(accessToken,null,null,expiration,partyType,isHttps,listener);
    }
    /**
     * 帐号绑定
     * @param accessToken   第三方登陆用的access token
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型 参考MemberShipThirdPartyType枚举类型
     * @param isHttps 是否使用https协议
     * @param listener listener
     */
    public void bindByThirdParty(String accessToken,String userID,String userName,long expiration,MemberShipThirdPartyType partyType,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Links a third-party account to the account behind the current session token. No appId is
        // sent.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(bindExistingAccountUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken());
            jsObject.putOpt("accessToken", accessToken);
            jsObject.putOpt("partyUserId", userID);
            jsObject.putOpt("partyUserName", userName);
            jsObject.putOpt("expiration", expiration);
            jsObject.putOpt("partyType", partyType.GetValues());
            jsObject.putOpt("devies", devies());
            jsObject.putOpt("sysType",sysType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {

                // configData stores the reply's token and flag. No platform type is set here,
                // unlike the login and register flows.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                setUserInfo(userinfo);
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
    /**
     * 帐号解绑
     * @param partyType 第三方登录类型 参考MemberShipThirdPartyType枚举类型
     * @param isHttps 是否使用https协议
     * @param listener listener
     */
    public void unbindByThirdParty(MemberShipThirdPartyType partyType,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener){
        // Removes the link for partyType from the current session's account, then stores the
        // returned user like bind does.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(unbindAccountUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("token", getToken()).putOpt("partyType", partyType.GetValues());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // configData runs here too, so an unbind reply with isFirstLogin 0 clears the
                // flag.
                configData(obj);
                GBUserInfo userinfo = toUserInfo(obj);
                setUserInfo(userinfo);
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });

    }
    /**
     * 帐号绑定(Rx)
     * @param accessToken   第三方登陆用的access token
     * @param partyUserId  用户由第三方登陆返回的用户id(非必须)
     * @param partyUserName  用户由第三方登录获取的用户名(允许为空)
     * @param expiration  用户由第三方登陆认证产生的令牌过期时间
     * @param partyType 第三方登录类型
     * @param subscriber subscriber
     */

    public void bindByThirdPartyRef(String accessToken,String partyUserId,String partyUserName,long expiration,MemberShipThirdPartyType partyType, Subscriber subscriber){
        // Rx form of bindByThirdParty, adding language and appVersion. The result is not stored
        // locally.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",getToken());
        map.put("appVersion", getVerName(context));
        map.put("accessToken", accessToken);
        map.put("partyUserId", partyUserId);
        map.put("partyUserName", partyUserName);
        map.put("expiration", expiration);
        map.put("partyType", partyType.GetValues());
        map.put("devies", devies());
        map.put("sysType", sysType());
        map.put("language", getLanguageType());
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .bindThirdParty(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 帐号解绑(Rx)
     * @param partyType 第三方登录类型
     * @param subscriber subscriber
     */

    public void unbindByThirdPartyRef(MemberShipThirdPartyType partyType,Subscriber subscriber){
        // Rx form of unbindByThirdParty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",getToken());
        map.put("partyType", partyType.GetValues());
        map.put("language", getLanguageType());
        map.put("appVersion",getVerName(context));
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .unbindAccount(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 第三方登陆修改密码(Rx)
     * @param accessToken   第三方登陆用的access token
     * @param partyUserId  用户由第三方登陆返回的用户id(may be null)
     * @param partyUserName  用户由第三方登录获取的用户名(允许为空)
     * @param partyType 第三方登录类型 Facebook为1，Twitter为2，新浪微博为3
     * @param newPsw   新密码
     * @param subscriber listener
     */
    public void thirdPartyChangePassWordRef(String accessToken,String partyUserId,String partyUserName,MemberShipThirdPartyType partyType,String newPsw, Subscriber subscriber){
        // Rx password change for a third-party user. The reply goes to the subscriber without
        // updating the stored token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appVersion",getVerName(context));
        map.put("password", newPsw);
        map.put("appId", getAppId());
        map.put("devies" ,devies());
        map.put("sysType",sysType());
        map.put("accessToken", accessToken);
        map.put("partyUserId", partyUserId);
        map.put("partyUserName", partyUserName);
        map.put("partyType", partyType.GetValues());
        map.put("language", getLanguageType());
        Observable observable = RetrofitHttpMethods.getInstance().getRetrofit()
                .create(MemberShipHttpService.class)
                .thirdPartyChangePassWord(map);
        RetrofitHttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 第三方登陆修改密码
     * @param accessToken   第三方登陆用的access token
     * @param partyType 第三方登录类型 Facebook为1，Twitter为2，新浪微博为3
     * @param newPsw   新密码
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public void thirdPartyChangePassWord(String accessToken,MemberShipThirdPartyType partyType,String newPsw,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Calls the full overload with a null third-party user id and user name.
        thirdPartyChangePassWord(accessToken,null,null,partyType,newPsw,isHttps,listener);
    }
    /**
     * 第三方登陆修改密码
     * @param accessToken   第三方登陆用的access token
     * @param userID  用户由第三方登陆返回的用户id(may be null)
     * @param userName  用户由第三方登录获取的用户名(允许为空)
     * @param partyType 第三方登录类型 Facebook为1，Twitter为2，新浪微博为3
     * @param newPsw   新密码
     * @param isHttps  是否使用https协议
     * @param listener listener
     */
    public void thirdPartyChangePassWord(String accessToken,String userID,String userName,MemberShipThirdPartyType partyType,String newPsw,boolean isHttps,final GBMemberShipV2Handler<GBUserInfo> listener) {
        // Sets a membership password for the account reached through the third-party token. Unlike
        // bind and unbind, it does not use the session token.
        StringBuffer url = new StringBuffer();
        url.append(getServerURL()).append(thirdPartyChangePassWordUrl);
        if(isHttps){
            url = new StringBuffer(changeHttp(url.toString()));
        }
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.putOpt("appId", getAppId());
            jsObject.putOpt("accessToken", accessToken);
            jsObject.putOpt("partyType", partyType.GetValues());
            jsObject.putOpt("partyUserId", userID);
            jsObject.putOpt("partyUserName", userName);
            jsObject.putOpt("devies", devies());
            jsObject.putOpt("sysType",sysType());
            jsObject.putOpt("password", newPsw);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        httpRequestBeanResponse(jsObject.toString(),url.toString(),UserInfoDtoBean.class,new GBMemberShipV2Handler<UserInfoDtoBean>() {
            @Override
            public void onSuccess(UserInfoDtoBean obj) {
                // The token is taken from the reply as is, as in updateCrediential, and
                // isFirstLogin is left unchanged.
                setToken(obj.getToken());
                GBUserInfo usrinfo = toUserInfo(obj);
                setUserInfo(usrinfo);
                save();
                listener.onSuccess(toUserInfo(obj));
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * Returns null for every user id.
     */
    @Override
    public String getFriendAvaterUrlByThirdId(String userId) {
        return null;
    }

    /**
     * Returns null and does not call the listener.
     */
    @Override
    public String getThirtyId(GBUserActionHandler listener) {
        return null;
    }

    /**
     * Does nothing, so the listener is never called.
     */
    @Override
    public void requestFollowsList(GBUserActionHandler listener) {

    }

    /**
     * Does nothing, so the listener is never called.
     */
    @Override
    public void requestFollowedList(GBUserActionHandler listener) {

    }

    /**
     * Returns null, not an empty list, so callers must check for null.
     */
    @Override
    public List<GBUserInfo> getFollowsList() {
        return null;
    }

    /**
     * Returns null, so callers must check for null.
     */
    @Override
    public List<GBUserInfo> getFollowedList() {
        return null;
    }

    /**
     * Does nothing; registration goes through register or registerRef.
     */
    @Override
    public void regist(GBUserActionHandler listener) {

    }

    /**
     * Does nothing; the listener is never called. Login goes through the login overloads and
     * loginRef.
     */
    @Override
    public void login(GBUserActionHandler listener) {

    }

    /**
     * Does nothing and gives the listener no answer.
     */
    @Override
    public void IsLogin(GBUserActionHandler listener) {

    }

    /**
     * Does nothing.
     */
    @Override
    public void requestFriendList(GBUserActionHandler listener) {

    }

    /**
     * Always returns false without sending anything.
     */
    @Override
    public boolean sendEmailToFriends(ArrayList<String> emails, String content, String link, GBUserActionHandler listener) {
        return false;
    }

    /**
     * Does nothing; these flows involve no activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public String getAccessToken() {
        // The membership session token serves as the access token.
        return getToken();
    }

    public boolean postPhoto(Bitmap img, String message) {
        // Always returns false without sending anything.
        return false;
    }

    /**
     * Uses the context passed in, whereas device() uses the inherited getContext().
     */
    public String getGBDeviceId(Context context){
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * 将versionName转换为整数，各段之间以"0"连接，例如1.2.1转换为10201
     */
    public static int getVerName(Context context) {
        // Used as the numeric appVersion in every Ref request.
        int verName;
        try {
            String packageName = context.getPackageName();
            String verName_string = context.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
            // The dot is escaped because split takes a regular expression.
            String[] verNameArray = verName_string.split("\\.");
            String verName_text = "";
            verName_text += verNameArray[0];
            // Each segment after the first is prefixed with "0" before being appended. For
            // example, "2.10.3" gives "2" + "010" + "03" = "201003", so a two-digit segment does
            // not line up with single-digit ones.
            for (int i = 1; i < verNameArray.length; i++) {
                verName_text += "0" + verNameArray[i];
            }
            verName = Integer.parseInt(verName_text);
        } catch (Exception e) {
            // On any failure, including a missing versionName, the value 10201 is used instead.
            verName = 10201;
            e.printStackTrace();
        }
        return verName;
    }
}
