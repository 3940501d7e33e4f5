/*
 * Settings screen fragment that loads stored preferences into toggles, text-size labels and two
 * wheel pickers, and writes each change back to the Preferences singleton as soon as the user
 * makes it. onCreate registers a broadcast receiver and derives the archive mode, onCreateView
 * runs initView and then initListener, and every onStart calls refreshUIview to relabel the views
 * and reapply membership, text size and passcode state. Logout is a chain: a confirm dialog calls
 * syncAndLogout, which starts a "logout" sync on a worker thread. The sync result comes back as a
 * broadcast to refreshUIReceiver, which posts to logoutHandler; on success that handler clears
 * local data, preferences and alarms, unregisters the device in the background and then navigates
 * to login. Deleting or archiving completed tasks goes through confirm dialogs whose button
 * messages reach archiveHandler or deleteHandler.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.model.UserHabit;
import com.minetia.common.platforms.GBFacebook;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.ActivityUtil;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.CommonUtilities;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.net.NetState;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SubScriptionActivity;
import com.meltavia.tasklabels.activitys2.SubScriptionForAliPayActivity;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.DefineCheckBox;
import com.meltavia.tasklabels.customUI.HomePagePicker;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ReminderSnoozePicker;
import com.meltavia.tasklabels.customUI.ShareToViewGroup;
import com.meltavia.tasklabels.customUI.SharedUserView;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Screen fragment behind the settings page; of its two listener interfaces, refreshRepetion does
 * nothing and returns true, while refreshReminderSnooze refreshes the snooze minutes label.
 */
public class SettingFragment extends CustomToolBarFragment implements InterfaceManager.OnRepetitionListener, InterfaceManager.onReminderSnooze {

    /**
     * Assigned only inside purchaseDialog, which builds a new WebView each time it runs.
     */
    private WebView webView;
    /**
     * Each row container reuses the same child ids (ivCheckToggle, tips, tvItemName, tvChoice,
     * tv3Name), so child views must be looked up through their row rather than through the root
     * view, or every lookup would return the first row's child.
     */
    private RelativeLayout rlSetting,  rlTodayTask, rlSharedTodayTask, rlShowCapsules,  rlSetSoundEffects, rlTextSize, rlHomeScreen, rlPasscode, rlReminder, rlBottom,rlShowSharedOnCalendar, rlFromBackgroundSync;
    private Button btnDeleteComletedTasks, btnArchiveCompleteTask, btnSyncAndLogout, btnBecomeMemeber, btnChangeSubscription, btnTermsofservice,
            btnPrivacypolicy;

    /**
     * Loading dialog opened by syncAndLogout; showDialog and the end of the logout unregister both
     * dismiss it if it is still showing.
     */
    Dialog logoutDialog;
    /**
     * Holds the member type read when the become-member button is tapped; value 3 selects the
     * toast branch there.
     */
    private int memberType;
    private TextView tvVersionName,tvshowSharedOnCalendar;
    private int mWindowWidth;
    private ShareToViewGroup shareAtavar;
    private TextView tvBack, tvStartweek, tvArchiveComplete, tvTodayTask, tvSharedTodayTask, tvShowCapsules,  tvSetPasscode,
            tvChoiceMinutes, tvReminder, tvMaxSize, tvMedSize, tvMinSize, tvPasscode, tvHomeScreen, tvShareTo, tvSnoozeClose, tvHomeClose;
    private TextView tvFromBackgroundSync;
    private WheelView wvReminderSnooze, wvHomePagepick;
    private ImageView ivArchiveCompleteTips, ivTodayTaskTips, ivSharedTodayTaskTips, ivShowCapsulesTips,ivShareOnCalendar,
            ivSetSoundEffectsTip, ivPasscodeTips, ivReminderTips, ivTextSizeTips, ivHelp;
    private DefineCheckBox ivTodayTask, ivSharedTodayTask, ivShowCapsules,ivShowSharedOnCalendar, ivSetSoundEffects;
    private DefineCheckBox ivFromBackgroundSync;
    private ImageView ivFromBackgroundSyncTip;
    private LinearLayout llReminderSnooze, llHomePage;
    /**
     * Holds the strings "1" to "200" for the snooze wheel, so wheel index k always maps to k + 1
     * minutes.
     */
    private ArrayList<String> reps = new ArrayList<String>();
    /**
     * Read only by the confirm handlers that onCreateDialog builds.
     */
    private DataManager dataManager;
    private HomePagePicker homePagePicker;
    private ReminderSnoozePicker reminderSnoozePicker;
    /**
     * Starts at 1 and is replaced in onCreateView with the display density before initView uses it
     * to size the snooze label.
     */
    private float density = 1f;
    /**
     * Kept so archiveHandler can dismiss the same dialog when it receives the cancel message.
     */
    DialogFragment archiveDialog;
    /**
     * Kept so deleteHandler can dismiss the same dialog when it receives the cancel message.
     */
    DialogFragment deleteDialog;
    /**
     * Written by the worker thread in initView and read afterwards inside the runnable that runs
     * on the UI thread.
     */
    private String thirtyId = "";
    @Override
    protected int getLayoutId() {
        return R.layout.setting_layout;
    }

    @Override
    public String getTitle() {
        // Localized title looked up under the key "st_vw_title".
        String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_vw_title");
        return title;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // Returns true without reloading anything, whatever the value of bIsClearData.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass inflates the layout returned by getLayoutId; density has to be read
        // before initView, because initView multiplies by it, and initListener must follow
        // initView because it attaches listeners to the fields initView assigns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        density = getActivity().getResources().getDisplayMetrics().density;
        initView(view);
        initListener();

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The receiver listens for "BROADCAST_REFRESHUI_CATEGORY", which carries sync results,
        // including the logout sync; it is registered here and unregistered in onDestroy, so the
        // pair spans the fragment's whole lifetime.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
        ApplicationUtil.registerOwnReceiver(getActivity(), refreshUIReceiver, myIntentFilter);

        LanguagePreferences.getInstanse(getActivity());

        // Archive mode is derived from the user's habit record: no record gives "off", a setting
        // value of "0" gives "off", and any other value, for example "1", gives "on".
        UserHabit userHabit = DataManager.getInstance().getUserHabits();

        if (userHabit == null) {

            Preferences.getInstacne().setArchiveMode("off");
        } else {
            if (userHabit.getSettingValue().equals("0")) {
                Preferences.getInstacne().setArchiveMode("off");
            } else {
                Preferences.getInstacne().setArchiveMode("on");
            }
        }

        // The superclass onCreate runs only after the receiver is registered and the archive mode
        // is written.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the activity, which is the same context that registerOwnReceiver was
        // given in onCreate.
        getActivity().unregisterReceiver(refreshUIReceiver);
    }


    /**
     * Member type 2 hides the become-member button and shows the change-subscription button with
     * its localized text; any other value only resets the become-member text and leaves both
     * visibilities as they are.
     */
    public void updateBecomeMemeber() {
        int isMember = Preferences.getInstacne().getMemberType();
        if (isMember != 2) {

            btnBecomeMemeber.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_btn_nor_betlmb"));

        } else {
            btnBecomeMemeber.setVisibility(View.GONE);
            btnChangeSubscription.setVisibility(View.VISIBLE);
            btnChangeSubscription.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_btn_nor_change_sub"));

        }
    }

    public void initView(View view) {

        rlSetting = (RelativeLayout) view.findViewById(R.id.rlSetting);
        btnBecomeMemeber = (Button) view.findViewById(R.id.btnBecomeMember);
        btnChangeSubscription = (Button) view.findViewById(R.id.btnChangeSubscription);
        rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        // On tablets the bottom toolbar is hidden; the top and bottom corner flags are turned on
        // for tablets in the two methods below.
        if(Utils.isTabletDevice())
        {
            rlBottom.setVisibility(View.GONE);
        }
        // This call touches both buttons, so it has to follow the two findViewById calls for them
        // above.
        updateBecomeMemeber();
        tvVersionName = (TextView) view.findViewById(R.id.tvVersionName);
        rlTodayTask = (RelativeLayout) view.findViewById(R.id.todayTask);
        btnDeleteComletedTasks = (Button) view.findViewById(R.id.btnDelete);
        btnArchiveCompleteTask = (Button) view.findViewById(R.id.btnArchive);
        btnSyncAndLogout = (Button) view.findViewById(R.id.btnSyncAndLogout);
        btnTermsofservice = (Button) view.findViewById(R.id.btnTermsofservice);
        btnPrivacypolicy = (Button) view.findViewById(R.id.btnPrivacypolicy);
        rlSharedTodayTask = (RelativeLayout) view.findViewById(R.id.sharedTodayTask);
        rlShowCapsules = (RelativeLayout)view.findViewById(R.id.showCapsules);
        rlShowSharedOnCalendar = (RelativeLayout)view.findViewById(R.id.showSharedOnCalendar);

        rlSetSoundEffects = (RelativeLayout) view.findViewById(R.id.setSoundEffects);
        rlFromBackgroundSync = (RelativeLayout)view.findViewById(R.id.fromBackgroundSync);

        // The sound effects row is always hidden, but its toggle is still bound and given a
        // listener below, so the stored sound value is still normalized here.
        rlSetSoundEffects.setVisibility(View.GONE);


        rlTextSize = (RelativeLayout) view.findViewById(R.id.textSize);
        rlHomeScreen = (RelativeLayout) view.findViewById(R.id.DefaultHomeScreen);
        rlPasscode = (RelativeLayout) view.findViewById(R.id.passcodeLock);
        rlReminder = (RelativeLayout) view.findViewById(R.id.reminder);

        // The toggle is found inside its own row because every row reuses the ivCheckToggle id.
        ivTodayTask = (DefineCheckBox) rlTodayTask.findViewById(R.id.ivCheckToggle);

        // Only the exact value "off" leaves the toggle unchecked; any other stored value,
        // including an empty one, shows it checked and writes "on" back, so for example an empty
        // value becomes "on" after the first visit.
        String autoAlert = Preferences.getInstacne().getAutoAlert();
        if (autoAlert.equals("off")) {
            ivTodayTask.setCheck(false);
        } else {
            ivTodayTask.setCheck(true);
            Preferences.getInstacne().setAutoAlert("on");
        }
        ivTodayTaskTips = (ImageView) rlTodayTask.findViewById(R.id.tips);
        // A View keeps only one OnClickListener, so the listener set here is replaced by the one
        // initListener attaches to ivTodayTask.
        ivTodayTask.setOnClickListener(this);


        ivSharedTodayTask = (DefineCheckBox) rlSharedTodayTask.findViewById(R.id.ivCheckToggle);
        ivSharedTodayTaskTips = (ImageView) rlSharedTodayTask.findViewById(R.id.tips);
        // Shared-task alerts use the same rule as the auto alert above: anything other than "off"
        // is shown on and stored back as "on".
        String sharedAutoAlert = Preferences.getInstacne().getOtherAutoAlert();
        if (sharedAutoAlert.equals("off")) {
            ivSharedTodayTask.setCheck(false);
        } else {
            ivSharedTodayTask.setCheck(true);
            Preferences.getInstacne().setOtherAutoAlert("on");
        }
        ivSharedTodayTask.setOnClickListener(this);

        ivShowCapsules = (DefineCheckBox) rlShowCapsules.findViewById(R.id.ivCheckToggle);
        // This toggle uses the reverse default: only the exact value "on" checks it, anything else
        // leaves it unchecked, and nothing is written back.
        String isShowCapsules = Preferences.getInstacne().getShowCapsules();
        if (isShowCapsules.equals("on")) {
            ivShowCapsules.setCheck(true);
        } else {
            ivShowCapsules.setCheck(false);
        }

        ivShowCapsulesTips = (ImageView) rlShowCapsules.findViewById(R.id.tips);




        tvshowSharedOnCalendar = (TextView)rlShowSharedOnCalendar.findViewById(R.id.tvItemName);
        ivShowSharedOnCalendar = (DefineCheckBox)rlShowSharedOnCalendar.findViewById(R.id.ivCheckToggle);
        // The stored flag is negative, so the toggle shows its inverse: a stored true leaves the
        // "show shared on calendar" toggle unchecked.
        boolean isNotShowSharedPage = Preferences.getInstacne().getNotShowSharedPage();
        ivShowSharedOnCalendar.setCheck(!isNotShowSharedPage);
        ivShareOnCalendar =(ImageView) rlShowSharedOnCalendar.findViewById(R.id.tips);
        String calendarText = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_ttv_title_showshare");
        tvshowSharedOnCalendar.setText(calendarText);

        tvFromBackgroundSync = (TextView)rlFromBackgroundSync.findViewById(R.id.tvItemName);
        ivFromBackgroundSync =(DefineCheckBox)rlFromBackgroundSync.findViewById(R.id.ivCheckToggle);
        // the toggle shows the inverse of the stored flag
        ivFromBackgroundSync.setCheck(!Preferences.getInstacne().getOnFromBackgroundSync());
        ivFromBackgroundSyncTip = (ImageView) rlFromBackgroundSync.findViewById(R.id.tips);
        String fromBgText = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_ttv_nor_autosync");
        tvFromBackgroundSync.setText(fromBgText);

        ivSetSoundEffects = (DefineCheckBox) rlSetSoundEffects.findViewById(R.id.ivCheckToggle);
        // Logout stores an empty sound value, so on the next visit this branch shows sound as on
        // and rewrites the value as "on".
        String isSound = Preferences.getInstacne().getSound();
        if (isSound.equals("off")) {
            ivSetSoundEffects.setCheck(false);
        } else {
            ivSetSoundEffects.setCheck(true);
            Preferences.getInstacne().setSound("on");

        }
        ivSetSoundEffectsTip = (ImageView) rlSetSoundEffects.findViewById(R.id.tips);

        btnDeleteComletedTasks.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_btn_nor_deltk"));
        btnArchiveCompleteTask.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_btn_nor_archive"));

        tvMinSize = (TextView) rlTextSize.findViewById(R.id.minSize);
        tvMedSize = (TextView) rlTextSize.findViewById(R.id.medSize);
        tvMaxSize = (TextView) rlTextSize.findViewById(R.id.maxSize);
        ivTextSizeTips = (ImageView) rlTextSize.findViewById(R.id.tips);

        // Although the field name mentions archiving, this is the tip icon of the home screen row,
        // and its click shows the default home screen help.
        ivArchiveCompleteTips = (ImageView) rlHomeScreen.findViewById(R.id.tips);
        tvHomeScreen = (TextView) rlHomeScreen.findViewById(R.id.tvChoice);

        ivPasscodeTips = (ImageView) rlPasscode.findViewById(R.id.tips);
        tvSetPasscode = (TextView) rlPasscode.findViewById(R.id.tvChoice);


        ivReminderTips = (ImageView) rlReminder.findViewById(R.id.tips);
        tvChoiceMinutes = (TextView) rlReminder.findViewById(R.id.tvChoice);
        // Sets a width of 100 density-independent pixels in raw pixels; for example density 2.0
        // gives 200 px.
        tvChoiceMinutes.setWidth((int) (density * 100));

        tvShareTo = (TextView) view.findViewById(R.id.tvShareTo);
        shareAtavar = (ShareToViewGroup) view.findViewById(R.id.shareAtavar);
        // Describes the signed-in user for the avatar group: incoming share type, the stored
        // username as id, and the stored login type as third-party type.
        final ShareUser shareUser = new ShareUser();
       shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
       shareUser.setShareUserId(Preferences.getInstacne().getUsername());
        shareUser.setThirdPartyType(Preferences.getInstacne().getLoginType().GetValues());
        // When the login type value is 1 and no third-party id is stored (null or empty), the id
        // is fetched on a worker thread; otherwise the stored id is used at once.
        if(Preferences.getInstacne().getLoginType().GetValues() == 1&&(Preferences.getInstacne().getThirtyId()==null||Preferences.getInstacne().getThirtyId().equals("")))
        {
            // getThirtyId runs off the main thread, and the avatar views are only updated back on
            // the UI thread through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GBPlatform platform = PlatformManager.newPlatformInstance(getActivity(), null, Preferences.getInstacne().getLoginType());
                    // All four callbacks of the handler are empty, so only the value returned by
                    // getThirtyId is used.
                    thirtyId =  platform.getThirtyId(new GBPlatform.GBUserActionHandler() {
                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onError(String strError) {

                        }

                        @Override
                        public void onTimeout() {

                        }

                        @Override
                        public void onCannel() {

                        }
                    });
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareUser.setThirdPartyId(thirtyId);
                            shareAtavar.setShareUser(shareUser);
                        }
                    });
                }
            }).start();
        }else {
            // Stored-id path: the share user is applied synchronously, so the first child view
            // exists before the cast below.
            shareUser.setThirdPartyId(Preferences.getInstacne().getThirtyId());
            shareAtavar.setShareUser(shareUser);
            // For any login type other than 0 the first avatar shows its platform icon; the
            // fetched-id path above does not set this flag.
            if(Preferences.getInstacne().getLoginType().GetValues() != 0)
            {
                // getFirstChlid relies on setShareUser two lines above having built the child
                // views.
                SharedUserView sharedUserView = (SharedUserView)shareAtavar.getFirstChlid();
                sharedUserView.setIsShowIcon(true);
            }
        }

        //********* home page pick
        llHomePage = (LinearLayout) view.findViewById(R.id.llHomePage);
        tvHomeClose = (TextView) view.findViewById(R.id.tvHomeColor);
        wvHomePagepick = (WheelView) view.findViewById(R.id.wvHomePagepick);
        // The three labels are indexed 0, 1 and 2 to match the stored home page type, so the
        // stored index must lie in that range or repHome[index] throws.
        String strLabelList = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_default_home_screen_0");
        String strFavorite = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_default_home_screen_1");
        String strCalendar = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_default_home_screen_2");
        // Format pattern that receives the minute count as a string through String.format; it is
        // shared by both snooze label updates in this method.
        final String minutes = ((BaseActivity) getActivity()).getLanguageValue("st_reminder_snooze_unit");

        int index = Preferences.getInstacne().getHomePageType();

        final String[] repHome = new String[]{strLabelList, strFavorite, strCalendar};


        tvHomeScreen.setText(repHome[index]);

        // Reads the wheel's current item instead of newValue, then stores that index both as the
        // home page type and as the right-top setting.
        OnWheelChangedListener listenerHomePage = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int index = wvHomePagepick.getCurrentItem();
                String result = repHome[index];

                Preferences.getInstacne().setHomePageType(index);

                tvHomeScreen.setText(result);
                Preferences.getInstacne().setHomePageType(index);
                Preferences.getInstacne().setRigthTop(index);
            }
        };


        // The adapter is given the starting index so it can highlight that entry; the listener is
        // attached after setCurrentItem, which keeps the initial positioning from calling it.
        wvHomePagepick.setViewAdapter(new DateArrayAdapter2(getActivity(), repHome, index));
        wvHomePagepick.setCurrentItem(index);
        wvHomePagepick.addChangingListener(listenerHomePage);

        //********* reminder snooze pick
        llReminderSnooze = (LinearLayout) view.findViewById(R.id.llkwsnooze);
        wvReminderSnooze = (WheelView) view.findViewById(R.id.kwsnooze);

        // Clearing first keeps the list at exactly 200 entries when initView runs again for a
        // recreated view, instead of growing to 400.
        reps.clear();
        // Runs for i = 1 to 200, giving 200 entries.
        for (int i = 1; i < 201; i++) {
            reps.add(i + "");
        }


        OnWheelChangedListener listener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Index to minutes: wheel item 4 holds "5", so the label shows five minutes and 5
                // is stored.
                int index = wvReminderSnooze.getCurrentItem();
                String result = reps.get(index);
                String text = String.format(minutes, result);
                tvChoiceMinutes.setText(text);
                Preferences.getInstacne().setSnoozeMinutes(Integer.parseInt(result));
            }
        };
        // Stored minutes map back to the wheel index minus one; for example 10 minutes selects
        // index 9, so the stored value is expected to be between 1 and 200.
        int snoozeMinutes = Preferences.getInstacne().getSnozeMinutes();

        String text = String.format(minutes, snoozeMinutes + "");
        tvChoiceMinutes.setText(text);
        // The array passed to toArray has exactly the list's 200 slots, so the entries are copied
        // into it.
        wvReminderSnooze.setViewAdapter(new DateArrayAdapter2(getActivity().getApplicationContext(), reps.toArray(new String[200]), snoozeMinutes - 1));
        wvReminderSnooze.setCurrentItem(snoozeMinutes - 1);
        wvReminderSnooze.addChangingListener(listener);

        tvSnoozeClose = (TextView) view.findViewById(R.id.tvSnoozeClose);
        // The snooze picker panel starts hidden; tapping the minutes label shows it and the close
        // label hides it.
        llReminderSnooze.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowTopCorner() {
        return (Utils.isTabletDevice() ? true : false);
    }

    @Override
    public boolean isShowBottomCorner() {
        return (Utils.isTabletDevice() ? true : false);
    }

    @Override
    public void onStart() {
        // The view is refreshed before super.onStart, so every return to this screen re-reads
        // texts, membership, text size, archive visibility and passcode state.
        refreshUIview();
        super.onStart();
    }

    @Override
    public boolean refreshUIview() {
        // Refreshes every label from the stored preferences and always returns true.
        super.refreshUIview();
        // updateText resets the become-member text unconditionally, so updateBecomeMemeber has to
        // run after it to adjust the buttons to the member type.
        updateText();
        updateBecomeMemeber();
        // setTextSize also persists its argument, so this call writes the current size back
        // unchanged.
        setTextSize(Preferences.getInstacne().getTextSize());
        updateArchive();
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        // The label is set to off first and switched to on only when the passcode protect flag is
        // set.
        tvSetPasscode.setText(languagePref.getPreferenceStringValue("st_ttv_nor_off"));
        if (Preferences.getInstacne().getIsProtect()) {
            tvSetPasscode.setText(languagePref.getPreferenceStringValue("st_ttv_nor_on"));
        }
        return true;
    }

    /**
     * The archive button is visible only for member type 2; any other value hides it.
     */
    public void updateArchive() {
        int isMember = Preferences.getInstacne().getMemberType();
        if (isMember != 2) {
                btnArchiveCompleteTask.setVisibility(View.GONE);
        } else {
            btnArchiveCompleteTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three size labels are reset to the light colour before one is highlighted; a value
     * matching none of the three leaves all of them light, and the value is stored either way.
     */
    private void setTextSize(Constants.TEXT_SIZE enTextSize) {


        tvMinSize.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
        tvMedSize.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));
        tvMaxSize.setTextColor(getActivity().getResources().getColor(R.color.text_light_green));

        if (enTextSize == Constants.TEXT_SIZE.EN_SMALL_SIZE) {
            tvMinSize.setTextColor(getActivity().getResources().getColor(R.color.text_green));

        } else if (enTextSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE) {
            tvMedSize.setTextColor(getActivity().getResources().getColor(R.color.text_green));
        } else if (enTextSize == Constants.TEXT_SIZE.EN_LARGE_SIZE) {
            tvMaxSize.setTextColor(getActivity().getResources().getColor(R.color.text_green));
        }
        Preferences.getInstacne().setTextSize(enTextSize);

    }

    /**
     * Dismisses the logout loading dialog first, then shows a one-button dialog whose text comes
     * from the error language table under the given key.
     */
    private void showDialog(String key) {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        String value = ((BaseActivity) getActivity()).getErrorLanguageValue(key);
        String close = ((BaseActivity) getActivity()).getLanguageValue("pub_close");

        ((BaseActivity) getActivity()).showPublicDialog(null, value, close, null, null);
    }


    /**
     * Handler that receives the two logout results from refreshUIReceiver: what 0 carries an error
     * key to show, what 1 runs the local cleanup and navigation.
     */
    @SuppressLint("HandlerLeak")
    private Handler logoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String key = (String) msg.obj;
                showDialog(key);
            } else if (msg.what == 1) {
                // Local data is deleted first; if that returns false only an error dialog appears,
                // and no preference or login state is touched.
                boolean result = DataManager.getInstance().logoutDeleteAll();
                if (result == false) {
                    String key = "Logout failed";
                    showDialog(key);
                } else {
                    // The token is captured before setToken("") below clears it, so the worker
                    // thread can still unregister the device with it.
                    final String logoutToken = Preferences.getInstacne().getToken();
                    // Signs out of the platform wrapper and of the login SDK's LoginManager before
                    // the stored credentials are wiped.
                    GBPlatform facebookPlatform = new GBFacebook(getActivity());
                    facebookPlatform.logout(null);
                    LoginManager.getInstance().logOut();

                    // Clears credentials, sync timestamps, payment type, token, alert flags,
                    // sound, member type and passcode one by one; the clearData calls below then
                    // reset the stores as a whole.
                    Preferences.getInstacne().setUsername("");
                    Preferences.getInstacne().setUsernameTemp("");
                    Preferences.getInstacne().setPassword("");
                    Preferences.getInstacne().setPasswordTemp("");
                    Preferences.getInstacne().setLastSyncTime(0);
                    Preferences.getInstacne().setTaskCreateTime(0);
                    Preferences.getInstacne().setLabelCreateTime(0);
                    Preferences.getInstacne().setPayPlatformType("");
                    Preferences.getInstacne().setToken("");
                    Preferences.getInstacne().setIstodayalerthasshow(false);
                    Preferences.getInstacne().setIsOthertodayalerthasshow(false);
                    Preferences.getInstacne().setSound("");
                    Preferences.getInstacne().setTodayEndTimng(0);
                    Preferences.getInstacne().setRigthTop(0);
                    // The login type is set to unknown before the platform instance is created
                    // below, so that instance belongs to the unknown platform type.
                    Preferences.getInstacne().setLoginType(GBPlatform.PLATFORM_TYPE.EN_UNKNOW_PLATFORM);
                    Preferences.getInstacne().setMemberType(0);
                    // The static member status is reset together with the stored member type.
                    Constants.MEMBER_STATUS = 0;
                    Preferences.getInstacne().setIsProtect(false);
                    GBPlatform platform = PlatformManager.newPlatformInstance(getActivity(), null, Preferences.getInstacne().getLoginType());
                    // Data manager, preferences and platform data are cleared here, after the
                    // individual resets above.
                    DataManager.getInstance().clearData();
                    Preferences.getInstacne().clearData();
                    PlatformManager.clearData(getActivity());
                    PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue("favorites_page_open_time", 0);
                    PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", false);
                    platform.setToken("");
                    platform.setUserInfo(null);
                    Preferences.getInstacne().setHomePageType(0);

                    // Reuses the AlarmManager cached on the application object, or fetches the
                    // system service and caches it for later callers.
                    AlarmManager am = ((TaskLabelsApp) getActivity().getApplicationContext()).getAm();
                    if (am == null) {
                        am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
                        ((TaskLabelsApp) getActivity().getApplicationContext()).setAm(am);
                    }
                    // Cancels every pending intent in the shared static list; the list itself is
                    // not emptied here.
                    for (PendingIntent pendingIntent : Constants.piList) {
                        am.cancel(pendingIntent);
                    }


                    // Unregistering with the server runs on a worker thread; the finally block
                    // ensures the UI step runs even when unregister throws.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ServerUtilities.unregister(getActivity().getApplicationContext(), CommonUtilities.getGBDeviceId(getActivity()), logoutToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (logoutDialog != null && logoutDialog.isShowing()) {
                                            logoutDialog.dismiss();
                                        }
                                        // On tablets, a null HomeActivity.g_pHomeActivity restarts
                                        // the app from its splash activity; otherwise the pad home
                                        // activity is moved to the login page and finished. Phones
                                        // open the login page in place.
                                        if (Utils.isTabletDevice()) {
                                            if (HomeActivity.g_pHomeActivity == null) {
                                                ActivityUtil.restartApp(getActivity(), ((BaseActivity) getActivity()).getSplashActivityClass());
                                            } else {
                                                HomeActivityPad.g_pHomeActivity.gotoPager(LoginFragment.class, null);
                                                HomeActivityPad.g_pHomeActivity.finish();
                                            }

                                        } else {
                                            Log.v("AAAAA", "goto LoginFragment");
                                            gotoPager(LoginFragment.class, null);
                                        }
                                        // The current activity is finished on every branch.
                                        getActivity().finish();
                                    }
                                });
                            }
                        }
                    }).start();

                }
            }


        }
    };

    /**
     * Keeps the returned dialog so archiveHandler can dismiss it, and passes archiveHandler to
     * receive the button messages.
     */
    public void showArchiveDialog() {
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        String content = languagePref.getPreferenceStringValue("st_msg_archive_complete");
        String cancel = languagePref.getPreferenceStringValue("pub_btn_nor_cancel");
        String ok = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
        // Empty title; the cancel label is passed before the ok label, and archiveHandler receives
        // the message for each button.
        archiveDialog = ((BaseActivity) getActivity()).showPublicDialog("", content, cancel, ok, archiveHandler);

    }
    public void showDeleteDialog() {
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        String content = languagePref.getPreferenceStringValue("st_msg_delete_complete");
        String cancel = languagePref.getPreferenceStringValue("pub_btn_nor_cancel");
        String ok = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
        deleteDialog = ((BaseActivity) getActivity()).showPublicDialog("", content, cancel, ok, deleteHandler);
    }

    /**
     * On the ok message every completed item is archived; only when that returns true does a
     * confirmation dialog appear and a "DELETE_ITEM" broadcast go out so other screens reload.
     */
    private Handler archiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) { //cancel
                archiveDialog.dismiss();
            } else if (msg.what == 2) {    //ok
                boolean result = DataManager.getInstance().archiveAllCompletedItem();
                if (result == true) {
                    String tips = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_msg_finish_archive_complete");
                    String close = ((BaseActivity) getActivity()).getLanguageValue("pub_close");
                    ((BaseActivity) getActivity()).showPublicDialog(null, tips, close, null, null);
                    NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");

                }
            }
        }
    };

    /**
     * On the ok message completed items are deleted and the confirmation and "DELETE_ITEM"
     * broadcast follow without any result check.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) { //cancel
                deleteDialog.dismiss();
            } else if (msg.what == 2) {      //ok
                DataManager.getInstance().deleteAllCompletedItem();
                String tips = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_msg_finish_delete_complete");
                String close = ((BaseActivity) getActivity()).getLanguageValue("pub_close");
                ((BaseActivity) getActivity()).showPublicDialog(null, tips, close, null, null);
                NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
            }
        }
    };

    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the logout confirm dialog's buttons; only message 2 starts syncAndLogout, and every
     * other message value is ignored.
     */
    private Handler logoutDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 2) {    //ok
                syncAndLogout();
            }
        }
    };

    /**
     * With a connection, shows a loading dialog and starts a sync tagged "logout" on a worker
     * thread; its result returns through refreshUIReceiver. Without a connection only a connection
     * error dialog is shown and no sync starts.
     */
    public void syncAndLogout() {
        if (NetState.isConnect(getActivity())) {
            LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
            String step2 = languagePref.getPreferenceStringValue("pub_Sync_Step2");

            // The loading dialog stays up until showDialog or the post-unregister runnable
            // dismisses it.
            logoutDialog = ((BaseActivity) getActivity()).showLoadingDialog(null, null);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Sync.getInstance(getActivity().getApplicationContext()).startSync("logout");
                }
            }).start();

        } else {
            String ok = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
            String taskLabels = ((BaseActivity) getActivity()).getLanguageValue("pub_title_app_name");
            String netError = ((BaseActivity) getActivity()).getLanguageValue("pub_CheckConnection_title");
            ((BaseActivity) getActivity()).showPublicDialog(taskLabels, netError, ok, null, null);
        }

    }


    /**
     * Reacts only to broadcasts whose type is "logout"; any other type is ignored.
     */
    private BroadcastReceiver refreshUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String broadType = intent.getStringExtra("BROADCAST_TYPE");
            String broadContent = intent.getStringExtra("BROADCAST_CONTENTS");
            String broadError = intent.getStringExtra("BROADCAST_CONTENT");
            // A missing success extra defaults to false, so such a broadcast takes the failure
            // path.
            boolean isSuccess = intent.getBooleanExtra("BROADCAST_SUCCESS", false);

            // Failure with content "syncStepError" forwards the error key from the
            // BROADCAST_CONTENT extra; any other failure uses the literal key "Logout failed".
            // Success acts only when the content is "syncStepSuccess".
            if ("logout".equals(broadType)) {
                if (!isSuccess) {
                    if ("syncStepError".equals(broadContent)) {
                        // Results travel as handler messages, so the dialogs and cleanup run
                        // through logoutHandler's queue.
                        Message msg = logoutHandler.obtainMessage(0, broadError);
                        logoutHandler.sendMessage(msg);
                    } else {
                        String key = "Logout failed";
                        Message msg = logoutHandler.obtainMessage(0, key);
                        logoutHandler.sendMessage(msg);
                    }
                } else {
                    if ("syncStepSuccess".equals(broadContent)) {
                        logoutHandler.sendEmptyMessage(1);

                    }
                }

            }

        }
    };


    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        // On phones this fragment takes the right-hand position.
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
        return PopupViewGroup.ShowPlaceType.TOP;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    /**
     * Phones get the more-menu item and then the back item; tablets get an empty list.
     */
    @Override
    public ArrayList<Pair<Integer,Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar()
    {
        ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
        if(!Utils.isTabletDevice())
        {
            arrList.add(createMoreMenuViewInfo());
            arrList.add(createBackTextViewInfo());
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer,Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar()
    {
        // No items on the right side of the top toolbar.
        ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer,Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar()
    {
        // Phones get the app logo and, for member type 2, a premium logo whose click does nothing;
        // tablets get an empty list.
        ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>> arrList = new ArrayList<Pair<Integer,Pair<Integer,OnClickListener>>>();
        if(!Utils.isTabletDevice())
        {
            arrList.add(createAppLogoTextViewInfo());

            int isMember = Preferences.getInstacne().getMemberType();
            if (isMember == 2) {
                arrList.add(createViewInfo(1,Utils.getDrawableIdByName("premium_logo_v2__min_"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }));
            }
        }
        return arrList;
    }

    /**
     * Attaches every click handler, so it must run after initView has assigned the views. Tip
     * icons open localized help dialogs, toggles flip and persist their values, and the buttons
     * start delete, archive, logout, membership or browser flows.
     */
    public void initListener() {
        // Help for the default home screen row, opened from that row's tip icon.
        ivArchiveCompleteTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String title = languagePref.getPreferenceStringValue("st_ttv_title_defaulthomescreen");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_defaulthomescreen");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivPasscodeTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String title = languagePref.getPreferenceStringValue("st_ttv_title_passcodelock");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_passcodelock");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivShareOnCalendar.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());

               String title = languagePref.getPreferenceStringValue("st_ttv_title_showshare");
               String content = languagePref.getPreferenceStringValue("st_ttv_msg_showshare");
               String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
               ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
           }
       });

         ivReminderTips.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                 String title = languagePref.getPreferenceStringValue("st_ttv_rmdsnz");
                 String content = languagePref.getPreferenceStringValue("st_ttv_msg_remindersnooze");
                 String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                 ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
             }
         });

        ivTextSizeTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String title = languagePref.getPreferenceStringValue("st_ttv_title_textsize");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_textsize");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivShowCapsulesTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String title = languagePref.getPreferenceStringValue("st_ttv_nor_shwcp");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_capsules");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivSharedTodayTaskTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String title = languagePref.getPreferenceStringValue("st_ttv_title_sharetodaytask");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_sharetodaytask");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivFromBackgroundSyncTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String title = languagePref.getPreferenceStringValue("st_ttv_nor_autosync");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_autosync");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivTodayTaskTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());

                String title = languagePref.getPreferenceStringValue("st_ttv_title_todaytask");
                String content = languagePref.getPreferenceStringValue("st_ttv_msg_todaytask");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        ivSetSoundEffectsTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());


                String title = languagePref.getPreferenceStringValue("st_i_soundeffects_ttl");
                String content = languagePref.getPreferenceStringValue("st_i_soundeffects_msg");
                String okay = languagePref.getPreferenceStringValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(title, content, okay, null, null);
            }
        });

        // Delete and archive only open a confirm dialog here; the work runs in deleteHandler or
        // archiveHandler after the user taps ok.
        btnDeleteComletedTasks.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
               showDeleteDialog();

            }
        });

        btnArchiveCompleteTask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showArchiveDialog();
            }
        });

        btnSyncAndLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());

                // Logout is refused while a sync is running; otherwise a confirm dialog routes its
                // ok message to logoutDialogHandler, which calls syncAndLogout.
                if (Sync.getInstance(getActivity()).isSyncing()) {
                    String content = languagePref.getPreferenceStringValue("Pub_msg_stillsync");
                    String closeStr = languagePref.getPreferenceStringValue("pub_close");
                    ((BaseActivity) getActivity()).showPublicDialog("", content, closeStr, null, null);
                } else {
                    String content = languagePref.getPreferenceStringValue("st_btn_nor_logout");
                    String cancel = languagePref.getPreferenceStringValue("pub_btn_nor_cancel");
                    String Ok = languagePref.getPreferenceStringValue("pub_btn_nor_ok");

                    ((BaseActivity) getActivity()).showPublicDialog("", content, cancel, Ok, logoutDialogHandler);
                }
            }
        });

        // The wheel listeners already store each value as it changes, so closing a picker only
        // hides the panel.
        tvSnoozeClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                llReminderSnooze.setVisibility(View.GONE);
            }
        });

        tvHomeClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                llHomePage.setVisibility(View.GONE);

            }
        });

        // Tapping the home screen value opens the home page picker panel.
        tvHomeScreen.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                llHomePage.setVisibility(View.VISIBLE);

            }
        });

        // Reads the current check state, flips it and stores "on" or "off"; this replaces the
        // listener set in initView.
        ivTodayTask.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ivTodayTask.getCheck()) {
                    ivTodayTask.setCheck(false);
                    Preferences.getInstacne().setAutoAlert("off");
                } else {
                    ivTodayTask.setCheck(true);
                    Preferences.getInstacne().setAutoAlert("on");
                }
            }
        });
        // Besides storing the value, a "SHOW_CAPSULES" broadcast tells other screens to redraw.
        ivShowCapsules.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                String strLanguagePref;
                if (ivShowCapsules.getCheck()) {
                    ivShowCapsules.setCheck(false);
                    strLanguagePref = languagePref.getPreferenceStringValue("st_ttv_nor_off");
                    Preferences.getInstacne().setShowCapsules("off");
                } else {
                    ivShowCapsules.setCheck(true);
                    strLanguagePref = languagePref.getPreferenceStringValue("st_ttv_nor_on");
                    Preferences.getInstacne().setShowCapsules("on");
                }
                NotifyCenter.sendBoardcastByDataUpdate("SHOW_CAPSULES");
            }
        });

        // Checked means shared items are shown, while the stored flag means not shown, so the
        // stored value is the inverse of the new check state; a broadcast follows so the calendar
        // page updates.
        ivShowSharedOnCalendar.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               if (ivShowSharedOnCalendar.getCheck()) {
                   ivShowSharedOnCalendar.setCheck(false);
                   Preferences.getInstacne().setNotShowSharedPage(true);
               } else {
                   ivShowSharedOnCalendar.setCheck(true);
                   Preferences.getInstacne().setNotShowSharedPage(false);
               }
               NotifyCenter.sendBoardcastByDataUpdate("SHOW_SHARED_ONCALENDAR_PAGE");
           }
       });

        // Same inversion as the initial state: after unchecking, true is stored, and after
        // checking, false.
        ivFromBackgroundSync.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivFromBackgroundSync.getCheck()) {
                    ivFromBackgroundSync.setCheck(false);
                    Preferences.getInstacne().setOnFromBackgroundSync(true);
                } else {
                    ivFromBackgroundSync.setCheck(true);
                    Preferences.getInstacne().setOnFromBackgroundSync(false);
                }
            }
        });

        ivSharedTodayTask.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ivSharedTodayTask.getCheck()) {
                    ivSharedTodayTask.setCheck(false);
                    Preferences.getInstacne().setOtherAutoAlert("off");
                } else {
                    ivSharedTodayTask.setCheck(true);
                    Preferences.getInstacne().setOtherAutoAlert("on");
                }
            }
        });
        // The sound value is stored as "on" or "off" even though this row is hidden.
        ivSetSoundEffects.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ivSetSoundEffects.getCheck()) {
                    ivSetSoundEffects.setCheck(false);
                    Preferences.getInstacne().setSound("off");
                } else {
                    ivSetSoundEffects.setCheck(true);
                    Preferences.getInstacne().setSound("on");
                }
            }
        });



        // Each size label calls setTextSize, which recolours the three labels and stores the
        // chosen size.
        tvMinSize.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTextSize(Constants.TEXT_SIZE.EN_SMALL_SIZE);
            }
        });

        tvMedSize.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTextSize(Constants.TEXT_SIZE.EN_NORMAL_SIZE);
            }
        });
        tvMaxSize.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setTextSize(Constants.TEXT_SIZE.EN_LARGE_SIZE);
            }
        });

        // Opens the passcode page; the on or off label is refreshed by refreshUIview when this
        // screen starts again.
        rlPasscode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                gotoPager(ConfigLockPasscodeFragment.class, null);
            }
        });

        // The mode is chosen by comparing the button text with the localized become-member string:
        // a match means a purchase flow, anything else shows cancel-subscription help for the
        // stored payment platform.
        btnBecomeMemeber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event through FlurryAgent before branching.
                FlurryAgent.logEvent("BTLP appears");

                LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
                if (btnBecomeMemeber.getText().toString().equals(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_btn_nor_betlmb"))) {
                    Preferences pref = Preferences.getInstacne();
                    memberType = pref.getMemberType();
                    // Member type 3 only shows a long toast and opens no purchase dialog.
                    if (memberType == 3) {
                        String text = languagePref.getPreferenceStringValue("pub_SpecialStatusForPurchasing");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else {

                        // On tablets the premium dialog is shown on the pad home activity and the
                        // current activity is finished.
                        if (Utils.isTabletDevice()) {
                            Utils.showPermiumDialog(HomeActivityPad.g_pHomeActivity, false);
                            getActivity().finish();
                        } else {
                            Utils.showPermiumDialog(getActivity(), false);
                        }
                    }

                } else {
                    // The two store identifiers select their own message; any other value,
                    // including the empty value stored at logout, selects the web message.
                    String platformType = Preferences.getInstacne().getPayPlatformType();
                    Log.e("platformTypt", "platformTYpe:" + platformType);
                    String content;
                    if (platformType.equals("apple_store")) {
                        content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromApple");

                    } else if (platformType.equals("google_play")) {

                        content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromGoogle");
                    } else {
                        content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromWeb");
                    }
                    String ok = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
                    ((BaseActivity) getActivity()).showPublicDialog(null, content, ok, null, null);

                }
            }

        });

        // Uses the same payment-platform-to-message mapping as the second branch of the
        // become-member handler.
        btnChangeSubscription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String platformType = Preferences.getInstacne().getPayPlatformType();
                Log.e("platformTypt", "platformTYpe:" + platformType);
                String content;
                if (platformType.equals("apple_store")) {
                    content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromApple");

                } else if (platformType.equals("google_play")) {

                    content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromGoogle");
                } else {
                    content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_CancelSubscriptionFromWeb");
                }

                String ok = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
                ((BaseActivity) getActivity()).showPublicDialog(null, content, ok, null, null);
            }
        });

        // Opens the policy page with an ACTION_VIEW intent, which leaves the choice of handling
        // app to the system.
        btnPrivacypolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.todoapp.example/privacypolicy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }
        });

        btnTermsofservice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.todoapp.example/terms/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Tapping the minutes label opens the snooze picker panel.
        tvChoiceMinutes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                llReminderSnooze.setVisibility(View.VISIBLE);
            }
        });
    }

    // wheel adapter that highlights the initially selected item
    private class DateArrayAdapter2 extends ArrayWheelAdapter<String> {
        /**
         * Index of the entry being built, written by getItem just before the base class configures
         * its text view.
         */
        int currentItem;
        /**
         * Starting index passed in by the constructor; it never changes, so the highlight marks
         * the starting entry rather than the current selection.
         */
        int currentValue;

        public DateArrayAdapter2(Context context, String items[], int current) {
            super(context, items);
            this.currentValue = current;
            // Wheel entries use an 18 size for their text.
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // Only the entry whose index equals the starting index gets the highlight colour; all
            // others keep the base class colour.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            String text = view.getText().toString();

            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // configureTextView reads currentItem, so the index is recorded before the base
            // getItem builds and configures the view.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    @Override
    public boolean isSupportReplaceSelfInPopupStatus() {
        // Always returns true.
        return true;
    }


    /**
     * Builds a custom dialog with two price options; each option dismisses the dialog and opens a
     * subscription activity with the sub_type extra set to "monthly3" or "yearly".
     */
    private void showPurchaseDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialogOne);

        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.premium_member_dialog, null);
        dialog.setContentView(view);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        ImageView ivContent = (ImageView) view.findViewById(R.id.ivContent);
        ivLogo.setBackgroundResource(Utils.getDrawableIdByName("logo_middle"));
        ivContent.setBackgroundResource(Utils.getDrawableIdByName("text"));
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        TextView tvPurchaseOne = (TextView) view.findViewById(R.id.tvPriceOne);
        TextView tvPurchaseTwo = (TextView) view.findViewById(R.id.tvPriceTwo);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvPurchaseOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = null;
                // The isBijiBaoApp flag chooses between the two subscription activities; the extra
                // is set the same way on both.
                if (Preferences.getInstacne().isBijiBaoApp()) {
                    i = new Intent(getActivity(), SubScriptionForAliPayActivity.class);
                } else {

                    i = new Intent(getActivity(), SubScriptionActivity.class);
                }
                i.putExtra("sub_type", "monthly3");
                getActivity().startActivity(i);
            }
        });
        tvPurchaseTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = null;
                if (Preferences.getInstacne().isBijiBaoApp()) {
                    i = new Intent(getActivity(), SubScriptionForAliPayActivity.class);
                } else {
                    i = new Intent(getActivity(), SubScriptionActivity.class);
                }


                i.putExtra("sub_type", "yearly");
                getActivity().startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Shows a dialog whose body is a WebView loading a bundled HTML page for the stored payment
     * platform; other platform values load no page, so the view stays empty.
     */
    private void purchaseDialog() {
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = languagePref.getPreferenceStringValue("st_btn_nor_change_sub");
        String ok = languagePref.getPreferenceStringValue("pub_btn_nor_ok");

        builder.setTitle(title);

        webView = new WebView(getActivity());
        // Colour 0 is fully transparent in ARGB, so the dialog background shows through the web
        // view.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);

        String platformType = Preferences.getInstacne().getPayPlatformType();
        if (platformType.equals("google_play")) {
            webView.loadUrl("file:///android_asset/cancel_from_play_store.html");
        } else if (platformType.equals("apple_store")) {
            webView.loadUrl("file:///android_asset/cancel_from_app_store.html");
        }
        builder.setView(webView);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog bulder = builder.create();
        bulder.show();
    }

    /**
     * Builds a dialog by id: 1 confirms archiving, 2 confirms deleting, 3 shows the
     * no-completed-tasks message; any other id returns null.
     */
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        final String yes = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
        final String no = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel");
        final String system = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tl_sys_msg");
        final String noCPtask = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_msg_no_complete");
        String archivesuc = languagePref.getPreferenceStringValue("st_msg_finish_archive_completes");
        final String cancel = languagePref.getPreferenceStringValue("pub_btn_nor_cancel");
        final String deleteallTask = languagePref.getPreferenceStringValue("st_msg_delete_complete");
        final String deletesuc = languagePref.getPreferenceStringValue("st_msg_finish_delete_complete");

        // All localized strings are read before the switch, so every case can use them.
        switch (id) {
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage(languagePref.getPreferenceStringValue("st_msg_archive_complete"));
                final String finalArchivesuc = archivesuc;
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Archive confirm: when getCheckCount returns 3, the id 3 message is shown
                        // instead; otherwise all completed items are archived and a short toast
                        // follows.
                        int count = dataManager.getCheckCount();
                        if (count == 3) {
                            Dialog dialogTemp = onCreateDialog(3);
                            dialogTemp.show();
                        } else {
                            dataManager.archiveAllCompletedItem();
                            Toast.makeText(getActivity(),
                                    finalArchivesuc, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert1 = builder.create();
                dialog = alert1;
                break;
            }
            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage(deleteallTask);
                final String finalDeletesuc = deletesuc;
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Delete confirm: when getCheckCount returns 0, the id 3 message is shown
                        // instead; otherwise completed items are deleted and a short toast
                        // follows.
                        int k = dataManager.getCheckCount();
                        if (k == 0) {
                            Dialog dialogTemp = onCreateDialog(3);
                            dialogTemp.show();
                        } else {
                            dataManager.deleteAllCompletedItem();
                            Toast.makeText(getActivity(),
                                    finalDeletesuc, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert2 = builder.create();
                dialog = alert2;
                break;
            }
            // Last case, so no break is needed before leaving the switch.
            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(system);
                builder.setMessage(noCPtask);
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert3 = builder.create();
                dialog = alert3;
            }
        }
        // Null only when the id matched no case.
        return dialog;
    }


    @Override
    public void leftChangle(boolean isOpen) {

    }

    @Override
    protected void initFilterForUpdateUI() {
        // Subscribes this fragment to "SYNC_DATA" update broadcasts through the base class.
        addFilterForUpdateUI("SYNC_DATA", true);

    }

    @Override
    public boolean refreshRepetion(String type, String flag) {
        // Always returns true and changes nothing.
        return true;
    }

    @Override
    public boolean refreshReminderSnooze(String type) {
        // The incoming type string fills the minutes pattern directly as the count, for example
        // "5".
        String minutes = String.format(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_reminder_snooze_unit"), type);
        tvChoiceMinutes.setText(minutes);
        return true;
    }


    /**
     * Relabels every row from the current language table; row titles are found through each row
     * because the rows share child ids.
     */
    @Override
    public void updateText() {
        super.updateText();
        LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
        // The local TextViews resolve the same child views that the fields point to, so texts set
        // here show in the same labels.
        TextView tvtodayTaskName = (TextView)rlTodayTask.findViewById(R.id.tvItemName);
        tvtodayTaskName.setText(languagePref.getPreferenceStringValue("st_ttv_nor_tdytkalr"));

        TextView tvTextSizeName = (TextView)rlTextSize.findViewById(R.id.tvTextSizeName);
        tvTextSizeName.setText(languagePref.getPreferenceStringValue("st_ttv_nor_txsz"));

        TextView tvMinSize = (TextView)rlTextSize.findViewById(R.id.minSize);
        tvMinSize.setText(languagePref.getPreferenceStringValue("st_ttv_nor_a"));

        TextView tvMedSize = (TextView)rlTextSize.findViewById(R.id.medSize);
        tvMedSize.setText(languagePref.getPreferenceStringValue("st_ttv_nor_a1"));

        TextView tvMaxSize = (TextView)rlTextSize.findViewById(R.id.maxSize);
        tvMaxSize.setText(languagePref.getPreferenceStringValue("st_ttv_nor_a2"));

        TextView tvHomeScreen = (TextView)rlHomeScreen.findViewById(R.id.tv3Name);
        tvHomeScreen.setText(languagePref.getPreferenceStringValue("st_ttv_nor_dfthmscrn"));

        TextView tvSetPasscode = (TextView)rlPasscode.findViewById(R.id.tv3Name);
        tvSetPasscode.setText(languagePref.getPreferenceStringValue("st_ttv_nor_setpclk"));

        TextView tvReminderName = (TextView)rlReminder.findViewById(R.id.tv3Name);
        tvReminderName.setText(languagePref.getPreferenceStringValue("st_ttv_rmdsnz"));

        TextView tvSharedTodayTask = (TextView)rlSharedTodayTask.findViewById(R.id.tvItemName);
        tvSharedTodayTask.setText(languagePref.getPreferenceStringValue("st_ttv_nor_shrtdytkalr"));

        TextView tvShowCapsules = (TextView)rlShowCapsules.findViewById(R.id.tvItemName);
        tvShowCapsules.setText(languagePref.getPreferenceStringValue("st_ttv_nor_shwcp"));

        TextView tvSetSoundEffects = (TextView)rlSetSoundEffects.findViewById(R.id.tvItemName);
        tvSetSoundEffects.setText(languagePref.getPreferenceStringValue("st_i_soundeffects_ttl"));


        // The snooze label is rebuilt from the stored minutes, so a language change also updates
        // the unit text.
        int snoozeMinutes = Preferences.getInstacne().getSnozeMinutes();

        String minutes = String.format(languagePref.getPreferenceStringValue("st_reminder_snooze_unit"), snoozeMinutes + "");
        tvChoiceMinutes.setText(minutes);

        tvShareTo.setText(languagePref.getPreferenceStringValue("st_ttv_nor_crtusr"));
        btnSyncAndLogout.setText(languagePref.getPreferenceStringValue("st_btn_nor_sylg"));
        // Sets the become-member text unconditionally; refreshUIview calls updateBecomeMemeber
        // afterwards to adjust it for the member type.
        btnBecomeMemeber.setText(languagePref.getPreferenceStringValue("st_btn_nor_betlmb"));
        btnTermsofservice.setText(languagePref.getPreferenceStringValue("st_btn_nor_termsofservice"));
        btnPrivacypolicy.setText(languagePref.getPreferenceStringValue("st_btn_nor_privacypolicy"));

        // The version label is filled from DataManager's app version through the localized format
        // pattern.
        tvVersionName.setText(String.format(languagePref.getPreferenceStringValue("st_ttv_nor_ver"), DataManager.getInstance().getAppVersion()));

        String strOff = languagePref.getPreferenceStringValue("st_ttv_nor_off");
        String strOn = languagePref.getPreferenceStringValue("st_ttv_nor_on");
        // The first text is the on label and the second the off label, for each of the five
        // toggles.
        ivTodayTask.setFirstText(strOn);
        ivTodayTask.setSecondText(strOff);

        ivSharedTodayTask.setFirstText(strOn);
        ivSharedTodayTask.setSecondText(strOff);

        ivShowCapsules.setFirstText(strOn);
        ivShowCapsules.setSecondText(strOff);

        ivShowSharedOnCalendar.setFirstText(strOn);
        ivShowSharedOnCalendar.setSecondText(strOff);

        ivSetSoundEffects.setFirstText(strOn);
        ivSetSoundEffects.setSecondText(strOff);

        String strClose = languagePref.getPreferenceStringValue("pub_close");
        tvHomeClose.setText(strClose);
        tvSnoozeClose.setText(strClose);

        // The back label exists only on phones, because the top toolbar items are added only
        // there.
        if (!Utils.isTabletDevice()) {
            String strBack = languagePref.getPreferenceStringValue("pub_btn_nor_back");
            TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
            tvBack.setText(strBack);
        }


    }

    @Override
    protected void disAbleBnt() {

    }

    @Override
    protected void ableBnt() {

    }
}
