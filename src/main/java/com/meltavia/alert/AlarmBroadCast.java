/*
 * Receives alarm broadcasts, such as the snooze alarms set by AlarmAlert, and starts the
 * AlarmAlert service with the non-empty serialized item list, its snooze flag and ring set.
 */
package com.meltavia.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.minetia.common.model.Item;
import com.minetia.common.model.Reminder;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;

import java.io.Serializable;
import java.util.List;

public class AlarmBroadCast extends BroadcastReceiver {
	private static final String TAG = "AlarmBroadCast";
	Context context;
	private TaskLabelsApp myApp;
	int recLen = 0;
	boolean snooze;
	
	/**
	 * Counts messages whose what is 1 and stops the shared player on the fortieth; the count
	 * belongs to this receiver instance.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen++;
				if(recLen == 40){
					if (BaseActivity.mediaPlayer!=null) {
						BaseActivity.mediaPlayer.stop();
					}
				}
				break;
			}
			return true;
		}
	});

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		myApp = (TaskLabelsApp) context.getApplicationContext();

		Bundle b = intent.getExtras();
		if (b != null) {
			List<Item> alarmItemList = (List<Item>) b.getSerializable("alarmList");
			// Kept on the instance so startIntent can copy it into the service intent.
			snooze = b.getBoolean("snooze");
            // A missing or empty list starts nothing.
            if(alarmItemList != null && alarmItemList.size() > 0) {
                callAlarm(alarmItemList, context);
            }
		}

	}

	private void callAlarm(List<Item>alarmTimeItemList, Context context) {
			startIntent(context, alarmTimeItemList);
	}

	private void startIntent(Context context,List<Item> alarmTimeItemList) {
		Reminder reminder = new Reminder();
		// Ring is always true, so every forwarded alarm plays the notification sound.
		reminder.setRing(true);
        Intent myIntent = new Intent(context, AlarmAlert.class);
        Bundle bundleRet = new Bundle();
        bundleRet.putBoolean("ring", reminder.isRing());
        bundleRet.putBoolean("snooze", snooze);
        bundleRet.putSerializable("alarmList", (Serializable) alarmTimeItemList);
        myIntent.putExtras(bundleRet);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        		| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        
        context.startService(myIntent);
	}

	public void showDialog(final Reminder reminder) {
		
		if (reminder.isRing()) {
			
		}
	}
}
