/*
 * Receives GCM callbacks for this app. A new registration id goes to ServerUtilities, which
 * registers it on the membership server on a background task. Unregistration reaches that server
 * only while GCMRegistrar's registered-on-server flag is set. An incoming message is parsed as a
 * JSON PushMessage and dropped if no user is logged in, if the sender is the local user or if the
 * sender is on the block list. Otherwise the same intent is redirected to the AlarmAlert service
 * with a formatted text. The error and deleted-message callbacks only log.
 */
package com.minetia.tasklabels;

import static com.minetia.tasklabels.CommonUtilities.SENDER_ID;
import static com.minetia.tasklabels.CommonUtilities.displayMessage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.model.PushMessage;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.meltavia.alert.AlarmAlert;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class GCMIntentService extends GCMBaseIntentService {

	private final static String TAG = "GCMIntentService";

	private static int mNotificationID = -1;

	/**
	 * The base class is built with the sender id from CommonUtilities, which it uses when talking
	 * to GCM.
	 */
	public GCMIntentService() {
		super(SENDER_ID);
	}

	static String localUserName;

	@Override
	public void onCreate() {
		Log.v(TAG, "onCreate ");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "--------sdssss");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.v(TAG, "Device registered: regId = " + registrationId);
		displayMessage(context, getString(R.string.gcm_registered));
		// The server registration runs on an AsyncTask, so this callback returns before the server
		// has answered.
		ServerUtilities.registRemotePushOnOurServer(context, registrationId);
	}

	/**
	 * device unregister GCM server
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.v(TAG, "Device unregistered");
		displayMessage(context, getString(R.string.gcm_unregistered));
		// ServerUtilities sets this flag after a successful server registration and clears it
		// after a successful server unregistration, so repeated unregister callbacks skip the
		// server.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			// 向我们的服务器注销设备
			ServerUtilities.unregister(context, registrationId);

		} else {
			Log.v(TAG, "Ignoring unregister callback");
		}
	}

	 @Override
	    protected void onMessage(Context context, Intent intent) {
	        Log.i(TAG, "Received message");
	        String message =  intent.getStringExtra("message");
	        // Pushes that arrive while no username is stored, whether null or empty, are ignored
	        // before any parsing.
	        if (Preferences.getInstacne().getUsername() == null||Preferences.getInstacne().getUsername().equals("")){
	            return;
	        }
	        String user = "";
	        int labelCount = 1;
	        // Any parse failure ends handling without an alert, including a null PushMessage from
	        // a missing extra, which fails on getUsername. user and labelCount keep their defaults
	        // only if parsing succeeds partway.
	        try {
	            Gson gson = new Gson();
	            PushMessage pushMessage = gson.fromJson(message,PushMessage.class);
	            user = pushMessage.getUsername();
	            labelCount = pushMessage.getLabelCount();
	        }catch (Exception e){
	            Log.e(TAG, "handler error");
	            return;
	        }
	        boolean isBlock = false;
	        // The block list is requested with the arguments 0 and 999999. A sender id equal to
	        // any entry's share user id marks the message as blocked, and the loop stops at the
	        // first match.
	        ArrayList<ShareUser> blocklIST = DataManager.getInstance().getFriendList(0,999999, Constants.USER_TYPE.EN_USER_BLOCK);
	        if (!ObjectUtil.ListEmpty(blocklIST)){
	            Log.v(TAG, "blocklIST.SIZE:" + blocklIST.size());
	            for (ShareUser shareUser:blocklIST){
	                if (shareUser.getShareUserId().equals(user)){
	                    isBlock = true;
	                    break;
	                }
	            }
	        }
	        Log.v(TAG, "isblock:" + isBlock);
	        // An alert is raised only when the sender differs from the logged-in user and is not
	        // blocked. The localized tl_shared_labels string is used as a format, with the sender
	        // as its first argument and the label count, as text, as its second.
	        if (!user.equals(Preferences.getInstacne().getUsername())&&!isBlock) {
	            String shareStr = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("tl_shared_labels");
	            // The received intent is reused: its target becomes AlarmAlert, the NEW_TASK flag
	            // is set and the message extra is replaced with the formatted text before the
	            // service is started.
	            intent.setClass(context, AlarmAlert.class);
	            Log.v(TAG,"setclass");
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.putExtra("message",String.format(shareStr,user,String.valueOf(labelCount)));
	            context.startService(intent);
	        }
	    }

	private String getStringByKey(String key) {
		return LanguagePreferences.getInstanse(this).getPreferenceStringValue(
				key);
	}
	
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.v(TAG, "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        displayMessage(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.v(TAG, "Received error: " + errorId);
        displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.v(TAG, "Received recoverable error: " + errorId);
        displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // The base class result decides whether the library retries the registration.
        return super.onRecoverableError(context, errorId);
    }
}
