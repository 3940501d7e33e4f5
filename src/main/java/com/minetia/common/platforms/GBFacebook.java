/*
 * Links the app's platform layer to the Facebook Android SDK. It handles login with read
 * permissions, Graph API lookups of the profile, education, work and profile pictures, a friend
 * list fetched over plain HTTP, and photo, video and link sharing through ShareApi or ShareDialog.
 * Login, publish-permission and dialog callbacks all register on one lazily created
 * CallbackManager, which sees results only when the host Activity forwards them through
 * onActivityResult. The posting methods first drop an expired SDK token with logout. If
 * getAccessToken then returns null they call login and retry themselves from its success callback.
 * A successful login fetches /me, builds a GBUserInfo, stores it and calls save before notifying
 * the listener.
 */
package com.minetia.common.platforms;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Platform adapter for Facebook. The activity field must be non-null before login, a
 * publish-permission request or any dialog share, because each of these passes it to LoginManager
 * or ShareDialog; the Activity constructor or setActivity provides it.
 */
@SuppressWarnings("deprecation")
public class GBFacebook extends GBPlatform {
    
    /**
     * Tag used by logs() for every log line this class writes.
     */
    private static final String TAG = "GBFacebook";
    /**
     * Used with PORTAIT_HEIGHT by getUserAvatarUrl; login builds the same 300 by 300 avatar size
     * with literal numbers in its URL.
     */
    private static final int PORTAIT_WIDTH = 300;
    private static final int PORTAIT_HEIGHT = 300;
    private static final String WIDTH_PARAM = "width";
    private static final String HEIGHT_PARAM = "height";
    /**
     * Created on first use by getCallbackManager and then shared by the login callback, the
     * publish-permission callbacks and every ShareDialog callback, so one onActivityResult forward
     * serves them all.
     */
    private CallbackManager callbackManager;
    /**
     * Stays null when the Context constructor is used, until setActivity supplies one.
     */
    private Activity activity;
    /**
     * Publish permission that hasPublishPermission looks for in the current token and that
     * postPhoto and postVideo request when it is absent.
     */
    private static final String PERMISSION = "publish_actions";
    private static final String MIGRATION_PARAM = "migration_overrides";
    private static final String MIGRATION_VALUE = "{october_2012:true}";
    private PendingAction pendingAction = PendingAction.NONE;
    private final String CHECK_URL_FACEBOOK;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    private static final String PROFILEPIC_URL_FORMAT = "https://graph.facebook.com/%s/picture";

    private static final boolean debug = true;

    private enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }

    /**
     * Builds the adapter around an Activity, which login and dialog sharing need. It logs the
     * package name and signing key hash, starts the SDK and calls read(), which here only defers
     * to the base class.
     */
    public GBFacebook(Activity activity) {
        super(activity);
        CHECK_URL_FACEBOOK = "https://www.facebook.com/";
        // The key hash is recomputed from the package signature on each construction and is only
        // written to the log.
        String url = "本应用包名:" + context.getPackageName() + "\nKey hash:" + hashKey(context, context.getPackageName());
        logs(url);
        this.activity = activity;
        // sdkInitialize runs before the ShareDialog and AccessToken calls below, which rely on an
        // initialized SDK.
        FacebookSdk.sdkInitialize(activity);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        read();
        // A token cached from an earlier session gets an asynchronous refresh, so its expiry and
        // permission set are updated from the server.
        if (AccessToken.getCurrentAccessToken() != null) {
            Handler h = new Handler(Looper.getMainLooper());
            // 注意这里要放在主线程中运行
            h.post(new Runnable() {
                @Override
                public void run() {
                    AccessToken.refreshCurrentAccessTokenAsync();
                }
            });
        }
    }

    /**
     * Context-only variant: the steps are the same as the Activity constructor, but the activity
     * field stays null, so setActivity must be called before login or any dialog share.
     */
    public GBFacebook(Context context) {
        super(context);
        CHECK_URL_FACEBOOK = "https://www.facebook.com/";
        String url = "本应用包名:" + context.getPackageName() + "\nKey hash:" + hashKey(context, context.getPackageName());
        logs(url);
        FacebookSdk.sdkInitialize(context);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        read();
        if (AccessToken.getCurrentAccessToken() != null) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    AccessToken.refreshCurrentAccessTokenAsync();
                }
            });
        }
    }

    @Override
    public PLATFORM_TYPE getPlatformType() {
        return PLATFORM_TYPE.EN_FACEBOOK_PLATFORM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Lets a Context-built instance gain the Activity that login and dialogs use; later dialogs
     * and login screens open on whichever Activity was set last.
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void save() {
        super.save();
    }

    @Override
    protected void read() {
        super.read();
    }

    /**
     * Computes a SHA-1 digest ("SHA" in MessageDigest) of the package's first signing certificate
     * and Base64-encodes it. A 20-byte digest gives 28 characters (one '=' of padding), and
     * Base64.DEFAULT adds a trailing newline. When the signature array is empty the result is "".
     * When the package or algorithm is missing it is the exception's text, so callers get a string
     * in every case.
     */
    public static String hashKey(Context context, String pkname) {
        String s = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(pkname, PackageManager.GET_SIGNATURES);
            Signature[] arrayOfSignature = packageInfo.signatures;
            // Only the first signature is hashed
            if (arrayOfSignature.length > 0) {
                Signature localSignature = arrayOfSignature[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(localSignature.toByteArray());
                s = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception text replaces the hash, so the constructor's log line shows why no
            // hash could be computed.
            s = e.toString();
        } catch (NoSuchAlgorithmException e2) {
            s = e2.toString();
        }
        return s;
    }

    /**
     * Ends the SDK session and clears the SDK's logging behaviours, then hands the listener to the
     * base-class logout. The post and login methods call this with null to clear an expired token
     * before they go on.
     */
    @Override
    public void logout(GBUserActionHandler listener) {
        logs("Facebook登出操作");
        LoginManager.getInstance().logOut();
        FacebookSdk.clearLoggingBehaviors();
        // LoginManager.logOut clears the current AccessToken, so null here means the SDK side of
        // the logout took effect.
        if (AccessToken.getCurrentAccessToken() == null) {
            logs("Facebook登出成功");
        } else {
            logs("Facebook登出失败");
        }
        super.logout(listener);
    }

    /**
     * Registration is the same flow as login; the listener receives the login outcome.
     */
    @Override
    public void regist(GBUserActionHandler listener) {
        login(listener);
    }

    /**
     * Lazy single instance. Because onActivityResult also goes through here, the manager exists
     * even if a result arrives before any login registered a callback.
     */
    private CallbackManager getCallbackManager() {
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Without network, reports a timeout on the main thread and does nothing else. Otherwise a
     * missing or expired SDK token is cleared with logout(null), a result callback is registered,
     * and the read-permission login screen is started. Success, error and cancel reach the
     * listener only after the host forwards onActivityResult, and success only after the follow-up
     * /me request completes.
     */
    @Override
    public void login(final GBUserActionHandler listener) {
        boolean isNetworkAvailable = isNetworkAvailable();
        if (!isNetworkAvailable) {
            listenOnTimeOutMainThread(listener);
        } else {
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                logs("登陆检测AccessToken,有效");
            } else {
                logs("登陆检测AccessToken,已过期,消除数据");
                logout(null);
            }
            callbackManager = getCallbackManager();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The token string is stored through setToken before the profile request, so
                    // getAccessToken returns it even if the /me request that follows fails.
                    AccessToken token = loginResult.getAccessToken();
                    setToken(token.getToken());
                    if (null != AccessToken.getCurrentAccessToken()) {
                        logs("登陆成功,服务器传回数据: \nAppID:" + token.getApplicationId()
                                + "\n权限" + token.getPermissions());
                    }

                    // A second, asynchronous Graph call for the user's own profile. Its callback
                    // turns the JSON into a GBUserInfo, stores it, and reports success.
                    GraphRequest request = GraphRequest.newMeRequest(token,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    logs("\n登陆 接受到Json信息:" + object);
                                    // A null object, as on a failed Graph response, is reported as
                                    // an error with an empty message, and no user info is stored.
                                    if (null == object) {
                                        listenOnErrorMainThread(listener, "");
                                        return;
                                    } else {
                                        GBUserInfo userinfo = new GBUserInfo();
                                        // optString yields "" for a missing key, so absent profile
                                        // fields become empty strings, not nulls.
                                        String uid = object.optString("id");
                                        userinfo.setUserId(uid);
                                        userinfo.setUserName(object.optString("name"));
                                        userinfo.setFirstName(object.optString("first_name"));
                                        userinfo.setEmail(object.optString("email"));
                                        String sex = object.optString("gender");
                                        // Gender is set only for exactly "male" or "female"; any
                                        // other value leaves it unset.
                                        if (!TextUtils.isEmpty(sex)) {
                                            if (sex.equals("male")) {
                                                userinfo.setGender("male");
                                            } else if (sex.equals("female")) {
                                                userinfo.setGender("female");
                                            }
                                        }
                                        userinfo.setBirthday(object.optString("birthday"));
                                        // getEducation picks a single school name by degree
                                        // priority, and getWork picks the first non-empty job
                                        // position name.
                                        userinfo.setEducation(getEducation(object.optJSONArray("education")));
                                        userinfo.setWork(getWork(object.optJSONArray("work")));
                                        // For id 123 this gives graph.facebook.com/123/picture
                                        // with width and height 300, the same form
                                        // getUserAvatarUrl produces from the stored user id.
                                        userinfo.setAvatarURL("https://graph.facebook.com/" + userinfo.getUserId()
                                                + "/picture?width=300&height=300");
                                        userinfo.setEnPlatFormType(PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
                                        // The user info is set and saved before the listener runs,
                                        // so the listener can already read the stored profile.
                                        setUserInfo(userinfo);
                                        save();
                                        listenOnSuccessMainThread(listener, userinfo);
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // The fields named here must include every key read in the callback above; a
                    // key left out comes back as "" from optString.
                    parameters.putString("fields", "id,name,link,email,first_name,gender,education,work,birthday");
                    request.setParameters(parameters);
                    request.executeAsync();

                }

                @Override
                public void onError(com.facebook.FacebookException error) {
                    // The SDK error's text is passed to the listener on the main thread.
                    listenOnErrorMainThread(listener, error.toString());
                    logs("登陆请求错误:" + error);
                }

                @Override
                public void onCancel() {
                    listenOnCancelMainThread(listener);
                    logs("登陆请求取消");
                }
            });

            // Needs a non-null activity. The outcome comes back through onActivityResult to the
            // CallbackManager and then to the callback registered above.
            LoginManager.getInstance().logInWithReadPermissions(
                    activity,
                    Arrays.asList("public_profile", "user_friends", "email", "user_photos", "user_education_history",
                            "user_work_history", "user_birthday"));
        }
    }

    /**
     * Collects the school name of every education entry and passes the list to the listener. With
     * no current SDK token nothing is sent and the listener is never called. getJSONObject throws
     * when an entry has no school object, and the catch sits outside the loop. The first such
     * entry therefore ends the scan, and the listener gets the names gathered before it.
     */
    public void getAllEdutions(final GBUserActionHandler listener) {
        if (null != AccessToken.getCurrentAccessToken()) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A null response object or a missing education array leads to an
                            // empty list, which is still reported as success.
                            JSONArray array = null == object ? null : object.optJSONArray("education");
                            ArrayList<String> result = new ArrayList<String>();
                            if (null != array && array.length() > 0) {
                                try {
                                    int length = array.length();
                                    for (int index = 0; index < length; index++) {
                                        if (null != array.getJSONObject(index).getJSONObject("school")) {
                                            result.add(array.getJSONObject(index).getJSONObject("school")
                                                    .getString("name"));
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            listenOnSuccessMainThread(listener, result);
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "education");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Same pattern as getAllEdutions for job position names, skipping empty ones. The list reaches
     * the caller only through the listener's success callback, and the method itself returns null
     * on every path.
     */
    public ArrayList<String> getAllWorks(final GBUserActionHandler listener) {
        if (null != AccessToken.getCurrentAccessToken()) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            JSONArray array = null == object ? null : object.optJSONArray("work");
                            ArrayList<String> result = new ArrayList<String>();
                            if (null != array && array.length() > 0) {
                                try {
                                    int length = array.length();
                                    for (int index = 0; index < length; index++) {
                                        if (null != array.getJSONObject(index).getJSONObject("position")) {
                                            String name = array.getJSONObject(index).getJSONObject("position")
                                                    .optString("name");
                                            if (!TextUtils.isEmpty(name)) {
                                                result.add(name);
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            listenOnSuccessMainThread(listener, result);
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "work");
            request.setParameters(parameters);
            request.executeAsync();
        }
        return null;
    }

    /**
     * Chooses one school name in three passes: Graduate School first, then College, then High
     * School, each taking the first entry with a non-empty school name. For [College A, Graduate
     * School B] the result is B. An entry without "type" or "school" makes getString or
     * getJSONObject throw; the catch is outside all loops, so the method then returns "", as it
     * also does for a null or empty array.
     */
    private String getEducation(JSONArray array) {
        if (null != array) {
            int len = array.length();
            try {
                if (null != array && len > 0) {
                    len = array.length();
                    String ed = "";
                    for (int index = 0; index < len; index++) {
                        if (array.getJSONObject(index).getString("type").equals("Graduate School")
                                && null != array.getJSONObject(index).getJSONObject("school")) {
                            ed = array.getJSONObject(index).getJSONObject("school").optString("name");
                            if (!TextUtils.isEmpty(ed)) {
                                return ed;
                            }
                        }
                    }
                    for (int index = 0; index < len; index++) {
                        if (array.getJSONObject(index).getString("type").equals("College")
                                && null != array.getJSONObject(index).getJSONObject("school")) {
                            ed = array.getJSONObject(index).getJSONObject("school").optString("name");
                            if (!TextUtils.isEmpty(ed)) {
                                return ed;
                            }
                        }
                    }
                    for (int index = 0; index < len; index++) {
                        if (array.getJSONObject(index).getString("type").equals("High School")
                                && null != array.getJSONObject(index).getJSONObject("school")) {
                            ed = array.getJSONObject(index).getJSONObject("school").optString("name");
                            if (!TextUtils.isEmpty(ed)) {
                                return ed;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        // Reached when no entry matched or a parsing exception was caught; "" marks "no education"
        // for the caller.
        try {
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first non-empty position name. The try sits inside the loop, so an entry that
     * has no position object is skipped and the scan continues. For [{}, {position: {name:
     * "Engineer"}}] the result is "Engineer". An empty or null array, or no match at all, returns
     * "".
     */
    private String getWork(JSONArray array) {
        if (null != array && array.length() > 0) {
            int len = array.length();
            String wk = "";
            for (int index = 0; index < len; index++) {
                try {
                    if (null != array.getJSONObject(index).getJSONObject("position")) {
                        wk = array.getJSONObject(index).getJSONObject("position").optString("name");
                        if (!TextUtils.isEmpty(wk)) {
                            return wk;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return "";
    }

    /**
     * Two-step lookup. It lists the user's albums (id and name), finds the one whose name is
     * exactly "Profile Pictures", and passes that album's id to the overload below, which fetches
     * the photos. If no album matches, or the response cannot be parsed, the listener is never
     * called.
     */
    public void getProfilePictures(final GBUserActionHandler listener) {
        if (null != AccessToken.getCurrentAccessToken()) {
            GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/albums",
                    new GraphRequest.Callback() {

                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                // getJSONObject is null for an error response, and the callback
                                // then ends without doing anything.
                                JSONObject jb = response.getJSONObject();
                                if (null != jb) {
                                    // getJSONArray throws when "data" is missing; the outer catch
                                    // ends the callback silently.
                                    JSONArray array = jb.getJSONArray("data");
                                    if (null != array) {
                                        String id = "";
                                        JSONObject profilePags = null;
                                        for (int index = 0; index < array.length(); index++) {
                                            profilePags = array.getJSONObject(index);
                                            id = profilePags.optString("name");
                                            if (!TextUtils.isEmpty(id)) {
                                                if (profilePags.optString("name").equals("Profile Pictures")) {
                                                    // The scan stops at the first album with that name,
                                                    // even when its id is empty and no follow-up request
                                                    // is made.
                                                    id = profilePags.optString("id");
                                                    if (!TextUtils.isEmpty(id)) {
                                                        getProfilePictures(listener, id);
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Fetches the album's photos with only the id and source fields and collects each non-empty
     * source URL. The listener is called directly on the SDK callback's thread, not through the
     * main-thread helpers, and only when at least one URL was found. An empty album or a parse
     * failure produces no callback.
     */
    public void getProfilePictures(final GBUserActionHandler listener, String albumId) {
        if (null != AccessToken.getCurrentAccessToken()) {
            GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), albumId
                    + "/photos", new GraphRequest.Callback() {

                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        JSONObject jb = response.getJSONObject();
                        ArrayList<String> result = new ArrayList<String>();
                        if (null != jb) {
                            JSONArray array = jb.getJSONArray("data");
                            if (null != array) {
                                String id = "";
                                JSONObject profilePags = null;
                                for (int index = 0; index < array.length(); index++) {
                                    profilePags = array.getJSONObject(index);
                                    id = profilePags.optString("source");
                                    if (!TextUtils.isEmpty(id)) {
                                        result.add(id);
                                    }
                                }
                            }
                        }
                        if (!result.isEmpty()) {
                            listener.onSuccess(result);
                        }
                    } catch (Exception e) {

                    }
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,source");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void IsLogin(GBUserActionHandler listener) {

    }

    @Override
    public void requestFriendList(GBUserActionHandler listener) {
        // Friend lists are always fetched over plain HTTP rather than through the SDK's friends
        // request.
        requestFriendListImp(listener);
    }

    /**
     * Hands addFriendList a fresh empty list before any request. Then, only when there is a
     * current SDK token, it builds the friends URL and passes it to requestFriendListByOpenAPI.
     * The URL asks for id, name and picture (%2C is an encoded comma), limit 25 and offset 0, with
     * the raw token in the query. Without a token the listener is never called.
     */
    public void requestFriendListImp(GBUserActionHandler listener) {
        ArrayList<GBUserInfo> userlist = new ArrayList<GBUserInfo>();
        addFriendList(userlist);
        if (AccessToken.getCurrentAccessToken() != null) {
            String strURL = "https://graph.facebook.com/me/friends?fields=id%2Cname%2Cpicture&limit=25&offset=0&access_token="
                    + AccessToken.getCurrentAccessToken().getToken();
            requestFriendListByOpenAPI(listener, strURL);
        }
    }

    public void requestMyPhotos(GBUserActionHandler listener) {
        // Without a current SDK token nothing is sent and the listener is not called.
        if (AccessToken.getCurrentAccessToken() != null) {
            String strURL = "https://graph.facebook.com/me/photos?access_token="
                    + AccessToken.getCurrentAccessToken().getToken();
            // The photos response goes through the photos handler, so the friend list is left alone.
            requestPhotosOpenAPI(listener, strURL);
        }
    }

    /**
     * Sends the SDK's friends request for the current token; when it completes, the listener
     * receives onSuccess with null.
     */
    public void requestFriendListBySDK(final GBUserActionHandler listener) {
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        listener.onSuccess(null);
                    }
                }).executeAsync();
    }

    /**
     * Sends a GET with the given URL and parses the body as FacebookFriendListBean. A timeout goes
     * to onTimeout, and each failure kind (error response, exception, connect error) goes to
     * onError with an empty message. All listener calls are direct, not posted to the main thread.
     */
    public void requestPhotosOpenAPI(final GBUserActionHandler listener, String strURL) {
        final RequestBean request = new RequestBean(strURL, null, 2, 30, FacebookFriendListBean.class,
                RequestBean.HttpMethod.GET);
        HttpRequest.httpRequest(request, new HttpListener<FacebookFriendListBean>() {
            @Override
            public void onDoBeforeRequest(RequestBean request) {
            }

            @Override
            public void onSuccess(RequestBean request, FacebookFriendListBean response) {
            }

            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                listener.onTimeout();
            }

            @Override
            public void onError(RequestBean request, FacebookFriendListBean response) {
                listener.onError("");
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                listener.onError("");
            }

            @Override
            public void onConnectError(RequestBean request, int httpStautsCode) {
                listener.onError("");
            }
        });
    }

    /**
     * Fetches the friend list from a ready-made Graph URL and converts each entry into a
     * GBUserInfo. Each entry's id becomes both the user id and the third-party id, and its name
     * both the user name and the nickname. The list is added through addFriendList and then passed
     * to the listener, so two friends in the response give a list of two. Failures are mapped the
     * same way as in requestPhotosOpenAPI.
     */
    public void requestFriendListByOpenAPI(final GBUserActionHandler listener, String strURL) {
        final RequestBean request = new RequestBean(strURL, null, 2, 30, FacebookFriendListBean.class,
                RequestBean.HttpMethod.GET);
        HttpRequest.httpRequest(request, new HttpListener<FacebookFriendListBean>() {
            @Override
            public void onDoBeforeRequest(RequestBean request) {
            }

            @Override
            public void onSuccess(RequestBean request, FacebookFriendListBean response) {
                ArrayList<GBUserInfo> friendList = new ArrayList<GBUserInfo>();

                // A null or empty data list goes to the else branch, which logs the stored friend
                // list and reports success with null instead of an empty list.
                if (null != response.data && response.data.size() > 0) {
                    for (int index = 0; index < response.data.size(); index++) {

                        FacebookFriendBean bean = response.data.get(index);
                        GBUserInfo userInfo = new GBUserInfo();
                        userInfo.setUserId(bean.id);
                        userInfo.setUserName(bean.name);
                        userInfo.setThirdPartId(bean.id);
                        userInfo.setNickName(bean.name);
                        userInfo.setEnPlatFormType(PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
                        friendList.add(userInfo);
                    }
                    addFriendList(friendList);
                    listener.onSuccess(friendList);
                } else {
                    logs("请求朋友列表成功,信息:" + getFriendList());
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                listener.onTimeout();
            }

            @Override
            public void onError(RequestBean request, FacebookFriendListBean response) {
                listener.onError("");
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                listener.onError("");
            }

            @Override
            public void onConnectError(RequestBean request, int httpStautsCode) {
                listener.onError("");
            }
        });

    }

    /**
     * The host Activity must forward its own onActivityResult here. Without that, the login,
     * publish-permission and ShareDialog callbacks registered on the CallbackManager never fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logs("onActivityResult" + resultCode);
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean sendEmailToFriends(ArrayList<String> userIds, String subject, String content,
            final GBUserActionHandler listener) {
        return false;
    }

    @Override
    public String getFriendAvaterUrlByThirdId(String id) {
        return null;
    }

    @Override
    public void requestFollowsList(GBUserActionHandler listener) {

    }

    @Override
    public void requestFollowedList(GBUserActionHandler listener) {

    }

    @Override
    public List<GBUserInfo> getFollowsList() {
        return null;
    }

    @Override
    public List<GBUserInfo> getFollowedList() {
        return null;
    }

    /**
     * 请求分享权限是否存在
     */
    private boolean hasPublishPermission() {
        // True only when a current SDK token exists and its granted permissions include
        // publish_actions. A token with read permissions alone returns false, which sends
        // postPhoto and postVideo into the publish-permission login.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }

    /**
     * Asks the SDK on every call, so the answer reflects the device at that moment.
     */
    @Override
    public boolean isCanShowShareDialog() {
        return ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * Posts a bitmap with a caption. Without network it reports a timeout. An expired or missing
     * SDK token is cleared with logout(null). If no stored token remains, it logs in and reruns
     * itself. With a token but no publish permission, it requests that permission and, once
     * granted, posts directly through ShareApi. When the permission is already present, it shares
     * through ShareDialog. Every result reaches the handler through its callbacks.
     */
    @Override
    public void postPhoto(final Bitmap image, final String content, final GBUserActionHandler handler) {
        boolean isNetworkAvailable = isNetworkAvailable();
        if (!isNetworkAvailable) {
            listenOnTimeOutMainThread(handler);
        } else {
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {

                logs("登陆检测AccessToken,有效");
            } else {
                logs("登陆检测AccessToken,已过期,消除数据");
                logout(null);
            }
            // This is the token the base class stored at login through setToken, not the SDK's
            // AccessToken; null here is what triggers the login path.
            String token = getAccessToken();
            if (null == token) {
                logs("登陆检测AccessToken,无效,转去登陆");
                login(new GBUserActionHandler() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The retry goes through every check again, so a second network loss or
                        // missing permission is handled as on the first call. It runs only after
                        // login's profile request has succeeded.
                        postPhoto(image, content, handler);
                    }

                    @Override
                    public void onError(String strError) {
                        logs("分享登陆失败" + strError);
                        listenOnErrorMainThread(handler, strError);
                    }

                    @Override
                    public void onTimeout() {
                        listenOnTimeOutMainThread(handler);
                    }

                    @Override
                    public void onCannel() {
                        listenOnCancelMainThread(handler);
                    }
                });
            } else {
                if (!hasPublishPermission()) {
                    // The result of this request comes back later through onActivityResult, and it
                    // is delivered to the callback registered right after this call on the shared
                    // CallbackManager.
                    LoginManager.getInstance().logInWithPublishPermissions(activity,
                            Arrays.asList(PERMISSION));
                     LoginManager.getInstance().registerCallback(getCallbackManager(), new
                     FacebookCallback<LoginResult>() {
                     @Override
                     public void onSuccess(LoginResult loginResult) {
                         logs("loginAction success" + loginResult.getAccessToken().toString());
                         // With the permission just granted, the photo is posted directly through
                         // ShareApi (false), without showing a dialog.
                         shareApiToShare(image, content, handler, false);
                     }
    
                     @Override
                     public void onCancel() {
                         logs("loginAction onCannel");
                         listenOnCancelMainThread(handler);
                     }
    
                     @Override
                     public void onError(FacebookException error) {
                         // A failed permission request also ends the Facebook session before the
                         // error text goes to the handler.
                         logout(null);
                         logs("loginAction onErrormessage:" + error.getMessage() + "LocalizedMsg:"
                                 + error.getLocalizedMessage());
                         listenOnErrorMainThread(handler, error.getMessage() + "\t"
                                 + error.getLocalizedMessage());
                     }
                     });
                } else {
                    logs("分享检测权限,包含分享,不申请权限");
                    // The permission is already held, so sharing goes through the ShareDialog
                    // branch (true).
                    shareApiToShare(image, content, handler, true);
                }
            }
        }
    }

    /**
     * Dialog-only variant. It has no network check and no publish-permission request, and it
     * tolerates a null handler: every forwarded callback checks for null. After the token checks,
     * it either logs in and retries or opens the share dialog.
     */
    @Override
    public void postPhotoWithDialog(final Bitmap image, final String content, final GBUserActionHandler handler) {
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            logs("登陆检测AccessToken,有效");
        } else {
            logs("登陆检测AccessToken,已过期,消除数据");
            logout(null);
        }
        String token = getAccessToken();
        if (null == token) {
            login(new GBUserActionHandler() {
                @Override
                public void onSuccess(Object obj) {
                    postPhotoWithDialog(image, content, handler);
                }

                @Override
                public void onError(String strError) {
                    logs(strError);
                    if (handler != null) {
                        handler.onError(strError);
                    }
                }

                @Override
                public void onTimeout() {
                    if (handler != null) {
                        handler.onTimeout();
                    }
                }

                @Override
                public void onCannel() {
                    if (handler != null) {
                        handler.onCannel();
                    }
                }
            });
        } else {
            shareApiToShare(image, content, handler, true);
        }
    }

    /**
     * Same flow as the bitmap postPhoto, for a local video Uri. It has the same network and token
     * checks and the same login retry and permission request. It posts directly once the
     * permission is granted and uses the dialog when the permission was already held.
     */
    @Override
    public void postVideo(final Uri videoUrl, final GBUserActionHandler handler) {
        boolean isNetworkAvailable = isNetworkAvailable();
        if (!isNetworkAvailable) {
            listenOnTimeOutMainThread(handler);
        } else {
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                logs("登陆检测AccessToken,有效");
            } else {
                logs("登陆检测AccessToken,已过期,消除数据");
                logout(null);
            }
            String token = getAccessToken();
            if (null == token) {
                login(new GBUserActionHandler() {
                    @Override
                    public void onSuccess(Object obj) {
                        postVideo(videoUrl, handler);
                    }

                    @Override
                    public void onError(String strError) {
                        logs(strError);
                        listenOnErrorMainThread(handler, strError);
                    }

                    @Override
                    public void onTimeout() {
                        listenOnTimeOutMainThread(handler);
                    }

                    @Override
                    public void onCannel() {
                        listenOnCancelMainThread(handler);
                    }
                });
            } else {
                if (!hasPublishPermission()) {
                    LoginManager.getInstance().logInWithPublishPermissions(activity,
                            Arrays.asList(PERMISSION));
                    // As in postPhoto, the callback is registered after the request starts, and
                    // the result reaches it through onActivityResult.
                    LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            logs(loginResult.getAccessToken().toString());
                            shareApiToShare(videoUrl, handler, false);
                        }

                        @Override
                        public void onCancel() {
                            logs("loginAction onCannel");
                            listenOnCancelMainThread(handler);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            logout(null);
                            logs("loginAction onErrormessage:" + error.getMessage() + "LocalizedMsg:"
                                    + error.getLocalizedMessage());
                            listenOnErrorMainThread(handler, error.getMessage() + "\t"
                                    + error.getLocalizedMessage());
                        }
                    });
                } else {
                    shareApiToShare(videoUrl, handler, true);
                }
            }
        }
    }

    /**
     * Dialog-only video variant, mirroring postPhotoWithDialog: no network or permission check,
     * with null-tolerant forwarding of the login outcome.
     */
    @Override
    public void postVideoWithDialog(final Uri videoUrl, final GBUserActionHandler handler) {
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            logs("登陆检测AccessToken,有效");
        } else {
            logs("登陆检测AccessToken,已过期,消除数据");
            logout(null);
        }
        String token = getAccessToken();
        if (null == token) {
            login(new GBUserActionHandler() {
                @Override
                public void onSuccess(Object obj) {
                    postVideoWithDialog(videoUrl, handler);
                }

                @Override
                public void onError(String strError) {
                    logs(strError);
                    if (handler != null) {
                        handler.onError(strError);
                    }
                }

                @Override
                public void onTimeout() {
                    if (handler != null) {
                        handler.onTimeout();
                    }
                }

                @Override
                public void onCannel() {
                    if (handler != null) {
                        handler.onCannel();
                    }
                }
            });
        } else {
            shareApiToShare(videoUrl, handler, true);
        }

    }

    /**
     * Wraps one photo, made from the bitmap with content as its caption, in a SharePhotoContent.
     * With isUserDialog false it posts directly through ShareApi; with true it opens a ShareDialog
     * on the activity field. On the ShareApi path, success and error call the handler directly,
     * while cancel goes through listenOnCancelMainThread.
     */
    private void shareApiToShare(final Bitmap image, final String content, final GBUserActionHandler handler,
            boolean isUserDialog) {

        SharePhotoContent content3 = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(image).setCaption(content).build()).build();
        if (!isUserDialog) {
            ShareApi.share(content3, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    logs("share success" + result.getPostId());
                    if (handler != null) {
                        handler.onSuccess(null);
                    }
                }

                @Override
                public void onCancel() {
                    logs("share onCancel");
                    listenOnCancelMainThread(handler);
                }

                @Override
                public void onError(FacebookException e) {
                    logs(e.getMessage() + e.getLocalizedMessage());
                    if (handler != null) {
                        handler.onError(e.getMessage() + "\t" + e.getLocalizedMessage());
                    }
                }
            });
        } else {
            // A new dialog is made on each call, and its callback goes on the shared
            // CallbackManager, so its outcome also depends on onActivityResult being forwarded.
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (handler != null) {
                        handler.onSuccess(null);
                    }
                }

                @Override
                public void onCancel() {
                    if (handler != null) {
                        handler.onCannel();
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (handler != null) {
                        handler.onError(e.getMessage() + "\t" + e.getLocalizedMessage());
                    }
                }
            });
            shareDialog.show(content3);
        }
    }

    /**
     * Video form of shareApiToShare. The video comes from the local Uri, and the flag picks
     * ShareApi (false) or ShareDialog (true). Every handler call here is direct and checks for
     * null, including cancel.
     */
    private void shareApiToShare(Uri videoUrl, final GBUserActionHandler handler, boolean isShowDialog) {
        ShareVideo shareToFriendVideo = new ShareVideo.Builder().setLocalUrl(videoUrl).build();
        ShareVideoContent content3 = new ShareVideoContent.Builder().setVideo(shareToFriendVideo).build();
        if (!isShowDialog) {
            ShareApi.share(content3, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    logs("share success" + result.getPostId());
                    if (handler != null) {
                        handler.onSuccess(null);
                    }
                }

                @Override
                public void onCancel() {
                    logs("share onCancel");
                    if (handler != null) {
                        handler.onCannel();
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    logs(e.getMessage() + e.getLocalizedMessage());
                    if (handler != null) {
                        handler.onError(e.getMessage() + "\t" + e.getLocalizedMessage());
                    }
                }
            });
        } else {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (handler != null) {
                        handler.onSuccess(null);
                    }
                }

                @Override
                public void onCancel() {
                    if (handler != null) {
                        handler.onCannel();
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (handler != null) {
                        handler.onError(e.getMessage() + "\t" + e.getLocalizedMessage());
                    }
                }
            });
            shareDialog.show(content3);
        }
    }

    /**
     * Link-share dialog with image, target link, title and description. The work is posted to the
     * main looper, so the method returns true as soon as the dialog is scheduled, not when it is
     * shown or the share completes. The activity field is read when the Runnable runs, not when
     * this method is called.
     */
    @Override
    public boolean postPhoto(final Uri imgUri, final Uri contentUri, final String contentStr, final String contentTitle) {
        Handler h = new Handler(Looper.getMainLooper());
        // 注意这里要放在主线程中运行
        h.post(new Runnable() {
            @Override
            public void run() {
                ShareLinkContent content1 = new ShareLinkContent.Builder().setImageUrl(imgUri)
                        .setContentUrl(contentUri).setContentTitle(contentTitle).setContentDescription(contentStr)
                        .build();
                ShareDialog.show(activity, content1);
            }
        });
        return true;
    }

    /**
     * Fragment variant: the dialog is shown from the given fragment instead of the activity field.
     * The content carries the image, link and description, and the same scheduling rules and
     * immediate true return apply.
     */
    public boolean postPhoto(final Uri imgUri, final Uri contentUri, final String contentStr,
            final String contentTitle, final Fragment frg) {
        Handler h = new Handler(Looper.getMainLooper());
        // 注意这里要放在主线程中运行
        h.post(new Runnable() {
            @Override
            public void run() {
                ShareLinkContent content1 = new ShareLinkContent.Builder().setImageUrl(imgUri)
                        .setContentUrl(contentUri).setContentDescription(contentStr).build();
                ShareDialog.show(frg, content1);
            }
        });
        return true;
    }

    @Override
    public String getThirtyId(GBUserActionHandler listener) {
        return null;
    }

    /**
     * Returns the token that login stored through setToken. The posting methods treat null from
     * here as "not logged in", separately from the SDK's own AccessToken.
     */
    @Override
    public String getAccessToken() {
        return getToken();
    }

    @Override
    public boolean isNetworkAvailable() {
        // The base class does the actual check; this override only logs the result before
        // returning it.
        boolean ref = super.isNetworkAvailable();
        logs("检测网络是否可用:" + ref);
        return ref;
    }

    @Override
    protected String networkCheckURL() {
        return "https://www.facebook.com/";
    }

    /**
     * Every log line in this class goes through here at verbose level under TAG.
     */
    @Override
    protected void logs(String str) {
        Log.v(TAG, str);
    }

    /**
     * Builds the avatar URL from the stored user id, at width and height 300. getUserInfo() must
     * be non-null, as it is after a successful login's setUserInfo; otherwise this throws a
     * NullPointerException.
     */
    @Override
    public String getUserAvatarUrl() {
        return ("https://graph.facebook.com/" + getUserInfo().getUserId() + "/picture?width=" + PORTAIT_WIDTH + "&height="
                + PORTAIT_HEIGHT);
    }
}
