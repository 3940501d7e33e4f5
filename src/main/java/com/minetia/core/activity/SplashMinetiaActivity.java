/*
 * Splash screen base that checks runtime permissions on Android M and above, then on a worker
 * thread compares the stored version code with the installed one to run first-install or upgrade
 * hooks. The worker reports through a Handler made in onCreate on the main thread, whose callback
 * runs the error hooks or, on success, initialises TaskManager, calls doBeforeGoNext and opens the
 * next activity. The splash stays up for at least getShowTime milliseconds. The next activity's
 * intent carries the flag BaseMinetiaActivity reads to treat the first screen as a return from
 * background.
 */
package com.minetia.core.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.minetia.core.task.TaskManager;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.util.RateUtil;
import com.minetia.core.util.VersionUtil;

import java.util.ArrayList;

/**
 * 初始化项目时使用的父类。用于申请权限、处理首次安装与升级，展示启动界面后进入下个activity。
 */
public abstract class SplashMinetiaActivity extends AppCompatActivity {
    public static final int CALLBACK_SUCCESS = 0;
    public static final int CALLBACK_ERROR_ONCREATE = 1;
    public static final int CALLBACK_ERROR_ONUPGRADE = 2;
    /**
     * Runs on the main thread because the Handler is built in onCreate; returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_SUCCESS:
                    TaskManager.init(getApplicationContext());
                    doBeforeGoNext();
                    toNextAty();
                    break;
                case CALLBACK_ERROR_ONCREATE:
                    errorOnCreate();
                    break;
                case CALLBACK_ERROR_ONUPGRADE:
                    errorOnUpgrade();
                    break;
            }
            return false;
        }
    };
    public static final String KEY_OLD_VERSION_CODE = "key_old_version_code";
    public static final String KEY_COME_FROM_SPLASH = "key_come_from_splash";

    /**
     * 进入下个activity,通过getToNextIntent获取intent
     */
    protected void toNextAty() {
        Intent intent = getToNextIntent();
        // BaseMinetiaActivity.isComeFromSplash reads this flag to treat the first screen as a
        // return from background.
        intent.putExtra(KEY_COME_FROM_SPLASH, true);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * One request code for the whole permission batch; onRequestPermissionsResult reacts only to
     * this value.
     */
    private static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must exist before startThread, since the worker thread posts every result through it.
        handler = new Handler(callback);
        // Below M permissions are granted at install, so the worker starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            startThread();
        }
    }

    public void requestPermission() {
        ArrayList<String> uncheckPermissions = null;
        String[] appNeedPremmision = getAppNeedPermissions();
        // A null array skips the check; an empty array runs the loop, collects nothing and also
        // proceeds.
        if (appNeedPremmision == null) {
            afterRequestPermission();
        } else {
            for (String permission : appNeedPremmision) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (uncheckPermissions == null) {
                        uncheckPermissions = new ArrayList<>();
                    }
                    uncheckPermissions.add(permission);
                }
            }
            // Only permissions not yet granted are requested; e.g. with storage granted and camera
            // denied, just camera is asked for.
            if (uncheckPermissions == null || uncheckPermissions.isEmpty()) {
                afterRequestPermission();
            } else {
                String[] array = new String[uncheckPermissions.size()];
                ActivityCompat.requestPermissions(this, uncheckPermissions.toArray(array), EXTERNAL_STORAGE_REQ_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE:
                // Proceeds whatever the grant results are, so denied permissions do not stop the
                // splash from moving on.
                afterRequestPermission();
                break;
        }
    }

    protected void afterRequestPermission() {
        startThread();
    }

    protected int getShowTime() {
        return 500;
    }

    private void startThread() {
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Runs off the main thread, so the version check, onAppCreate, onAppUpgrade and
                // doInThread may block without freezing the UI.
                PreferencesWrapper pref = PreferencesWrapper.getInstanse(SplashMinetiaActivity.this.getApplicationContext());
                int oldVersion = pref.getPreferenceIntValue(KEY_OLD_VERSION_CODE);// 0代表第一次安装
                int newVersion = VersionUtil.getVersionCode(SplashMinetiaActivity.this);
                // Equal or lower stored versions match neither branch, so a plain relaunch runs no
                // hook and keeps rating data.
                if (oldVersion == 0) {
                    RateUtil.reSetRateData(SplashMinetiaActivity.this);
                    if (!onAppCreate()) {
                        Log.v(this.getClass().getSimpleName(), "onAppCreate出错");
                        // The thread does not stop here: the version is still saved and
                        // CALLBACK_SUCCESS still follows, so the error hook runs first and the
                        // next activity is still opened.
                        handler.sendEmptyMessage(CALLBACK_ERROR_ONCREATE);
                    }
                } else if (oldVersion < newVersion) {
                    RateUtil.reSetRateData(SplashMinetiaActivity.this);
                    if (!onAppUpgrade(oldVersion, newVersion)) {
                        Log.v(this.getClass().getSimpleName(), "onAppUpgrade oldVersion=" + oldVersion + ",newVersion=" + newVersion + "时出错");
                        handler.sendEmptyMessage(CALLBACK_ERROR_ONUPGRADE);
                    }
                }
                // Written whatever the hooks returned, so a failed hook is not run again on the
                // next launch.
                pref.setPreferenceIntValue(KEY_OLD_VERSION_CODE, newVersion);
                doInThread();
                long endTime = System.currentTimeMillis();
                long takeTime = endTime - startTime;
                // Pads to the minimum time: with the default 500 ms and 120 ms of work, the thread
                // sleeps 380 ms; longer work adds no wait.
                if (takeTime < getShowTime()) {
                    try {
                        sleep(getShowTime() - takeTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Sent last, so it is handled after any error message already queued by this
                // thread.
                handler.sendEmptyMessage(CALLBACK_SUCCESS);
            }
        }.start();
    }

    /**
     * 进入下个activity前在主线程中调用，不管是否升级
     */
    protected abstract void doBeforeGoNext();

    /**
     * 获取进入下个activity时的intent
     *
     * @return 下个activity的intent
     */
    protected abstract Intent getToNextIntent();

    /**
     * 线程中进行的操作
     */
    protected abstract void doInThread();

    /**
     * Layout set as the content view in onCreate before permissions are checked.
     */
    protected abstract int getLayoutId();

    /**
     * Called on the main thread when onAppUpgrade returns false; the success path still follows.
     */
    protected abstract void errorOnUpgrade();

    /**
     * Called on the main thread when onAppCreate returns false; the success path still follows.
     */
    protected abstract void errorOnCreate();

    /**
     * 在其他版本安装中调用
     * <p/>
     * 存在前置条件：升级前olderVersionCode小于newVersionCode
     *
     * @param olderVersionCode 上个版本号
     * @param newVersionCode   当前版本号
     */
    protected abstract boolean onAppUpgrade(int olderVersionCode,
                                            int newVersionCode);

    /**
     * @return 所需权限（动态权限）。不为null，则检查并申请未授予的权限，否则调用afterRequestPermission
     */
    protected abstract String[] getAppNeedPermissions();

    /**
     * 第一次安装程序时调用
     * <p>在线程中执行
     *
     * @return 是否执行成功。如果为false，则执行errorOnCreate
     */
    protected abstract boolean onAppCreate();
}
