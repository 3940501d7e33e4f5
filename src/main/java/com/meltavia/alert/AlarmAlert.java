/*
 * Runs as a started service that shows task reminders and shared-label notices. Each start intent
 * carries either a serialized item list with "ring" and "snooze" flags, or a "message" string.
 * Items still on the DataManager snooze list are filtered out. Each remaining item becomes an
 * action notification, or a system alert dialog on older API levels. Button clicks come back to
 * the inner receiver or to dialog listeners, which edit the snooze list, open the item or schedule
 * a repeat through AlarmBroadCast. The itemListSize counter tracks open alerts, and the service
 * stops itself once it reaches zero.
 */
package com.meltavia.alert;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.fragment.ReadAndEditFragment;
import com.meltavia.tasklabels.fragment.TaskDetailFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlarmAlert extends Service {
    private final static String TAG = "AlarmAlert";

    private static String CLICK_ACTION = "CLICK_ACTION";
    private static String NTIFICATION_ID = "NTIFICATION_ID";
    private static String ITEM_OBJECT = "ITEM_OBJECT";
    /**
     * Codes stored under CLICK_ACTION; the receiver's switch matches them as the literals 1, 2 and
     * 3, so changing a value here means changing the case labels too.
     */
    private static int CLICK_DISMISS_ACTION = 1;
    private static int CLICK_GOTO_ACTION = 2;
    private static int CLICK_SNOOZE_ACTION = 3;
    /**
     * Custom broadcast action for notification buttons; setPackage limits the intents to this app,
     * and ClickBroadcastReceiver is registered for this action.
     */
    private static String STATUS_BAR_COVER_CLICK_ACTION = "STATUS_BAR_COVER_CLICK_ACTION";

    /**
     * Disabled in onCreate and re-enabled in onDestroy, so the lock screen stays off for the whole
     * life of the service.
     */
    private KeyguardManager.KeyguardLock kl;

    /**
     * Static and shared by every instance; each use pre-increments it, so starting from 1000 the
     * first value handed out is 1001 and no two PendingIntents get the same request code.
     */
    private static int notificationId = 1000;

    /**
     * Reminders still waiting for a user action: raised once per shown item, lowered on a dialog
     * dismiss or a notification button, and the service stops at zero or below. It keeps counting
     * across start commands while the service stays alive.
     */
    private int itemListSize = 0;

    private ClickBroadcastReceiver mClickBroadcastReceiver;

    private final SecureRandom tokenRandom = new SecureRandom();
    /**
     * Maps the random token put into each notification's intents to the Item it stands for, so the
     * broadcast carries only the token; the receiver removes the entry on first use.
     */
    private final Map<String, Item> notifiedItems = new HashMap<String, Item>();

    private TaskLabelsApp taskLabelsApp;
    private AlarmManager am;

    @Override
    public void onCreate() {
        super.onCreate();
        taskLabelsApp = (TaskLabelsApp) getApplicationContext();
        // CPU wake lock held from creation; the five-second timer in showDialog releases it, and
        // so does a closing reminder dialog.
        AlarmAlertWakeLock.acquireCpuWakeLock(this);

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // 初始化 BroadcastReceiver
        initButtonReceiver();

        kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard(); // 解锁
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Get the Alarm Manager
        am = taskLabelsApp.getAm();
        // Reuses the AlarmManager cached on the application and caches a new one on first use;
        // removeItem and the dialog's snooze button read it from am.
        if (am == null) {
            am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            taskLabelsApp.setAm(am);
        }

        // The default onStartCommand result lets the system restart the service with a null
        // intent, and such a restart is skipped here.
        if (intent != null) {
            showDialog(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void showDialog(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Unchecked cast of the serialized list; a null list means the intent carries a
        // shared-label message instead.
        List<Item> alarmItemList = (List<Item>) bundle.getSerializable("alarmList");
        // 铃声设置
        if (bundle.getBoolean("ring")) {
            // The player is a static shared with BaseActivity, so any earlier one is released
            // before a new one is made; if setup fails it is released and nulled so later null
            // checks skip it.
            if (BaseActivity.mediaPlayer != null) {
                BaseActivity.mediaPlayer.release();
            }
            BaseActivity.mediaPlayer = new MediaPlayer();
            try {
                BaseActivity.mediaPlayer.reset();
                BaseActivity.mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                BaseActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                BaseActivity.mediaPlayer.prepare();
                BaseActivity.mediaPlayer.start();
            } catch (Exception ex) {
                Log.e(TAG, "Unable to play the notification ringtone", ex);
                BaseActivity.mediaPlayer.release();
                BaseActivity.mediaPlayer = null;
            }
        }
        // 5秒后释放唤醒锁并停止铃声
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AlarmAlertWakeLock.releaseCpuLock();
                if (BaseActivity.mediaPlayer != null) {
                    BaseActivity.mediaPlayer.stop();
                    BaseActivity.mediaPlayer.release();
                    BaseActivity.mediaPlayer = null;
                }
            }
        }, 5000);

        String remindMsg;

        if (alarmItemList != null) {
            // 闹铃提醒去掉snooze项
            ArrayList<Item> removeList = new ArrayList<Item>();
            // Items that are already snoozed are dropped from this alert. They are collected first
            // and removed afterwards, because removing them inside the loop would break the
            // iteration. A snooze alarm first takes its items off that list, so they ring again.
            if (bundle.getBoolean("snooze")) {
                for (Item item : alarmItemList) {
                    removeItem(item);
                }
            }
            if (!ObjectUtil.ListEmpty(alarmItemList)) {
                // Matching is by syncId, so every item needs a non-null syncId. Example: list A, B
                // with B's syncId on the snooze list gives removeList [B], so only A is shown and
                // itemListSize rises by one.
                for (Item snoozeItem : DataManager.getInstance().getSnoozeItemList()) {
                    for (Item item : alarmItemList) {
                        if (snoozeItem.getSyncId().equals(item.getSyncId())) {
                            removeList.add(item);
                        }
                    }
                }


                alarmItemList.removeAll(removeList);
            }

            // Each remaining item is counted before it is shown; API 18 and above get an action
            // notification, lower levels a system alert dialog.
            for (Item item : alarmItemList) {
                itemListSize++;
                remindMsg = item.getItemSubject();
                if (Build.VERSION.SDK_INT >= 18) {
                    showReminderNotification(remindMsg, item);
                } else {
                    showReminderDialog(remindMsg, item);
                }

            }
            Utils.setAlarm(taskLabelsApp, am);
            // If every item was filtered out and no alert from an earlier start is still open, the
            // counter is zero and the service stops at once.
            if (itemListSize <= 0) {
                stopSelf();
            }
        } else {
            // This path leaves itemListSize unchanged, so the service stops unless reminders from
            // earlier starts are still open.
            remindMsg = intent.getStringExtra("message");
            showLabelsReceiveNotification(remindMsg);
            if (itemListSize <= 0) {
                stopSelf();
            }
        }


    }

    /**
     * Posts a notice whose tap opens HomeActivityPad on tablets, with the text under
     * "fromReminderDialog", or HomeActivity on phones, with the text under "FRAGMENT_NAME".
     */
    private void showLabelsReceiveNotification(String content) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Intent buttonIntent = new Intent();
        // NEW_TASK is required to start an activity from a service context rather than an
        // activity.
        buttonIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Utils.isTabletDevice()) {
            buttonIntent.putExtra("fromReminderDialog", content);
            buttonIntent.setClass(TaskLabelsApp.getAppContext(), HomeActivityPad.class);
        } else {
            buttonIntent.putExtra("FRAGMENT_NAME", content);
            buttonIntent.setClass(TaskLabelsApp.getAppContext(), HomeActivity.class);
        }

        // The request code and the notification id each take a fresh counter value: with the
        // counter at 1000 the PendingIntent gets 1001 and the notification 1002, so no earlier
        // notice is replaced.
        PendingIntent pIntent = PendingIntent.getActivity(this, ++notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Incoming Shared Label").setContentText(content)
                .setTicker("Incoming Shared Label")
                .setWhen(System.currentTimeMillis()).setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo).setAutoCancel(true).setContentIntent(pIntent);
        Notification notification = mBuilder.build();
        notificationManager.notify(++notificationId, notification);
    }

    @SuppressLint("NewApi")
    private void showReminderNotification(String content, Item alarmItem) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Log.v("AAAAA", "00000");
        Intent buttonIntent = new Intent(STATUS_BAR_COVER_CLICK_ACTION);
        buttonIntent.setPackage(getPackageName());
        // A 130-bit random number written in base 32 gives a token of at most 26 characters.
        String itemToken = new BigInteger(130, tokenRandom).toString(32);
        notifiedItems.put(itemToken, alarmItem);
        // 按钮的点击事件
        Bundle bundleRet = new Bundle();
        // The same getItemId value is used to post the notification below, so the receiver can
        // cancel it with this extra.
        bundleRet.putInt(NTIFICATION_ID, alarmItem.getItemId(alarmItem.getSyncId()));
        bundleRet.putString(ITEM_OBJECT, itemToken);
        bundleRet.putInt(CLICK_ACTION, CLICK_DISMISS_ACTION);

        // Each button gets its own copy of the intent with its CLICK_ACTION, so changing the
        // bundle for the next button leaves the earlier PendingIntents as they are.
        buttonIntent.putExtras(bundleRet);
        // PendingIntents that differ only in extras count as the same, so each button takes its
        // own request code from the static counter, which no other button or task shares.
        PendingIntent dismissPendIntent = PendingIntent.getBroadcast(this, ++notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        bundleRet.putInt(CLICK_ACTION, CLICK_GOTO_ACTION);
        buttonIntent = new Intent(buttonIntent).putExtras(bundleRet);
        PendingIntent gotoIntent = PendingIntent.getBroadcast(this, ++notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        bundleRet.putInt(CLICK_ACTION, CLICK_SNOOZE_ACTION);
        buttonIntent = new Intent(buttonIntent).putExtras(bundleRet);
        PendingIntent snoozePendIntent = PendingIntent.getBroadcast(this, ++notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Titles and button labels come from the language preferences through getStringByKey, not
        // from Android resources.
        mBuilder.setContentTitle(getStringByKey("pub_title_reminder")).setContentText(content)
                .setTicker(getStringByKey("pub_title_reminder"))
                .setWhen(System.currentTimeMillis()).setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo).setAutoCancel(true)

                .addAction(0, getStringByKey("pub_btn_nor_dismiss"), dismissPendIntent)

                .addAction(0, getStringByKey("pub_reminderalert_btn_goto"), gotoIntent)

                .addAction(0, getStringByKey("pub_btn_nor_snooze"), snoozePendIntent);
        Notification notification = mBuilder.build();

        // Posting under the item's id replaces an earlier notification for the same item instead
        // of stacking a second one.
        notificationManager.notify(alarmItem.getItemId(alarmItem.getSyncId()), notification);


    }

    /**
     * 根据key获取多语言文本
     */
    protected String getStringByKey(String key) {
        // Reads the text for the key from the language preferences rather than from string
        // resources.
        return LanguagePreferences.getInstanse(this).getPreferenceStringValue(key);
    }

    /**
     * Builds hour:minute with AM or PM: 15:07 gives "3:7 PM", minutes are not zero-padded, and
     * hours 0 to 12 keep their value and get AM.
     */
    private String getCurTimeString() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        int hourStr, minStr;
        String timeStr;
        hourStr = time.hour;
        minStr = time.minute;
        if (hourStr > 12) {
            hourStr = hourStr - 12;
            timeStr = hourStr + ":" + minStr + " PM";
        } else {
            timeStr = hourStr + ":" + minStr + " AM";
        }
        return timeStr;
    }

    /**
     * Fallback below API 18: a system alert window for one item with three buttons. Its dismiss
     * listener does the counting and the cleanup for whichever button closed it.
     */
    private void showReminderDialog(String content, Item alarmItem) {
        String title = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_title_reminder");
        String leftBtnStr = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_btn_nor_dismiss");
        String rightBtnStr = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_btn_nor_snooze");
        String minBtnStr = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_reminderalert_btn_goto");

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_three_hor_btn, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(content);

        TextView leftTextView = (TextView) view.findViewById(R.id.leftTextView);
        leftTextView.setText(leftBtnStr);

        TextView minTextView = (TextView) view.findViewById(R.id.minTextView);
        minTextView.setText(minBtnStr);

        TextView rightTextView = (TextView) view.findViewById(R.id.rightTextView);
        rightTextView.setText(rightBtnStr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so Back or an outside touch cannot close it; only the three buttons
        // dismiss it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        //设置view
        alertDialog.setView(view, 0, 0, 0, 0);
        //设置类型为系统类型
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // 按键监听
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every snooze-list entry with this item's syncId before closing.
                removeItem(alarmItem);
                alertDialog.dismiss();
            }
        });

        minTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(alarmItem);
                Item item = DataManager.getInstance().getCurItem();
                // If this item is already the current one and DataManager reports a reminder
                // dialog, only this dialog closes; otherwise the item becomes current and its
                // screen opens.
                if (item != null && alarmItem.getSyncId().equals(item.getSyncId()) && DataManager.getInstance().isReminderDialog()) {
                    alertDialog.dismiss();
                } else {
                    DataManager.getInstance().setCurItem(alarmItem);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if(Utils.isTabletDevice()){
                        intent.putExtra("fromReminderDialog", true);
                        intent.setClass(getBaseContext(), HomeActivityPad.class);
                    }else{
                        String name = null;
                        // Items owned by the signed-in user open in TaskDetailFragment, and items
                        // of other users in ReadAndEditFragment.
                        if (alarmItem.getUserId().equals(Preferences.getInstacne().getUsername())) {
                            name = TaskDetailFragment.class.getName();
                        } else {
                            name = ReadAndEditFragment.class.getName();
                        }
                        intent.putExtra("FRAGMENT_NAME", name);
                        intent.setClass(getBaseContext(), EmptyActivityPhone.class);
                    }

                    getApplication().startActivity(intent);
                    alertDialog.dismiss();
                }
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = (int) Math.abs(System.currentTimeMillis());

                // Snooze delay in milliseconds: 5 minutes gives 5 * 60 * 1000 = 300000, added to
                // the current wall-clock time for an RTC_WAKEUP alarm.
                long triggerAtTime = Preferences.getInstacne().getSnozeMinutes() * 60 * 1000;

                if (alarmItem != null) {
                    List<Item> snoozeItemList = new ArrayList<>();
                    snoozeItemList.add(alarmItem);
                    // The repeat alarm goes to AlarmBroadCast with the snooze flag set, and
                    // AlarmBroadCast passes that flag on to this service.
                    Intent intent = new Intent(AlarmAlert.this, AlarmBroadCast.class);
                    Bundle b = new Bundle();
                    b.putSerializable("alarmList", (Serializable) snoozeItemList);
                    b.putBoolean("snooze", true);
                    intent.putExtras(b);
                    // The request code is the item's id, used with FLAG_CANCEL_CURRENT, so
                    // snoozing the same item again replaces its pending alarm instead of adding
                    // another.
                    PendingIntent pi = PendingIntent.getBroadcast(AlarmAlert.this, alarmItem.getItemId(alarmItem.getSyncId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtTime, pi);

                    DataManager.getInstance().setSnoozeItemList(alarmItem);
                    Constants.piList.add(pi);
                    // 向snooze列表中添加
                    DataManager.getInstance().setSnoozeItemList(alarmItem);

                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        // Set after show, but it still runs on every later dismiss. It stops the player only while
        // it is playing and counts this alert as handled.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlarmAlertWakeLock.releaseCpuLock();
                if (BaseActivity.mediaPlayer != null && BaseActivity.mediaPlayer.isPlaying()) {
                    BaseActivity.mediaPlayer.stop();
                    BaseActivity.mediaPlayer.release();
                    BaseActivity.mediaPlayer = null;
                }
                itemListSize--;
                if (itemListSize <= 0) {
                    stopSelf();
                }
            }
        });

    }

    // broadcast接收Notification发出的广播
    private void initButtonReceiver() {
        mClickBroadcastReceiver = new ClickBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STATUS_BAR_COVER_CLICK_ACTION);
        // 注册广播
        ApplicationUtil.registerOwnReceiver(this, mClickBroadcastReceiver, intentFilter);
    }

    /**
     * Handles the notification actions. Intents without extras or without a known token are
     * ignored, so once one button of a notification has been used, the others on it do nothing.
     */
    private class ClickBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 接收到广播，判断是哪一个按钮发出的广播
            if (action.equals(STATUS_BAR_COVER_CLICK_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                int buttonId = bundle.getInt(CLICK_ACTION);
                // This local shadows the static counter; it holds the item id the notification was
                // posted under.
                int notificationId = bundle.getInt(NTIFICATION_ID);
                Item alarmItem = notifiedItems.remove(bundle.getString(ITEM_OBJECT));
                if (alarmItem == null) {
                    return;
                }

                // Counted before acting, and because the token is already removed, each
                // notification lowers the count only once.
                itemListSize--;
                switch (buttonId) {
                    // The cases match CLICK_DISMISS_ACTION, CLICK_GOTO_ACTION and
                    // CLICK_SNOOZE_ACTION.
                    case 1:
                        removeItem(alarmItem);
                        break;
                    case 2:
                        removeItem(alarmItem);
                        // 跳转到detail界面
                        DataManager.getInstance().setCurItem(alarmItem);
                        Intent goIntent = new Intent();
                        if (Utils.isTabletDevice()) {
                            goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            goIntent.putExtra("fromReminderDialog", "fromReminderDialog");
                            goIntent.setClass(getBaseContext(), HomeActivityPad.class);
                        } else {
                            String name = null;
                            // On phones CLEAR_TOP also closes any activities above an existing
                            // EmptyActivityPhone in its task; tablets add only NEW_TASK.
                            goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (alarmItem.getUserId().equals(Preferences.getInstacne().getUsername())) {
                                name = TaskDetailFragment.class.getName();
                            } else {
                                name = ReadAndEditFragment.class.getName();
                            }
                            goIntent.putExtra("FRAGMENT_NAME", name);
                            goIntent.setClass(getBaseContext(), EmptyActivityPhone.class);
                        }
                        startActivity(goIntent);
                        break;
                    case 3:
                        long triggerAtTime = Preferences.getInstacne().getSnozeMinutes() * 60 * 1000;
                        if (alarmItem != null) {
                            List<Item> snoozeItemList = new ArrayList<>();
                            snoozeItemList.add(alarmItem);

                            Intent newIntent = new Intent(AlarmAlert.this, AlarmBroadCast.class);
                            Bundle b = new Bundle();
                            b.putSerializable("alarmList", (Serializable) snoozeItemList);
                            b.putBoolean("snooze", true);
                            newIntent.putExtras(b);
                            // As in the dialog path, the item id is the request code with
                            // FLAG_CANCEL_CURRENT, so a repeated snooze of one item keeps a single
                            // pending alarm.
                            PendingIntent pi = PendingIntent.getBroadcast(AlarmAlert.this, notificationId, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            // onStartCommand stored the AlarmManager on the application before any
                            // notification was posted.
                            taskLabelsApp.getAm().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAtTime, pi);

                            Constants.piList.add(pi);
                            // 向snooze列表中添加
                            DataManager.getInstance().setSnoozeItemList(alarmItem);

                        }
                        break;
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Tapping an action button does not close the notification by itself, so it is
                // cancelled here after each of the three actions.
                notificationManager.cancel(notificationId);
                if (itemListSize <= 0) {
                    stopSelf();
                }
            }
        }
    }

    /**
     * Deletes every snooze-list entry whose syncId equals the item's, using the iterator so the
     * list can change while it is walked. It then calls Utils.setAlarm with the cached
     * AlarmManager. The item's syncId must not be null.
     */
    private void removeItem(Item item) {
        Iterator<Item> iterator = DataManager.getInstance().getSnoozeItemList().iterator();
        while (iterator.hasNext()) {
            Item snoozeItem = iterator.next();
            if (item.getSyncId().equals(snoozeItem.getSyncId())) {
                iterator.remove();
            }
        }
        Utils.setAlarm(taskLabelsApp, am);
    }

    @Override
    public void onDestroy() {
        // Restores the lock screen disabled in onCreate.
        kl.reenableKeyguard();

        if (mClickBroadcastReceiver != null) {
            unregisterReceiver(mClickBroadcastReceiver);
            Log.v("AAAAA", "BroadcastReceiver is unregistered");
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns null.
        return null;
    }

}
