/*
 * Sends subscription post data to the sync server's subscription endpoint in the background and
 * applies the result to local preferences. doInBackground keeps the raw reply in response;
 * onPostExecute logs an analytics event, parses the reply with Gson into SubscriptionInfo and
 * reads its user. Changes happen only when the user carries a non-null error code: result 1 stores
 * the label limit, item limit and member type, clears the saved post data, recalculates lock
 * create times and broadcasts SYNC_DATA, while error code GB0505124 sets member type 2 and clears
 * the post data. Any exception during this handling is printed and swallowed.
 */
package com.minetia.tasklabels.task;

import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.common.model.subscriptionUser;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.model.SubscriptionInfo;
import com.google.gson.Gson;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

public class SubscriptionTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "SubscriptionTask";
	
	private String response;
	private String subPostData;
	
	public SubscriptionTask(String subPostData) {
		this.subPostData = subPostData;
	}

	@Override
	protected void onPreExecute() {
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		Log.i(TAG, "start doInBackground");
		String url = Preferences.getInstacne().getSyncURL()+ TaskLabelsApp.getAppContext().getString(R.string.subscriptionUrl);
		Log.i("SubScriptionURL", url);
		// Blocking call; subPostData is sent unchanged as the request body.
		response = new ServerConnection().connect(url, subPostData, "POST","json");
		Log.e(TAG, "get subscription response:"+response);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i(TAG, "start onPostExecute");
		try{
			// Logged before parsing, so the event is recorded even when the reply cannot be
			// parsed.
			FlurryAgent.logEvent("SubScription:" + subPostData);
			SubscriptionInfo subscriptionInfo = new Gson().fromJson(response, SubscriptionInfo.class);
			subscriptionUser data = subscriptionInfo.getUser();
			// A null user makes this throw NullPointerException, which the catch block prints, so
			// nothing is updated.
			String errorCode = data.getErrorCode();
			if(errorCode != null){
				Log.i(TAG, "errorCode:"+errorCode);
				// Result 1 takes priority over the error code: the limits are applied whatever the
				// code says, as long as it is non-null.
				if(subscriptionInfo.getResult() == 1){
					if(data != null){
						Preferences.getInstacne().setLabelLimit(data.getLabelLimit());
						Preferences.getInstacne().setTaskLimit(data.getItemLimit());
						Preferences.getInstacne().setMemberType(data.getType());
						Preferences.getInstacne().setSubPostData("");
						
						// Runs only after the new limits and member type have been saved in
						// Preferences.
						DataManager.getInstance().calculateLockCreateTimeForNormalMember();
						NotifyCenter.sendBoardcastByDataUpdate("SYNC_DATA");
						Log.i(TAG, "subscriptionActivityuser2 LabelLimit:"+data.getLabelLimit()+" TaskLimit:"+data.getItemLimit()+" type:"+data.getType());
					}
				}else if(errorCode.equals("GB0505124")){
					// Reached only when result is not 1.
					Preferences.getInstacne().setMemberType(2);
					Preferences.getInstacne().setSubPostData("");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
