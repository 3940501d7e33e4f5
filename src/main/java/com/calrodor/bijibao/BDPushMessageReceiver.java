/*
 * Handles the push service's callbacks: binding registers this device's push identity with the
 * membership server, unbinding removes it, and incoming messages become share alerts. onBind
 * builds a JSON token from channelId and userId and hands it to setDeviesByToken, which posts it
 * on a background AsyncTask only when a login token is stored. onMessage and onNotificationClicked
 * read the shared Preferences and Constants state to decide whether to alert, and which screen to
 * open. The bound flag is written through BdUtils only when errorCode is 0, after the server call
 * has been started.
 */
package com.calrodor.bijibao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.CommonUtilities;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.model.PushMessage;
import com.google.gson.Gson;
import com.meltavia.alert.AlarmAlert;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BDPushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = BDPushMessageReceiver.class
            .getSimpleName();

    /**
     * Token sent by removeDeviesByToken; it is reset to "" once that request finishes.
     */
    public static String TOKEN = "";


    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.e(TAG, responseString);
        // Runs whatever errorCode is, so a registration attempt is made even for a failed bind.
        setDeviesByToken(context,getPushToken(channelId,userId));
        // 绑定成功，设置已绑定flag
        if (errorCode == 0) {
            BdUtils.setBind(context, true);
        }

    }

    /**
     * Builds the token as JSON with a numeric channelId, e.g. {"channelId":123,"userId":"u1"}. A
     * null or non-numeric channelId gives an empty token, {}.
     */
    public String getPushToken(String channelId,String userId){
        JSONObject token=new JSONObject();
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric channelId before
            // userId is put, so userId is left out too.
            token.put("channelId", Long.valueOf(channelId));
            token.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return token.toString();
    }
    public void setDeviesByToken(final Context context,final String pushToken)
    {
        // The endpoint is the membership base URL plus the server_url string plus the method name.
        final String SERVER_URL=Preferences.getInstacne().getMembserShipURL()+context.getString(R.string.server_url);
        final String serverUrl = SERVER_URL+ "setDeviesByToken";
        TaskLabelsApp app = (TaskLabelsApp)context.getApplicationContext();
        final String token = Preferences.getInstacne().getToken();
        Log.e(TAG,"serverUrl:"+serverUrl);
        // With no stored login token the device cannot be tied to an account, so nothing is sent.
        if (token==null||token.equals("")){
            return;
        }
        AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                // The network call runs on the AsyncTask's worker thread, off the main thread that
                // delivers the callbacks.
                ServerUtilities.register(serverUrl, token,pushToken , "android",context);
                return null;
            }
            @Override
            protected void onPostExecute(Void v) {
            }
        };
        // execute AsyncTask
        mRegisterTask.execute(null, null, null);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Messages are ignored while no user is logged in.
        if (Preferences.getInstacne().getUsername()==null||Preferences.getInstacne().getUsername().equals("")){
            return;
        }
        String username = "";
        // Stays 1 only until parsing succeeds, since a failed parse returns early.
        int labelCount=1;
        // If parsing fails, the message is dropped.
        try {

            Gson gson = new Gson();
            // Gson returns null for a null or empty message, so the getUsername call below then
            // throws and the catch drops the message.
            PushMessage pushMessage = gson.fromJson(message, PushMessage.class);
            username = pushMessage.getUsername();
            labelCount = pushMessage.getLabelCount();
        }
        catch (Exception e)
        {
            Log.e("GCMintentService", "handler error");
            return;
        }

        boolean isBlock = false;

        // Reads blocked users with offset 0 and limit 999999, effectively the whole list, so a
        // sender anywhere in it is found.
        ArrayList<ShareUser> blocklist = DataManager.getInstance().getFriendList(0,999999, Constants.USER_TYPE.EN_USER_BLOCK);
        if (!ObjectUtil.ListEmpty(blocklist)){
            for (ShareUser shareUser:blocklist){
                // A sender counts as blocked when its username equals the block entry's share user
                // id.
                if (shareUser.getShareUserId().equals(username)){
                    isBlock = true;
                    break;
                }
            }
        }

        // No alert is raised for the user's own shares or for blocked senders.
        if (!username.equals(Preferences.getInstacne().getUsername()) && !isBlock ) {

            String shareStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("tl_shared_labels");

            Intent intent = new Intent();
            intent.setClass(context, AlarmAlert.class);
            Log.e("gcmservice", "setclass");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The localized template gets the sender's username as its first argument and the
            // label count, as a string, as its second.
            intent.putExtra("message", String.format(shareStr, username, String.valueOf(labelCount)));
            context.startService(intent);


        }


    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        Intent notificationIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DoSync", true);
        // Set before launching so the opened screen can tell the start came from a shared-label
        // notification.
        Constants.SHARE_FROM_COMING = true;
        notificationIntent.putExtras(bundle);
        // Reopens the phone or tablet home screen when one is flagged as running; otherwise starts
        // from the splash screen.
        if(Constants.ISMAINACTIVITY) {
            notificationIntent.setClass(context, HomeActivity.class);
        }
        else if(Constants.ISMAINPADACTIVITY){
            notificationIntent.setClass(context, HomeActivityPad.class);
        }
        else  notificationIntent.setClass(context, SplashActivity.class);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        boolean custom = customContentString != null & !TextUtils
                .isEmpty(customContentString);
        if (custom) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        context.startActivity(notificationIntent);


    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        // The removal request is sent before and regardless of the errorCode check.
        removeDeviesByToken(context);
        // 解绑定成功，设置未绑定flag，
        if (errorCode == 0) {
            BdUtils.setBind(context, false);
        }
    }
    public void removeDeviesByToken(final Context context)
    {

        TaskLabelsApp app = (TaskLabelsApp)context.getApplicationContext();
        // Copied into a final local so the background task sends the value current at call time.
        final String token = TOKEN;

        final String SERVER_URL=Preferences.getInstacne().getMembserShipURL()+context.getString(R.string.server_url);
        final String serverUrl = SERVER_URL+ "removeDeviesByToken";
        AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                // Besides the token, the request carries the device id from CommonUtilities, so
                // the server can find this device's record.
                ServerUtilities.unregister2Server(serverUrl, token, CommonUtilities.getGBDeviceId(context),"android");
                return null;
            }
            @Override
            protected void onPostExecute(Void v) {
                // onPostExecute runs on the main thread after the request, so TOKEN is cleared
                // only once the removal has been sent.
                TOKEN = "";
            }
        };
        // execute AsyncTask
        mRegisterTask.execute(null, null, null);
    }
}
