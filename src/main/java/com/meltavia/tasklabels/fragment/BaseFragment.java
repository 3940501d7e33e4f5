/*
 * Base fragment that loads data in the background and refreshes its UI when the host sends refresh
 * broadcasts. onCreateView registers a receiver and asks the subclass to declare content filters.
 * A matching DATA_UPDATE broadcast calls notifyBase, which runs updateData on a worker thread and
 * posts the outcome to handler; on success handler calls refreshUIview. While receiving is
 * switched off (stopped or hidden), a matching intent is stored in intentBroadCast and replayed
 * when receiving is switched back on. "normal" broadcasts toggle DataManager's sync-finished flag
 * and the subclass's button enable/disable hooks.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.IUpdateUI;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IUpdateUI,
        IDataNotify {

    private static int COUNT = 0;
    /**
     * Message codes posted to handler by notifyBase, chosen from the boolean that updateData
     * returns.
     */
    public static final int HANDLER_SUCCESS_RESULT = 1;
    public static final int HANDLER_FAIL_RESULT = 0;
    protected Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void updateText() {

    }

    /**
     * When false, matching refresh broadcasts are stored in intentBroadCast instead of triggering
     * a reload; onStop clears it and onStart or onHiddenChanged set it again.
     */
    private boolean mIsReceiveBroadcast = true;

    private BroadcastReceiver receiver = null;

    protected int mGetDataStatus = 0;

    private ProgressDialog mDlgLoading = null;

    /**
     * Pairs of broadcast content name and clear-data flag, built lazily by addFilterForUpdateUI.
     * It is null until the first add and is reset to null in onDestroyView and onDestroy.
     */
    private ArrayList<Pair<String, Boolean>> mFilterBroadcasts = null;

    /**
     * At most one pending broadcast, held while receiving is off; setIntentBroadCast decides
     * whether a newer intent replaces it.
     */
    private Intent intentBroadCast = null;

    /**
     * Set in onCreate so the first onStart does a full load with clearing instead of replaying a
     * saved broadcast.
     */
    private boolean mIsFirstStart = false;

    /**
     * Screen size and density are captured in onCreate and used by showMemo and showSortWindow;
     * they stay 0 if those run before onCreate.
     */
    private int screenWidth = 0;

    private int screenHeight = 0;

    private float density = 0;

    @Override
    public boolean emptyDataNotify(final int nIndex, final boolean isEmptyData) {

        return false;
    }

    /**
     * Does nothing when the host is not a BaseActivity, whereas goBack casts without checking, so
     * goBack needs a BaseActivity host.
     */
    protected void gotoPager(Class<?> pagerClass, Bundle bundle) {

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).gotoPager(pagerClass, bundle);
        }
    }

    protected void goBack() {

        ((BaseActivity) getActivity()).goBack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Flurry events are keyed by the concrete subclass's simple name, so each subclass is
        // tracked separately.
        if (hidden) {
            FlurryAgent.endTimedEvent(getClass().getSimpleName());
        } else {
            FlurryAgent.logEvent(getClass().getSimpleName());
        }
        // Turning receiving back on replays any broadcast saved while the fragment was hidden.
        setIsReceiveBroadcast(!hidden);
        super.onHiddenChanged(hidden);
    }

    public void showMemo(Label label) {

        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_fragment_style);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.memo_dialog_layout,
                null);
        dialog.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        String text = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue(
                "out_meo_title");
        tvTitle.setText(text);

        DisplayMetrics dm = new DisplayMetrics();
        float density = getActivity().getResources().getDisplayMetrics().density;

        // These layout params are the ones assigned when setContentView added the view to the
        // dialog's content frame, so the cast depends on setContentView running first.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Tablets use a third of the screen width. Phones use the screen width minus 60dp, e.g.
        // 1080 px at density 3 gives 1080 - 180 = 900 px.
        if (Utils.isTabletDevice()) {

            params.width = screenWidth / 3;
        } else {

            params.width = (int) (screenWidth - 60 * density);
        }
        view.setLayoutParams(params);

        TextView tvMemo = (TextView) view.findViewById(R.id.tvContent);

        Log.e("label meme", label.getMemo());
        tvMemo.setText(label.getMemo());

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        String ok = LanguagePreferences.getInstanse(getActivity())
                .getPreferenceStringValue("pub_btn_nor_ok");
        btn_ok.setText(ok);
        btn_ok.setTextColor(getActivity().getResources().getColor(R.color.text_white));
        // Marks the memo as read and persists it before the dialog is shown.
        label.setMemo_status(1);
        DataManager.getInstance().updateMemoStatus(label);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void hideLoadingDialog() {

        // Only dismisses; the dialog instance is kept for reuse by showLoadingDialog.
        if (mDlgLoading != null) {
            mDlgLoading.dismiss();
        }
    }

    /**
     * Default placement and popup behaviour hints that subclasses override to change how they are
     * shown in phone and pad layouts.
     */
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {

        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {

        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
    }

    public int getPopupViewWidth() {

        return Utils.getPXByDimenID(R.dimen.popup_view_min_width_size);
    }

    public int getPopupViewHeight() {

        return Utils.getPXByDimenID(R.dimen.popup_view_min_height_size);
    }

    public boolean isSupportReplaceSelfInPopupStatus() {

        return false;
    }

    public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {

        return PopupViewGroup.ShowPlaceType.RIGHT;
    }

    public boolean isSupportOutCancel() {

        return true;
    }

    public boolean isSupportPhysicBackKey() {

        return true;
    }

    /********************************
     * 异步加载数据提示条
     *******************************/
    public void showLoadingDialog(final String strTitle,
                                  DialogInterface.OnCancelListener listener) {

        // A single ProgressDialog is created lazily and reused. It is cancelable in every case,
        // and passing a null listener keeps any cancel listener set by an earlier call.
        if (mDlgLoading == null) {
            mDlgLoading = new ProgressDialog(getActivity());
        }
        mDlgLoading.setCancelable(true);
        if (listener != null) {
            mDlgLoading.setCancelable(true);
            mDlgLoading.setOnCancelListener(listener);
        }

        mDlgLoading.setMessage(strTitle);
        // 实现ShowDialog
        mDlgLoading.show();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Preferences.getInstacne();
        // A null argument always passes setIntentBroadCast's check, so this clears any pending
        // broadcast.
        setIntentBroadCast(null);
        setFirstStart(true);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        Log.e("aaaaaaaaaa", "class: " + this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The receiver is registered before the filters are built, and both run only when an
        // overriding subclass calls super. The view returned is Fragment's default, so the
        // subclass supplies the real one.
        registerBroadcastReceiver();
        initFilterForUpdateUI();

        // The app version is pushed to DataManager and is an empty string if the package lookup
        // fails.
        PackageManager manager = getActivity().getApplicationContext().getPackageManager();
        String appVersion = "";
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getApplicationContext()
                    .getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setAppVersion(appVersion);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        // The receiver and filters are dropped here and rebuilt on the next onCreateView.
        unRegisterBroadcastReceiver();
        if (mFilterBroadcasts != null) {
            mFilterBroadcasts.clear();
            mFilterBroadcasts = null;
        }
        super.onDestroyView();
    }

    public void onReceive(Context context, Intent intent) {

        onReceiveImp(intent);
    }

    /**
     * Example: with filters [("SYNC_DATA",true),("TASK",false)], a DATA_UPDATE intent with content
     * "task" matches the second pair. If receiving, notifyBase(true,false) reloads without
     * clearing; otherwise the intent is saved. Null intents are ignored, which makes
     * sendSaveBroadcast a no-op when nothing is pending.
     */
    public void onReceiveImp(Intent intent) {

        if (intent != null) {
            if ("BROADCAST_REFRESHUI_CATEGORY".equals(intent.getAction())) {
                String strContent = intent.getStringExtra(
                        "BROADCAST_CONTENTS");
                String strType = intent.getStringExtra("BROADCAST_TYPE");
                if ("DATA_UPDATE".equalsIgnoreCase(strType)) {
                    // addFilterForUpdateUI rejects case-insensitive duplicates, so at most one
                    // pair matches here.
                    for (int i = 0; mFilterBroadcasts != null && i < mFilterBroadcasts.size(); i++) {
                        Pair<String, Boolean> pair = mFilterBroadcasts.get(i);
                        if (pair.first.equalsIgnoreCase(strContent)) {
                            Boolean bTemp = pair.second;
                            if (isReceiveBroadcast()) {
                                notifyBase(true, bTemp);
                                setIntentBroadCast(null);
                            } else {
                                setIntentBroadCast(intent);
                            }
                        }
                    }

                } else if ("normal".equalsIgnoreCase(strType)) {
                    // Only the exact content "syncStepStart" marks the sync unfinished; any other
                    // "normal" content marks it finished and re-enables buttons.
                    if ("syncStepStart".equals(strContent)) {
                        DataManager.getInstance().setSyncFinish(false);
                        disAbleBnt();
                    } else {
                        DataManager.getInstance().setSyncFinish(true);
                        ableBnt();
                    }

                }
            }
            // Request broadcasts are registered for but take no action at this level.
            if ("BROADCAST_REQUEST_CATEGORY".equals(intent.getAction())) {

            }

        }
    }

    /**
     * Subclass hooks for disabling and re-enabling controls while a sync is in progress.
     */
    protected abstract void disAbleBnt();

    protected abstract void ableBnt();

    public View findViewById(int id) {

        // Returns null before the view is created or after it is destroyed.
        return getView() != null ? getView().findViewById(id) : null;
    }

    protected View mBaseView = null;
    /********************************
     * 回调机制
     *******************************/
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_FAIL_RESULT: {// 回调失败

                }
                break;
                case HANDLER_SUCCESS_RESULT: {// 回调成功
                    refreshUIview();
                }
                break;
            }
            return true;
        }
    });

    @Override
    public void onClick(View v) {
    }

    /********************************
     * 停止获取广播
     *******************************/
    @Override
    public void onStop() {

        // From now until receiving is switched back on, matching broadcasts are saved instead of
        // reloading.
        setIsReceiveBroadcast(false);
        super.onStop();
    }

    public boolean isHavaSaveBroadcast() {

        return getIntentBroadCast() != null;
    }

    public void sendSaveBroadcast() {

        onReceiveImp(getIntentBroadCast());
    }

    /********************************
     * 开始获取广播
     *******************************/
    @Override
    public void onStart() {

        // On phones receiving is switched back on here, which replays a saved intent. On tablets
        // the flag is left as it is. A first start does a full load with clearing; a later start
        // replays and discards the pending intent. Buttons then follow DataManager's sync-finished
        // flag.
        if (!Utils.isTabletDevice()) {
            setIsReceiveBroadcast(true);
        }
        if (isFirstStart()) {
            notifyBase(true, true);
            setFirstStart(false);
            setIsReceiveBroadcast(true);
        } else if (isReceiveBroadcast()) {
            sendSaveBroadcast();
            setIntentBroadCast(null);
        }
        super.onStart();
        if (!DataManager.getInstance().isSyncFinish()) {
            disAbleBnt();
        } else {
            ableBnt();
        }
    }

    /**
     * Both paths post the result through handler, so refreshUIview runs later from the message
     * queue and not inline. The return value is always true.
     */
    public boolean notifyBase(final boolean bIsUseThread, final boolean bIsClearData) {

        if (bIsUseThread) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    boolean flag = updateData(bIsClearData);
                    handler.sendEmptyMessage(flag ? HANDLER_SUCCESS_RESULT : HANDLER_FAIL_RESULT);
                }
            }).start();
        } else {
            boolean flag = updateData(bIsClearData);
            handler.sendEmptyMessage(flag ? HANDLER_SUCCESS_RESULT : HANDLER_FAIL_RESULT);
        }
        return true;
    }

    public void showSortWindow(View parent, int hight, Constants.ITEM_CATEGORY category, String color) {

        PopupWindow popupWindow = PopupWindowManager.getSortPopupWindow(getActivity()
                        .getApplicationContext(), category, this,
                color
        );
        // Gravity LEFT|BOTTOM measures y upward from the bottom. On tablets, e.g. a 1280 px screen
        // with a 400 px parent and density 2, x = 880 and y = hight + 10 px. Phones place the
        // popup at the left edge.
        if (Utils.isTabletDevice()) {
            int offHight = Utils.dip2px(density, 5);
            popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, screenWidth
                    - parent.getWidth(), hight + offHight);
        } else {
            popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, 0, hight);
        }

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Same cleanup as onDestroyView, plus dismissing the loading dialog.
        hideLoadingDialog();
        unRegisterBroadcastReceiver();
        if (mFilterBroadcasts != null) {
            mFilterBroadcasts.clear();
            mFilterBroadcasts = null;
        }
        super.onDestroy();
    }

    /**
     * Subclasses call addFilterForUpdateUI here to choose which DATA_UPDATE contents reload them.
     */
    protected abstract void initFilterForUpdateUI();

    /**
     * The first call creates the list and recursively adds ("SYNC_DATA", true) before the
     * requested filter. The recursion stops because the list is no longer null. Names are compared
     * case-insensitively and the first flag wins: add("Task",false) then add("TASK",true) keeps
     * false.
     */
    protected void addFilterForUpdateUI(String strFilter, Boolean bIsClearData) {

        if (mFilterBroadcasts == null) {
            mFilterBroadcasts = new ArrayList<Pair<String, Boolean>>();
            addFilterForUpdateUI("SYNC_DATA", true);
        }
        boolean bIsInArray = false;
        for (int i = 0; mFilterBroadcasts != null && i < mFilterBroadcasts.size(); i++) {
            Pair<String, Boolean> pair = mFilterBroadcasts.get(i);
            if (pair.first.compareToIgnoreCase(strFilter) == 0) {
                bIsInArray = true;
                break;
            }
        }
        if (!bIsInArray) {
            Pair<String, Boolean> pair = new Pair<String, Boolean>(strFilter, bIsClearData);
            mFilterBroadcasts.add(pair);
        }
    }

    protected void registerBroadcastReceiver() {

        // 加载广播注册
        unRegisterBroadcastReceiver();
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                BaseFragment.this.onReceive(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        addReceiverAction(intentFilter);
        ApplicationUtil.registerOwnReceiver(getActivity(), receiver, intentFilter);
    }

    private void unRegisterBroadcastReceiver() {
        // The field is cleared only when unregistering succeeds. Any exception, including one from
        // a missing activity, is printed and leaves receiver set.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overridable so subclasses can listen for further actions; subclasses that override it should
     * still add these two actions.
     */
    protected void addReceiverAction(IntentFilter intentFilter) {

        intentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
        intentFilter.addAction("BROADCAST_REQUEST_CATEGORY");
    }

    public Intent getIntentBroadCast() {

        return intentBroadCast;
    }

    public void setIntentBroadCast(Intent intentBroadCast) {

        // The new intent is stored when nothing is pending, when clearing with null, for
        // non-refresh actions, or when its filter asks to clear data. Example: with an intent
        // pending, a DATA_UPDATE for ("TASK",false) is dropped, while one for SYNC_DATA replaces
        // it.
        if (this.intentBroadCast == null || intentBroadCast == null
                || !"BROADCAST_REFRESHUI_CATEGORY".equals(intentBroadCast.getAction())
                || isNeedClearData(intentBroadCast)) {
            this.intentBroadCast = intentBroadCast;
        }
    }

    public boolean isNeedClearData(Intent intentBroadCast) {

        // Returns true only when an intent is already pending and the new one is a DATA_UPDATE
        // refresh whose content matches a filter flagged to clear data. It returns false when no
        // filter matches.
        if (this.intentBroadCast != null
                && "BROADCAST_REFRESHUI_CATEGORY".equals(intentBroadCast.getAction())) {
            String strContent = intentBroadCast.getExtras().getString(
                    "BROADCAST_CONTENTS");
            if (intentBroadCast.getExtras().getString("BROADCAST_TYPE")
                    .equalsIgnoreCase("DATA_UPDATE")) {
                for (int i = 0; mFilterBroadcasts != null && i < mFilterBroadcasts.size(); i++) {
                    Pair<String, Boolean> pair = mFilterBroadcasts.get(i);
                    if (pair.first.equalsIgnoreCase(strContent)) {
                        return pair.second;
                    }
                }
            }
        }
        return false;
    }

    public boolean isFirstStart() {

        return mIsFirstStart;
    }

    public void setFirstStart(boolean mIsFirstStart) {

        this.mIsFirstStart = mIsFirstStart;
    }

    public boolean isReceiveBroadcast() {

        return mIsReceiveBroadcast;
    }

    public void setIsReceiveBroadcast(boolean bIsReceive) {

        mIsReceiveBroadcast = bIsReceive;
        // Switching receiving on replays the saved intent immediately through onReceiveImp. The
        // intent itself is left in place here.
        if (bIsReceive) {
            sendSaveBroadcast();
        }
    }

    @Override
    public boolean showEmptyUI() {

        return false;
    }

    @Override
    public boolean refreshUIview() {

        return false;
    }

    /**
     * Default does nothing and reports failure. Overrides run on a worker thread when notifyBase
     * is called with threading on, and their result picks the success or failure message.
     */
    @Override
    public boolean updateData(final boolean bIsClearData) {

        return false;
    }

}
