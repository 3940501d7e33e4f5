/*
 * Base activity that tracks, through a static list of started activity class names, whether the
 * whole app has left or returned to foreground, and runs hooks on each change. onStart adds the
 * class name and fires onFromBackground when the shared flag says the app was away or the splash
 * just opened it. onStop removes the name and, once the list is empty, stores the time and clears
 * the flag. onFromBackground starts the upgrade service, may show a rating dialog, and can restart
 * from the splash after a set number of hours. Each instance also registers a receiver for
 * finish-all and language-change broadcasts.
 */
package com.minetia.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.minetia.core.R;
import com.minetia.core.util.ActivityUtil;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.util.RateUtil;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

/**
 * 所有activity继承与此类
 * 负责前后台切换的检测、广播注册以及gcm注册
 */
public abstract class BaseMinetiaActivity extends AppCompatActivity {
    /**
     * Set only through setAutoRunAppInfo; with the default false, onFromBackground never restarts
     * the app.
     */
    private boolean isAutuRunFlag;
    private int sleepHours;

    private String TO_BACKGROUND_TIME = "to_background_time";
    /**
     * Static, so shared by every subclass instance: false means the next onStart of any activity
     * is treated as a return from background.
     */
    private static boolean isNotComeFromBG ;
    /**
     * Class names of activities between onStart and onStop across the app; two started instances
     * of one class add the name twice, and each onStop removes one copy.
     */
    private static ArrayList<String> mActivityNameList;
    /**
     * True only when registerGCM on this instance started a registration, so onDestroy calls
     * GCMRegistrar.onDestroy just for that instance.
     */
    private boolean mIsNeedDestroy;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arriving from the splash sets the flag to false so the coming onStart runs
        // onFromBackground once; any other launch sets it to true.
        isNotComeFromBG = !isComeFromSplash();
        if (isNeedRegisterReceiver()) {
            registerBroadcastReceiver();
        }
    }

    /**
     * 恢复状态时默认重启app
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // By default any restore of saved state relaunches from the splash activity instead of
        // restoring this screen.
        if (isRestartApp()) {
            Log.v("ttt", "reset");
            ActivityUtil.restartApp(this, getSplashActivityClass());
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    protected boolean isRestartApp() {
        return true;
    }

    @Override
    protected void onStart() {
        if (mActivityNameList == null) {
            mActivityNameList = new ArrayList<String>();
        }
        mActivityNameList.add(getClass().getName());
        // Fires when the app was in background or a subclass forces it through extraCondition;
        // setting the flag back to true keeps later onStart calls in the same foreground period
        // from firing again.
        if(!isNotComeFromBG || extraCondition()) {
            onFromBackground();
            isNotComeFromBG = true;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityNameList != null) {
            mActivityNameList.remove(getClass().getName());
        }
        // When activity A opens B, B's onStart runs before A's onStop, so the list still holds B
        // and this is not background; only when no started activity is left does the app count as
        // gone.
        if (isBackground()) {
            isNotComeFromBG = false;
            onToBackground();
        } else {
            isNotComeFromBG = true;
        }
    }

    protected void setAutoRunAppInfo(boolean bIsAutuRunFlag,int nSleepHours) {
        this.isAutuRunFlag = bIsAutuRunFlag;
        this.sleepHours = nSleepHours;
    }
    @Override
    protected void onDestroy() {
        // Relies on isNeedRegisterReceiver answering as it did in onCreate; the null check covers
        // the case where no receiver was made.
        if (isNeedRegisterReceiver() && receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        // Errors from GCMRegistrar.onDestroy are swallowed so that super.onDestroy still runs.
        try {
            if (mIsNeedDestroy) {
                GCMRegistrar.onDestroy(this);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private boolean isBackground() {
        // A null list, before any onStart has run, also counts as background.
        return mActivityNameList == null || mActivityNameList.isEmpty();
    }

    /**
     * 默认调用启动更新组件，检查评分，以及判断是否需要重启
     */
    protected void onFromBackground() {
        startUpdateService();
        ratting();
        // Restarts only when auto-run was enabled and at least sleepHours have passed since
        // onToBackground stored its time.
        if (isAutuRunFlag && compareSleepTime()) {
            ActivityUtil.restartApp(this, getSplashActivityClass());
        }
    }

    protected boolean compareSleepTime() {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstanse(getApplicationContext());
        long fromBackgroundTime = System.currentTimeMillis();
        long toBackgroundTime = preferencesWrapper.getPreferenceLongValue(TO_BACKGROUND_TIME);
        // 小时
        long diffHours = (fromBackgroundTime - toBackgroundTime) / 1000 / 60 / 60;
        // The hour count truncates, e.g. 7,199,999 ms away gives 1, so with sleepHours 2 this
        // stays false until 7,200,000 ms have passed; with sleepHours 0 it is true on any return.
        return diffHours >= sleepHours;
    }

    protected void onToBackground() {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstanse(getApplicationContext());
        long toBackgroundTime = System.currentTimeMillis();
        // Records when the last started activity stopped; compareSleepTime reads it on the next
        // return.
        preferencesWrapper.setPreferenceLongValue(TO_BACKGROUND_TIME, toBackgroundTime);
    }

    /**
     * Hook for subclasses to force onFromBackground on an onStart even when the app stayed in
     * foreground.
     */
    protected boolean extraCondition() {
        return false;
    }

    /**
     * 如果当前activity初始化从SplashActivity过来则返回true，否则返回false，当返回false时，会认为当前app从后台回来
     * <p></p>
     * 此标志通过key_come_from_splash来存放在intent中，值为true。
     *
     * @return 是否从SplashActivity过来
     */
    protected boolean isComeFromSplash() {
        // Must match SplashMinetiaActivity.KEY_COME_FROM_SPLASH.
        return getIntent().getBooleanExtra("key_come_from_splash", false);
    }

    /**
     * 启动更新服务
     */
    public void startUpdateService() {
        try {
            // getUpgradeService supplies the service class; any failure to build or start the
            // intent is swallowed so the return to foreground continues.
            Intent intent = new Intent(this, getUpgradeService());
            startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 获取升级服务
     */
    protected abstract Class<?> getUpgradeService();


    /**
     * 需要评分时，延迟弹出评分对话框
     */
    protected void ratting() {
        if (RateUtil.isNeedRate(this)) {
            final View decorView = this.getWindow().getDecorView();
            // Posting on the decor view runs popupRateDialog on the UI thread 200 ms later.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupRateDialog();
                }
            }, 200);
        }
    }

    /**
     * 弹出评分对话框
     */
    protected abstract void popupRateDialog();

    /**
     * 注意，此方法在activity销毁时也决定是否注销广播
     *
     * @return 是否注册广播，默认返回true。
     */
    protected boolean isNeedRegisterReceiver() {
        return true;
    }

    /**
     * receiver的回调方法。收到广播时调用此方法，根据intent的action进行分支处理业务逻辑
     *
     * @param context
     * @param intent
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("intent_finish_all_activity".equals(action)) {
            // finish is posted to a Handler on the calling thread's looper, so the activity closes
            // on a later message instead of inside the broadcast callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else if ("intent_language_change".equals(action)) {
            updateText();
        }
    }

    protected void registerBroadcastReceiver() {
        // The receiver only forwards to this activity's onReceive, so subclasses extend handling
        // by overriding onReceive and addReceiverAction.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseMinetiaActivity.this.onReceive(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        addReceiverAction(intentFilter);
        ApplicationUtil.registerOwnReceiver(this, receiver, intentFilter);
    }

    protected void registerGCM(String SERVER_URL, String SENDER_ID) {
        checkNotNull(SERVER_URL, "SERVER_URL");
        checkNotNull(SENDER_ID, "SENDER_ID");
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        // Reset on every call, so only a call that actually starts a registration leaves the flag
        // true.
        mIsNeedDestroy = false;
        if (regId.equals("")) {
            mIsNeedDestroy = true;
            GCMRegistrar.register(this, SENDER_ID);
        }
    }

    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            // The message is the error_config string formatted with the parameter name, e.g.
            // "SENDER_ID".
            throw new NullPointerException(
                    getString(R.string.error_config, name));
        }
    }

    /**
     * 以addAction为模版,加上项目中需求接受的广播
     * <p>
     * 本类中注册了finish_all_activity和更换语言的广播。
     *
     * @param intentFilter 监听广播的过滤器
     */
    protected void addReceiverAction(IntentFilter intentFilter) {
        // Added regardless of the language switch; subclasses overriding this should call super to
        // keep both actions.
        intentFilter.addAction("intent_finish_all_activity");
        if (isNeedChangeLanguage()) {
            intentFilter.addAction("intent_language_change");
        }
    }

    /**
     * 关于更换语言，如果在addReceiverAction中监听了，那么当语言更换时此方法将会被调用<br>
     * 一般调用更新界面文字的代码
     */

    public void updateText() {
    }

    /**
     * 决定是否在此界面监听更换语言的广播，默认true
     *
     * @return 是否需要监听语言更换的广播
     */
    protected boolean isNeedChangeLanguage() {
        return true;
    }

    /**
     * @return 重启app时启动的splash activity
     */
    public abstract Class<?> getSplashActivityClass();


}
