/*
 * Connects the app to the Instagram API: it signs the user in through an OAuth authorization-code
 * flow shown in a WebView dialog, exchanges the code for an access token, loads follower and
 * following lists, reads recent media URLs, and passes images or videos to the installed Instagram
 * app. Network calls run on plain background threads and report back by posting message codes to a
 * main-looper Handler from uiThreadHandler. That handler closes the progress and login dialogs and
 * calls the listener. The token and user info are kept by the base class, and when saving is on
 * they are written with save(), so a later login can skip the WebView. webView, loginDialog,
 * webListener, loadingUrl and isError are shared by the WebViewClient callbacks and the dialog
 * helpers.
 */
package com.minetia.common.platforms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minetia.common.platforms.connected.GBHttpConnection;
import com.minetia.core.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBInstagram extends GBPlatform{
    private static final String TAG = "GBInstagram";
    /**
     * Because this is true, logs always writes to Log.v.
     */
    private static final boolean debug = true;
    private static final String INSTAGRAM_AUTH_URL = "https://api.instagram.com/oauth/authorize/";
    private static final String INSTAGRAM_TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    private static final String INSTAGRAM_API_URL = "https://api.instagram.com/v1";
    /**
     * The authorize page navigates here when the user refuses. shouldOverrideUrlLoading compares
     * each URL with this one by exact string match and reports a cancel.
     */
    private static final String INSTAGRAM_DENIED_URL = "http://instagram_oauth/success?error=access_denied&error_reason=user_denied&error_description=The+user+denied+your+request";

    public static final String INSTAGRAM_SCOPE_BASIC = "basic";
    public static final String INSTAGRAM_SCOPE_RELATIONSHIPS = "relationships";
    public static final String INSTAGRAM_SCOPE_FOLLOWERLIST = "follower_list";

    /**
     * Message `what` codes read by the handler from uiThreadHandler. They are matched only by
     * value, so each must stay distinct.
     */
    private static final int TIMEOUT = 0x01;
    private static final int ERROR_TOKEN = 0x02;
    private static final int ERROR_USERINFO = 0x04;
    private static final int ERROR_FRIEND = 0x05;
    private static final int SUCCESS = 0x03;

    private WebView webView;
    private Dialog loginDialog;
    private GBUserActionHandler webListener;
    /**
     * Joined with "+" into the scope parameter by getCodeUrl. setAuthScope replaces the whole
     * array, and a null or empty array drops the parameter.
     */
    private String[] authScope = {INSTAGRAM_SCOPE_BASIC, INSTAGRAM_SCOPE_FOLLOWERLIST};
    /**
     * URL of the main page now loading. onPageStarted sets it and onPageFinished clears it, so
     * error and finish events for any other URL are not treated as the login page.
     */
    private String loadingUrl = null;
    private ProgressDialog progressDialog;
    /**
     * Marks that the tracked page failed, so onPageFinished does not show the login dialog for it.
     * It is reset only when a different URL starts.
     */
    private boolean isError =false;
    /**
     * login posts its dialog work here so that it runs on the main thread, whatever thread login
     * is called on.
     */
    private Handler uiHandler = null;

    public GBInstagram(Context ctx) {
        super(ctx);
        uiHandler = new Handler(Looper.getMainLooper());
        // Saving is enabled before read(). login later looks for a stored token and stored user
        // info to skip the WebView.
        setSaveAccessToken(true);
        read();
    }

    public String getDENIEDURL(){
        return INSTAGRAM_DENIED_URL;
    }

    /**
     * The code argument is not used here. The code travels in the POST body that requestToken
     * builds.
     */
    private String getTokenUrl(String Code){
        return INSTAGRAM_TOKEN_URL;
    }

    /**
     * Builds the authorize URL. For example, with scopes {"basic","follower_list"} the URL ends in
     * "&scope=basic+follower_list". The app key and redirect URL are inserted as they are, with no
     * encoding.
     */
    private String getCodeUrl(){
        String strCodeUrl = INSTAGRAM_AUTH_URL+"?client_id="+
                this.getStrAppKey()+
                "&redirect_uri="+this.getStrRedirectURL()+"&response_type=code&display=touch";
        String strScope = "";

        if(authScope!=null && authScope.length !=0){
            strScope = "&scope=";
            for(int i=0; i<authScope.length; i++){
                if(i!=0)
                    strScope +="+";
                strScope += authScope[i];
            }
        }
        strCodeUrl +=strScope;
        logs("getCodeUrl:"+strCodeUrl);
        return strCodeUrl;
    }

    public void setAuthScope(String[] scope){
        authScope = scope;
    }

    private String getUserInfoUrl(String strToken){
        // Needs stored user info with a user id. The log line below leaves out the token.
        String strUrlUserInfo = INSTAGRAM_API_URL + "/users/"+this.getUserInfo().getUserId()
                +"/?access_token=" +strToken;
        logs("getUserInfoUrl:"+INSTAGRAM_API_URL + "/users/"+this.getUserInfo().getUserId());
        return strUrlUserInfo;
    }

    @Override
    public void logout(GBPlatform.GBUserActionHandler listener) {
        logs("Instagram登出操作");
        // Success is judged afterwards only by whether getAccessToken, which returns getToken(),
        // is null.
        super.logout(listener);
        if (getAccessToken() == null) {
            logs("Instagram登出成功");
        }else{
            logs("Instagram登出失败");
        }
    }

    /**
     * The followed-by and follows endpoints both take the user id from the stored user info.
     */
    private String getFollowedByUrl(String strToken){
        String strFollowedByUrl = INSTAGRAM_API_URL + "/users/"+this.getUserInfo().getUserId()
                +"/followed-by?access_token=" +strToken;
        return strFollowedByUrl;
    }

    private String getFollowsUrl(String strToken){
        String strFollowsUrl = INSTAGRAM_API_URL + "/users/"+this.getUserInfo().getUserId()
                +"/follows?access_token=" +strToken;
        return strFollowsUrl;
    }

    @Override
    public PLATFORM_TYPE getPlatformType() {
        return PLATFORM_TYPE.EN_INSTAGRAM_PLATFORM;
    }

    @Override
    public boolean sendEmailToFriends(
            ArrayList<String> tos, String subject, String htmlEmail,
            GBUserActionHandler listener) {
        // Email sending is not supported for this platform, so this returns false without using
        // its arguments.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs on the calling thread and blocks while it reads the network, so it must not be called
     * on the main thread. Each response line is parsed as a whole JSON object, and each media item
     * adds its standard_resolution image URL. Any exception ends collection, and the URLs gathered
     * so far are returned.
     */
    public ArrayList<String> getSharePhotosByAccessToken(String accessToken, int count){
        ArrayList<String> photos = new ArrayList<String>();

        try {
            // count goes only into this first request. Later pages are fetched from next_url
            // exactly as the server returns it.
            URL myfeed = new URL("https://api.instagram.com/v1/users/self/media/recent?access_token=" +
                    accessToken + "&count=" + count);
            URLConnection myfeedconnection = myfeed.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    myfeedconnection.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null){
                JSONObject jobj = new JSONObject(inputLine);
                JSONArray data = jobj.getJSONArray("data");

                int length = data.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jbo = (JSONObject) data.get(i);
                    JSONObject imagesObject = jbo.getJSONObject("images");
                    JSONObject standardResolution = imagesObject.getJSONObject("standard_resolution");

                    photos.add(standardResolution.getString("url"));
                }

                // getJSONObject throws when "pagination" is absent. The catch below then returns
                // what has been collected.
                JSONObject nextPage = jobj.getJSONObject("pagination");
                if(nextPage != null){
                    String url = nextPage.optString("next_url");
                    if (!TextUtils.isEmpty(url)){
                        getNextUrlPhotos(url, photos, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photos;
    }

    /**
     * Appends one page of URLs to photos and then calls itself for the next page. Each page adds
     * one level of recursion, and it stops when next_url is missing or empty (optString gives "").
     * An exception is only printed, so earlier pages stay in photos.
     */
    public void getNextUrlPhotos(String url, ArrayList<String> photos, int count){
        try {
            URL afterUrl = new URL(url);
            URLConnection myfeedconnection = afterUrl.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    myfeedconnection.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null){
                JSONObject jobj = new JSONObject(inputLine);
                JSONArray data = jobj.getJSONArray("data");

                int length = data.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jbo = (JSONObject) data.get(i);
                    JSONObject imagesObject = jbo.getJSONObject("images");
                    JSONObject standardResolution = imagesObject.getJSONObject("standard_resolution");

                    photos.add(standardResolution.getString("url"));
                }

                JSONObject pagination = jobj.getJSONObject("pagination");
                String followingUrl = pagination.optString("next_url");
                if (!TextUtils.isEmpty(followingUrl)){
                    getNextUrlPhotos(followingUrl, photos, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(final GBUserActionHandler listener){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            String token = getToken();
            if (isSaveAccessToken() && !TextUtils.isEmpty(token) &&
                    getUserInfo() != null){
                // The handler's SUCCESS branch closes the progress dialog shown above and passes
                // msg.obj to listener.onSuccess on the main thread.
                Handler handler = uiThreadHandler(listener);
                Message msg = handler.obtainMessage(GBInstagram.SUCCESS);
                msg.obj = getUserInfo();
                handler.sendMessage(msg);
                logs("Local token is present");
                new Thread() {
                    @Override
                    public void run() {
                        // With a null listener the handler skips the callbacks, so this only
                        // refreshes the stored follower lists.
                        requestFriendList(null);
                    }
                }.start();
            } else {
                logs("Local token is empty,need to get");
                // The WebView and its dialog must be created and used on the main thread, so the
                // whole web flow is posted there.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginFromWebView(new GBUserActionHandler() {
                            @Override
                            public void onSuccess(Object obj) {
                                // On success, friend lists are fetched next. requestFriendList
                                // starts its own thread, so this callback does not block.
                                listener.onSuccess(obj);
                                requestFriendList(null);
                            }

                            @Override
                            public void onError(String strError) {
                                dismissLoadingDialog();
                                dismissLoginDialog();
                                listener.onError(strError);
                            }

                            @Override
                            public void onTimeout() {
                                dismissLoadingDialog();
                                dismissLoginDialog();
                                listener.onTimeout();
                            }

                            @Override
                            public void onCannel() {
                                dismissLoadingDialog();
                                dismissLoginDialog();
                                listener.onCannel();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            logs("Exception :" + e);
            e.printStackTrace();
            listener.onTimeout();
        }
    }

    /**
     * Returns a main-looper Handler that turns message codes into listener calls. TIMEOUT and
     * SUCCESS close both dialogs and call the listener if it is non-null. ERROR_TOKEN and
     * ERROR_USERINFO clear the stored token and restart the WebView login with the same listener,
     * so a rejected code leads back to the sign-in page instead of onError. ERROR_FRIEND is only
     * logged. Each request builds its own handler, so each carries its own listener.
     */
    private Handler uiThreadHandler(final GBUserActionHandler listener){
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIMEOUT:
                        dismissLoadingDialog();
                        dismissLoginDialog();
                        if(listener !=null)
                            listener.onTimeout();
                        break;
                    case ERROR_TOKEN:
                        logs("TOKEN Request Error");
                        setToken(null);
                        loginFromWebView(listener);
                        break;
                    case SUCCESS:
                        logs("SUCCESS");
                        dismissLoadingDialog();
                        dismissLoginDialog();
                        if(listener!=null)
                            listener.onSuccess(msg.obj);
                        break;
                    case ERROR_USERINFO:
                        logs("USERINFO Request Error");
                        setToken(null);
                        loginFromWebView(listener);
                        break;
                    case ERROR_FRIEND:
                        logs("FRIEND Request Error");
                        break;
                    default:
                        break;
                }
            }
        };
        return handler;
    }

    @Override
    public void regist(GBUserActionHandler listener) {
    }

    /**
     * Keeps the listener in webListener, because the WebViewClient reads it rather than a captured
     * value. A new WebView and client are created when none exists or when saving is off;
     * otherwise the existing one is reused. The login dialog is not shown here. onPageFinished
     * shows it once the authorize page has loaded without error.
     */
    private void loginFromWebView(final GBUserActionHandler listener){
        webListener = listener;
        if(webView == null || !isSaveAccessToken()){
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = true;
                    logs("Changing url:"+url);
                    if (url.equals(INSTAGRAM_DENIED_URL)) {
                        dismissLoginDialog();
                        webListener.onCannel();
                    }else{
                        logs("getStrRedirectURL() : "+getStrRedirectURL());
                        // A redirect to the app's redirect URL carries the code. Splitting on "="
                        // and taking the second piece turns "<redirect>?code=abc123" into
                        // "abc123". Returning true keeps the WebView from loading the redirect URL
                        // itself.
                        if (url.startsWith(getStrRedirectURL())){
                            String[] urls = url.split("=");
                            dismissLoginDialog();
                            String strCode = urls[1];
                            logs("Get the Code:"+strCode);
                            // The token exchange starts on its own thread, with a handler that
                            // reports back to webListener.
                            requestToken(strCode, webListener);
                        }else {
                            // WebViewClient's default returns false, so every other URL loads in
                            // the WebView as usual.
                            result = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                    return result;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    logs("onPageStarted loadingUrl:"+url);
                    // Only a URL different from the tracked one resets the error flag. A repeated
                    // start of the same failing URL keeps isError set.
                    if (!url.equals(loadingUrl)){
                        loadingUrl = url;
                        isError = false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Errors for URLs other than the tracked page are ignored. A failed main page
                    // is reported as a timeout and closes both dialogs.
                    if (failingUrl.equals(loadingUrl)) {
                        isError = true;
                        webListener.onTimeout();
                        dismissLoadingDialog();
                        dismissLoginDialog();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    logs("onPageFinished loadingUrl:"+url);
                    // The login dialog is shown only for the tracked page, when it did not fail
                    // and is not the redirect. The isShowing check keeps repeated page loads from
                    // opening it twice. The progress dialog is closed after every finished page.
                    if(url.equals(loadingUrl) && !isError){
                        if (!url.startsWith(getStrRedirectURL()) && webView != null) {
                            if(loginDialog == null || !loginDialog.isShowing()){
                                showLoginDialog(webListener);
                            }
                        }
                    }
                    dismissLoadingDialog();
                    // Cleared so that the next onPageStarted, even for the same URL, counts as new
                    // and resets isError.
                    loadingUrl = null;
                }
            });
        }
        webView.loadUrl(getCodeUrl());
    }

    /**
     * Requires the context to be an Activity because of the cast below. The dialog fills the
     * display width and the display height minus the top of the visible frame. For example, a
     * 1920-pixel-tall display with a 72-pixel status bar gives 1848. The dialog is built only once
     * per WebView, but its cancel listener is set on every call so that back-button cancels reach
     * the latest listener.
     */
    private void showLoginDialog(final GBUserActionHandler listener){
        Rect vgRect = new Rect();
        ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(vgRect);

        if(loginDialog == null){
            loginDialog = new Dialog(getContext());
            Window window = loginDialog.getWindow();
            // requestFeature must come before setContentView, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            lp.height = getContext().getResources().getDisplayMetrics().heightPixels-vgRect.top;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            ViewGroup.LayoutParams weblp = new ViewGroup.LayoutParams(lp.width,lp.height);
            loginDialog.setContentView(webView, weblp);
        }
        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCannel();
            }
        });
        loginDialog.show();
    }

    /**
     * Drops both the dialog and the WebView, so the next loginFromWebView builds a fresh WebView
     * and the next showLoginDialog a fresh dialog. When no dialog exists it does nothing, and
     * webView is kept.
     */
    private void dismissLoginDialog(){
        if(loginDialog !=null){
            loginDialog.dismiss();
            webView = null;
            loginDialog = null;
        }
    }

    /**
     * The reference is not cleared. showLoadingDialog replaces it with a new dialog on each call.
     */
    private void dismissLoadingDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the code-exchange form to the token endpoint on a new thread. A successful response
     * goes to getTokenFromJson, which sends SUCCESS or ERROR_TOKEN. A failure sends TIMEOUT if the
     * connection error is a TimeoutException, and otherwise ERROR_TOKEN with its message. A body
     * that does not parse as JSON is only printed, and no message is sent.
     */
    private void requestToken(final String code,final GBUserActionHandler listener){
        final Handler handler = uiThreadHandler(listener);
        new Thread() {
            @Override
            public void run() {

                String strCodeUrl = getTokenUrl(code);
                GBHttpConnection connection = new GBHttpConnection(strCodeUrl);
                String strPost = "client_id="+getStrAppKey()+"&client_secret="+getStrAppSecret()+
                        "&grant_type=authorization_code"+
                        "&redirect_uri="+getStrRedirectURL()+"&code="+code;
                // This log line leaves out the secret and the code.
                logs("token 请求体: client_id="+getStrAppKey()+"&redirect_uri="+getStrRedirectURL());
                boolean ret = connection.post(null, strPost, 0x0A);
                if (ret) {
                    logs("token 接收体 received");
                    try {
                        JSONObject obj = new JSONObject(connection.getHttpResponse());
                        getTokenFromJson(handler, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (connection.getE() instanceof TimeoutException) {
                        Message msg = handler.obtainMessage(TIMEOUT);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(ERROR_TOKEN);
                        msg.obj = connection.getE().getMessage();
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Reads the profile for the stored user id with the stored token; it does not use the code
     * argument. A parsed reply goes to getUserInfoFromJson, which saves it and sends SUCCESS. An
     * ERROR_USERINFO makes the handler clear the token and reopen the web login.
     */
    public void requestUserInfo(final String code,final GBUserActionHandler listener){
        final Handler handler = uiThreadHandler(listener);
        new Thread() {

            @Override
            public void run() {
                String token = getToken();
                GBHttpConnection connection = new GBHttpConnection(getUserInfoUrl(token));
                boolean ret = connection.get("application/json", 0x0A);
                if (ret) {
                    try {
                        JSONObject jsonObj = new JSONObject(connection.getHttpResponse());
                        getUserInfoFromJson(jsonObj,handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (connection.getE() instanceof TimeoutException) {
                        Message msg = handler.obtainMessage(TIMEOUT);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(ERROR_USERINFO);
                        msg.obj = connection.getE().getMessage();
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    @Override
    public void requestFriendList(GBUserActionHandler listener) {
        // The listener may be null, as when login calls this. The handler checks for null before
        // each callback.
        final Handler handler = uiThreadHandler(listener);
        new Thread(new Runnable() {

            public void run() {
                logs("requestFriendList");
                String token = getToken();
                // Followed-by is fetched first, then follows, into the two lists that getFriendList
                // joins. The second request runs only if the first succeeds, and SUCCESS is sent
                // only after both.
                JSONObject jsObj = requestFollowedByListByToken(token);
                if(jsObj == null){
                    Message msg = handler.obtainMessage(ERROR_FRIEND);
                    handler.sendMessage(msg);
                }else{
                    setArrFollowedList(getFriendListFromJson(jsObj));
                    jsObj = requestFollowsListByToken(token);
                    if(jsObj == null){
                        Message msg = handler.obtainMessage(ERROR_FRIEND);
                        handler.sendMessage(msg);
                    }else{
                        setArrFollowsList(getFriendListFromJson(jsObj));
                        Message msg = handler.obtainMessage(SUCCESS);
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public void requestFollowsList(GBUserActionHandler listener){
        final Handler handler = uiThreadHandler(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsObj = requestFollowsListByToken(getToken());
                if(jsObj == null){
                    Message msg = handler.obtainMessage(ERROR_FRIEND);
                    handler.sendMessage(msg);
                }else{
                    setArrFollowsList(getFriendListFromJson(jsObj));
                    handler.sendMessage(handler.obtainMessage(SUCCESS));
                }
            }
        }).start();
    }

    @Override
    public void requestFollowedList(GBUserActionHandler listener){
        final Handler handler = uiThreadHandler(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsObj = requestFollowedByListByToken(getToken());
                if(jsObj == null){
                    Message msg = handler.obtainMessage(ERROR_FRIEND);
                    handler.sendMessage(msg);
                }else{
                    setArrFollowedList(getFriendListFromJson(jsObj));
                    handler.sendMessage(handler.obtainMessage(SUCCESS));
                }
            }
        }).start();
    }

    @Override
    public List<GBUserInfo> getFriendList() {
        ArrayList<GBUserInfo> list = new ArrayList<GBUserInfo>();
        list.addAll(getArrFollowedList());
        list.addAll(getArrFollowsList());
        return list;
    }

    @Override
    public List<GBUserInfo> getFollowsList(){
        return getArrFollowsList();
    }

    @Override
    public List<GBUserInfo> getFollowedList(){
        return getArrFollowedList();
    }

    @Override
    public String getAccessToken(){
        return getToken();
    }

    @Override
    public String getThirtyId(GBUserActionHandler listener) {
        return null;
    }

    @Override
    public void IsLogin(GBUserActionHandler listener) {
    }

    /**
     * Returns the parsed reply, or null when the request fails or the body is not JSON. Callers
     * treat null as ERROR_FRIEND. Only the first page of the list is read, since no next_url is
     * followed.
     */
    private JSONObject requestFollowedByListByToken(String token){
        GBHttpConnection connection = new GBHttpConnection(getFollowedByUrl(token));
        boolean ret = connection.get("application/json", 0x0A);
        if (ret) {
            try {
                JSONObject jsonObj = new JSONObject(connection.getHttpResponse());
                return jsonObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The same as requestFollowedByListByToken, for the follows endpoint.
     */
    private JSONObject requestFollowsListByToken(String token){
        GBHttpConnection connection = new GBHttpConnection(getFollowsUrl(token));
        boolean ret = connection.get("application/json", 0x0A);
        if (ret) {
            try {
                JSONObject jsonObj = new JSONObject(connection.getHttpResponse());
                return jsonObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Whether access_token is present decides the result. The "user" object's fields are copied
     * with "" as the default, and the user info always carries the token and platform type. Token
     * and user are stored and saved only when saving is on, but SUCCESS carries the user info in
     * both cases. Without a token, ERROR_TOKEN makes the handler clear the token and reopen the
     * WebView.
     */
    private void getTokenFromJson(Handler handler,JSONObject jsonObject){
        if(jsonObject.has("access_token")){
            String strToken = jsonObject.optString("access_token",null);
            JSONObject usrJSObj = jsonObject.optJSONObject("user");
            GBUserInfo usrInfo = new GBUserInfo();
            usrInfo.setUserId(usrJSObj.optString("id",""));
            usrInfo.setAvatarURL(usrJSObj.optString("profile_picture",""));
            usrInfo.setUserName(usrJSObj.optString("username",""));
            usrInfo.setStrFullName(usrJSObj.optString("full_name",""));
            usrInfo.setEnPlatFormType(PLATFORM_TYPE.EN_INSTAGRAM_PLATFORM);
            usrInfo.setAccessToken(strToken);

            if (isSaveAccessToken()){
                // The stored user id is what later builds the follower, follows and profile URLs.
                setToken(strToken);
                setUserInfo(usrInfo);
                save();
            }
            Message msg = handler.obtainMessage(SUCCESS);
            msg.obj = usrInfo;
            handler.sendMessage(msg);
        }else{
            Message msg = handler.obtainMessage(ERROR_TOKEN);
            msg.obj = "code has expired";
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads the "data" object, then replaces and saves the stored user info whether or not saving
     * is on. Unlike getTokenFromJson, it does not set the token or platform type on the new
     * object.
     */
    private void getUserInfoFromJson(JSONObject jsonObject,Handler handler){
        GBUserInfo userInfo = new GBUserInfo();
        JSONObject dataJSObj = jsonObject.optJSONObject("data");
        userInfo.setUserId(dataJSObj.optString("id",""));
        userInfo.setStrFullName(dataJSObj.optString("full_name",""));
        userInfo.setAvatarURL(dataJSObj.optString("profile_picture",""));
        userInfo.setUserName(dataJSObj.optString("username",""));
        setUserInfo(userInfo);
        save();
        Message msg = handler.obtainMessage(SUCCESS);
        msg.obj = userInfo;
        handler.sendMessage(msg);
    }

    /**
     * Builds one user per element of "data", defaulting missing fields to "". An empty array gives
     * an empty list.
     */
    private ArrayList<GBUserInfo> getFriendListFromJson(JSONObject jsonObject){
        ArrayList<GBUserInfo> friendlist = new ArrayList<GBUserInfo>();
        JSONArray jsonArr = jsonObject.optJSONArray("data");
        for (int i = 0; i < jsonArr.length(); i++) {
            GBUserInfo usrInfo = new GBUserInfo();
            JSONObject obj = jsonArr.optJSONObject(i);
            usrInfo.setUserId(obj.optString("id",""));
            usrInfo.setUserName(obj.optString("username",""));
            usrInfo.setStrFullName(obj.optString("full_name",""));
            usrInfo.setAvatarURL(obj.optString("profile_picture",""));
            friendlist.add(usrInfo);
        }
        return friendlist;
    }

    @Override
    public String getFriendAvaterUrlByThirdId(String strThirtyId) {
        return null;
    }

    private void showLoadingDialog(){
        // A new dialog is made on every call. Because it is cancelable, back closes it without any
        // callback.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.show();
        return;
    }

    /**
     * If the Instagram app is installed, it saves the bitmap as a PNG named "insShare" in the
     * cache directory, sends it with ACTION_SEND to that package, and returns true. Otherwise it
     * opens the store page and returns false, even when no store activity exists. content is not
     * put into the intent.
     */
    public boolean postPhoto(Bitmap bitmap, String content) {
        boolean instagramStatus = true;
        if (isInstagramInstalled(context)) {
            File media = FileUtil.saveBitmapToCacheDir(context, bitmap, "insShare", Bitmap.CompressFormat.PNG, 0);
            Uri uri;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",media);
            } else {
                uri = Uri.fromFile(media);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setPackage("com.instagram.android");
            context.startActivity(shareIntent);

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            instagramStatus = false;
        }
        return instagramStatus;
    }

    /**
     * Share video to Instagram App
     * @param media The File in video mime type
     */
    public void postVideo(final File media, String content) {
        // Follows the same steps as postPhoto for an existing video file, but returns nothing, so
        // a missing app shows only through the store page opening.
        if (isInstagramInstalled(context)) {
            Uri uri;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",media);
            } else {
                uri = Uri.fromFile(media);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setPackage("com.instagram.android");
            context.startActivity(shareIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *验证设备是否安装了Instagram app
     * @return true if the Instagram app is installed, otherwise false
     */
    private boolean isInstagramInstalled(Context context) {
        boolean instalado;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and this
            // is the only exception turned into false.
            context.getPackageManager().getApplicationInfo("com.instagram.android", 0);
            instalado = true;
        } catch (PackageManager.NameNotFoundException e) {
            instalado = false;
        }
        return instalado;
    }

    @Override
    public String getUserAvatarUrl() {
        // Requires stored user info, as after a login or read(); otherwise getUserInfo() is null
        // here.
        return this.getUserInfo().getAvatarURL();
    }

    @Override
    protected void logs(String str){
        // Writes at verbose level under TAG only while debug is true.
        if(debug)
            Log.v(TAG, str);
    }
}
