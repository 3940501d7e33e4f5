/*
 * Receives GCM callbacks: registration changes are shown through CommonUtilities and mirrored to
 * the app server, and each incoming message is turned into a shared-labels alert. onMessage parses
 * the JSON payload into a PushMessage and drops it when no one is logged in or parsing fails. It
 * also drops it when the sender is the current user or appears in the block list from DataManager.
 * A message that passes is forwarded by retargeting the received intent to AlarmAlert and starting
 * it as a service.
 */
package com.calrodor.bijibao;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.CommonUtilities;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.model.PushMessage;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.meltavia.alert.AlarmAlert;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
    static String localUserName;
	 private static int mNotificationID = -1;

	public GCMIntentService() {
		// The base service is bound to the sender id in CommonUtilities, so only messages for that
		// sender reach these callbacks.
		super(CommonUtilities.SENDER_ID);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
		// Passes the new registration id to the app server so it can address this device.
		ServerUtilities.register(context, registrationId);
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		// Only a device the server knows about is removed there; otherwise the callback is just
		// logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		String message = intent.getStringExtra("message");
		Log.e(TAG, message);
		if (Preferences.getInstacne().getUsername()==null||Preferences.getInstacne().getUsername().equals("")){
			return;
		}
		String username = "";
		int labelCount=1;
		// If parsing fails, the message is dropped.
		try {
			
			  Gson gson = new Gson();
			  PushMessage pushMessage = gson.fromJson(message, PushMessage.class);
			  username = pushMessage.getUsername();
			  labelCount = pushMessage.getLabelCount();
		}
		catch (Exception e)
		{
			Log.e(TAG, "handler error");
			return;
		}
        
		boolean isBlock = false;

		// Offset 0 and limit 999999 read the whole block list in one call.
		ArrayList<ShareUser> blocklist = DataManager.getInstance().getFriendList(0,999999, Constants.USER_TYPE.EN_USER_BLOCK);
		if (!ObjectUtil.ListEmpty(blocklist)){
			Log.v(TAG, "blocklIST.SIZE:"+blocklist.size());
			for (ShareUser shareUser:blocklist){
				// A sender is blocked when its username equals a block entry's share user id.
				if (shareUser.getShareUserId().equals(username)){
					isBlock = true;
					break;
				}
			}
		}

		Log.e(TAG, "isblock:"+isBlock);
		
		if (!username.equals(Preferences.getInstacne().getUsername()) && !isBlock ) {
			
			String shareStr = LanguagePreferences.getInstanse(getApplication()).getPreferenceStringValue("tl_shared_labels");

			// The received intent is reused, so its original extras travel to AlarmAlert and only
			// "message" is overwritten below.
			intent.setClass(context, AlarmAlert.class);
			Log.v(TAG, "setclass");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// The localized template gets the username first and the label count, as a string,
			// second.
			intent.putExtra("message",  String.format(shareStr, username, String.valueOf(labelCount)));
			context.startService(intent);
			
			
		}

	}

	/**
	 * Looks up a localized string by key from the app's language preferences.
	 */
	private String getStringByKey(String key){
		return LanguagePreferences.getInstanse(this).getPreferenceStringValue(key);
	}


	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.v(TAG, "Received deleted messages notification");
		// total is the count the GCM library reports as deleted on the server, formatted into the
		// gcm_deleted string.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.v(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.v(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		// The base class decides whether registration is retried, so its return value is passed
		// through.
		return super.onRecoverableError(context, errorId);
	}

		
}
