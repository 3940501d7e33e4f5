/*
 * Posts app and device details to the membership server off the UI thread, then reacts on the UI
 * thread to the parsed reply. doInBackground builds the body with ServerInfo.getPostParameters,
 * joins the membership base URL with the server_info_url resource and keeps the raw reply in
 * response for onPostExecute. A "connection-error" reply shows an alert unless type is 1;
 * otherwise ServerInfoParse turns the reply into a map whose first key is read as a status code
 * and its value as a message. Codes 0, 1 and 2 show different dialogs, and code 3 calls the sync
 * handler when type is 0, so setSyncTask must be called before execute for that path.
 */
package com.minetia.tasklabels.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.MyOwnDialog;
import com.minetia.tasklabels.utils.ServerInfo;
import com.minetia.tasklabels.utils.ServerInfoParse;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.Map;

public class GetServerInfoTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String appId;
	private String appVersion;
	private String deviceType;
	private String deviceId;
	private String deviceLang;
	private String note;
	private int lastNofitificationId;
	private String response;
	/**
	 * Steers onPostExecute: 1 suppresses the connection-error alert, and only 0 lets code 3 start
	 * a sync.
	 */
	private int type;
	
	/**
	 * Stays null until setSyncTask is called; used for code 3 and handed to the code-1 dialog.
	 */
	SyncTaskHandler syncTask;
	
	private static final String TAG = "GetServerInfoTask";
	
	public GetServerInfoTask(Context context,String appId,String appVersion,String deviceType,
			String deviceId,String deviceLang,String note,int lastNofitificationId,int type){
		this.context = context;
		this.appId = appId;
		this.appVersion = appVersion;
		this.deviceType = deviceType;
		this.deviceId = deviceId;
		this.deviceLang = deviceLang;
		this.note = note;
		this.lastNofitificationId = lastNofitificationId;
		this.type = type;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	@Override
	protected Void doInBackground(Void... params) {
		
		String data = ServerInfo.getPostParameters(appId,appVersion,deviceType, deviceId, deviceLang, note,lastNofitificationId);
		String url = Preferences.getInstacne().getMembserShipURL()+context.getText(R.string.server_info_url).toString();
    	if(Constants.DEBUG_MODE){
    		Log.i(TAG,data);
    	}
    	// Blocking call; the reply is kept in the field because onPostExecute, which runs
    	// afterwards on the UI thread, reads it there.
    	response = new ServerConnection().connect(url, data, "POST","json");
    	if(Constants.DEBUG_MODE){
    		Log.i(TAG,response);
    	}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
		// Assumes connect returned a non-null string, since equals is called on it directly.
		if(response.equals("connection-error")){
			if(type!=1){
				String srver_unable_to_conn = LanguagePreferences.getInstanse(context).getPreferenceStringValue("pub_alert_server_unable_to_connect");
				MyOwnDialog.showInfoDialog3(context, R.string.tl_sys_msg, srver_unable_to_conn,R.string.pub_btn_nor_ok);
			}
		}else{
			Map<String,String> resultMap = ServerInfoParse.parseServerInfo(context,response);
			// Only the first key is used, so the map is expected to hold a single status code; an
			// empty map makes next() throw NoSuchElementException.
			String code = resultMap.keySet().iterator().next();
			String retVaule = resultMap.get(code);
			if(code.equals("3")){
				if(type == 0){
					syncTask.sync();
				}
			}else if(code.equals("0")){
				MyOwnDialog.showInfoDialog2(context, R.string.tl_sys_msg, retVaule, R.string.pub_btn_nor_ok,R.string.pub_btn_nor_cancel);
			}else if(code.equals("1")){
				MyOwnDialog.showInfoDialog(context, R.string.tl_sys_msg, retVaule, R.string.pub_btn_nor_ok,R.string.pub_btn_nor_cancel,syncTask);
			}else if(code.equals("2")){
				// Code 2 shows a non-cancelable dialog whose only button dismisses it, with no
				// sync callback involved.
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog
					.setMessage(retVaule)
					.setCancelable(false)
					.setPositiveButton(context.getString(R.string.pub_btn_nor_ok),
					  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int id) {
					dialog.dismiss();
				}
					});
		                   AlertDialog alertDialog = dialog.create();
				alertDialog.show();
			}
		}
	}

	public void setSyncTask(SyncTaskHandler syncTask) {
		this.syncTask = syncTask;
	}
	
	/**
	 * Implemented by the caller to run a sync when the server reports code 3; the code-1 dialog
	 * also receives it.
	 */
	public interface SyncTaskHandler{
		
		public void sync();
		
	}

}
