package com.minetia.datamanage;

import android.content.Intent;

import com.meltavia.tasklabels.app.TaskLabelsApp;

/**
 * Tells the screens about data changes and sync progress with a "BROADCAST_REFRESHUI_CATEGORY"
 * broadcast: BROADCAST_TYPE is "DATA_UPDATE" or the sync type ("normal", "login", "logout"),
 * BROADCAST_CONTENTS the change or sync step, BROADCAST_CONTENT an error code and
 * BROADCAST_SUCCESS the outcome.
 */
public class NotifyCenter {

	public static final String BROADCAST_REFRESHUI_CATEGORY = "BROADCAST_REFRESHUI_CATEGORY";
	public static final String DATA_UPDATE = "DATA_UPDATE";

	public static void sendBoardcastByDataUpdate(String strContent) {
		sendBoardcastForRefreshUI(DATA_UPDATE, strContent, "", true);
	}

	public static void sendBoardcastForRefreshUI(String strType, String strContent, String strError, boolean bIsSuccess) {
		Intent intent = new Intent(BROADCAST_REFRESHUI_CATEGORY);
		intent.putExtra("BROADCAST_TYPE", strType);
		intent.putExtra("BROADCAST_CONTENTS", strContent);
		intent.putExtra("BROADCAST_CONTENT", strError);
		intent.putExtra("BROADCAST_SUCCESS", bIsSuccess);
		TaskLabelsApp.getAppContext().sendBroadcast(intent);
	}
}
