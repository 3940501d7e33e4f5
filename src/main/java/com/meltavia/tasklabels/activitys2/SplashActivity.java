/*
 * Runs the app's launch screen: it sets the language and orientation, gets runtime permissions,
 * prepares the local database and migrates old data before sending the user on. On Android 6.0 and
 * later, onStart asks for permissions first, and only when all are granted does startThread run;
 * older versions call startThread directly. initView builds the progress bar, initializes the
 * database and data manager, and then posts upgradeApp, which advances the bar through fixed
 * percentages. The mHandlerActivity callback given to the progress bar schedules SplashHandler.
 * SplashHandler picks the passcode, home or login screen and then closes this activity.
 */
package com.meltavia.tasklabels.activitys2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrodor.bijibao.BDPushMessageReceiver;
import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.FileOperate;
import com.minetia.common.Utils_DEL;
import com.minetia.core.util.FileUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.LUtil;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CusProgressBar;
import com.meltavia.tasklabels.fragment.InputLockPasscodeFragment;
import com.meltavia.tasklabels.fragment.LoginFragment;
import com.meltavia.tasklabels.utils.Utils;
import com.meltavia.updateDB.SQLUpgradeUtil;
import com.meltavia.updateDB.UpgradeTo2_4_6;
import com.meltavia.updateDB.UpgradeTo3_0_0;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashStartActivity";
	private FrameLayout progressBarFrame;
	private CusProgressBar cusProgressBar;
	private ImageView splashView, imSplashView;
	private SQLUpgradeUtil sqlUpgradeUtil;
	private Properties pList;
	private boolean isToSync = false;
	private String shareUsername;
	private TaskLabelsApp taskLabelsApp;
	private Preferences pref;
	private DataManager dataManager;
	private int labelCount;
	private BDPushMessageReceiver mBDPushMessageReceiver;
	/**
	 * onStart runs again each time the activity returns to the foreground, so this flag keeps the
	 * permission and startup chain to one run per instance.
	 */
	private boolean isStarted = false;
	private static final int SPLASH_DELAY_TIME = 500;
	
	private static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;
	/**
	 * Each entry is checked in requestPermission, and only the ones not yet granted are requested
	 * together under EXTERNAL_STORAGE_REQ_CODE.
	 */
	private String[] APP_NEED_PERMISSION = new String[]{Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskLabelsApp = (TaskLabelsApp) getApplication();

		if (Preferences.getInstacne().isBijiBaoApp()) {
			LanguagePreferences.setLanguage(this, "zh", "");
		} else {
			LanguagePreferences.setLanguage(this, "en", "");
		}
		LanguagePreferences.getInstanse(
				getApplicationContext()).addLanguageResInfo("zh",
				R.xml.strings_zh);

		if(Utils.isTabletDevice()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.splash;
	}

	@Override
	protected void refreshUI(boolean refresh) {
	}

	private void startThread(){
		initView();
		
		startUpdateService();
	}
	
	private void afterRequestPermission(){
		startThread();
	}
	
	/**
	 * Gathers every permission whose check result is not granted and requests them in one dialog;
	 * if none are missing, startup goes on at once, and otherwise onRequestPermissionsResult
	 * continues it.
	 */
	public void requestPermission(){
		String[] appNeedPremmision = getAppNeedPermissions();
		if(appNeedPremmision == null) {
			afterRequestPermission();
		} else {
			ArrayList<String> uncheckPermissions = null;
		    for(String per : appNeedPremmision) {
		    	int checkSelfPermission = ContextCompat.checkSelfPermission(this, per);
		    	// 0 is PackageManager.PERMISSION_GRANTED, so any other result marks the permission
		    	// as missing.
		    	if(checkSelfPermission != 0) {
		    		if(uncheckPermissions == null) {
		    			uncheckPermissions = new ArrayList<String>();
		    		}
		    		uncheckPermissions.add(per);
		        }
		 
		    }
		    if(uncheckPermissions == null || uncheckPermissions.isEmpty()) {
		    	afterRequestPermission();
		    } else {
		    	int size = uncheckPermissions.size();
		    	String[] in = new String[size];
		    	ActivityCompat.requestPermissions(this, uncheckPermissions.toArray(in), EXTERNAL_STORAGE_REQ_CODE);
		    }
		}
		
	}
	private String[] getAppNeedPermissions() {
		return APP_NEED_PERMISSION;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
		 
	    switch(requestCode) {
	    	case EXTERNAL_STORAGE_REQ_CODE: 
	    		if(grantResult.length > 0) {
		    		// any denied permission closes the splash screen
		    		for(int s : grantResult) {
		    			if(s != 0) {
		    				finish();
		    				return ;
		    			}
		    		}
		    		afterRequestPermission();
		    	} else {
		    		afterRequestPermission();
		    	}
	    		break;
	    }
	}

	/**
	 * init views
	 */
	private void initView() {
		progressBarFrame = (FrameLayout) findViewById(R.id.progressBarFrame);
		splashView = (ImageView) findViewById(R.id.splashView);
		splashView.setBackgroundResource(Utils.getDrawableIdByName("logo_big"));
		
		LogUtils.i("progressBarFrame = " + progressBarFrame);

		// The progress bar must exist before initApp, because initdatabase reports progress
		// through cusProgressBar.handleMessage(9).
		cusProgressBar = new CusProgressBar(progressBarFrame, SplashActivity.this,
				mHandlerActivity);
		cusProgressBar.initView();

		progressBarFrame.setVisibility(View.INVISIBLE);

		cusProgressBar.handlerProgress();
		initApp();
		
		// Posting to the main looper defers upgradeApp until after initView and the current
		// lifecycle callback return, so the layout can be shown first; the upgrade still runs on
		// the UI thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				upgradeApp();
			}
		});
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		if (isStarted) {
			return;
		}
		isStarted = true;

		if(Build.VERSION.SDK_INT >= 23) {
			requestPermission();
		}else {
			startThread();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initApp() {
		initdatabase();
		initdataManager();
	}

	private void copyDatabaseToSD(){
		if(taskLabelsApp != null){
			FileUtil.databaseToSD(taskLabelsApp, "todo.db", 
					"original" + File.separator + taskLabelsApp.getPackageName());
			Log.v("original", "original" + File.separator + taskLabelsApp.getPackageName());
		}
	}
	
	private void initdataManager() {
		DataManager.getInstance();

	}

	private boolean initdatabase() {
		int bLastTimeCreate = FileUtil.initDatabaseFile(getApplicationContext(), false, "todo.db", R.raw.todo, (long)(200 * 1000));
		// A result of 5 is the only case handled as a failure: the copy and the progress step are
		// skipped and only an error is logged.
		if (bLastTimeCreate != 5) {
			copyDatabaseToSD();
			cusProgressBar.handleMessage(9);
			return true;
		} else {
			Log.e(TAG, "DB init failed");
		}
		
		return false;
	}

	/**
	 * Chooses the first screen: the passcode check when protection is on, the home screen for a
	 * stored non-empty username, and login otherwise.
	 */
	class SplashHandler implements Runnable {
		public void run() {
			uploadSubsciptionInfo();

			Utils.isTabletDevice();
			
			boolean isProtect = Preferences.getInstacne().getIsProtect();
			if (isProtect) {
				Preferences.getInstacne().setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
				Preferences.getInstacne().setIsFromSpashActivity(true);
				if(Utils.isTabletDevice()) {
					InputLockPasscodeFragment.mIsShowEmptyBg = true;
				} else {
					InputLockPasscodeFragment.mIsShowEmptyBg = false;
				}
				gotoPager(InputLockPasscodeFragment.class, null);
			} else {
				if(Preferences.getInstacne().getUsername() != null && !Preferences.getInstacne().getUsername().equals("")) {
					gotoHomePager();
				} else {
					Log.v("goToPhoneUI", "getUsername() == null" + Preferences.getInstacne().getUsername());
					gotoPager(LoginFragment.class, null);
				}
			}
			
			// Finishing here keeps the splash screen out of the back stack, whichever screen was
			// opened.
			finish();
		}
		
	}

	public Activity getActivity() {
		return null;
	}

	private void upgradeApp() {
		Log.v("upgradeApp","upgradeApp1");
		sqlUpgradeUtil = new SQLUpgradeUtil(TaskLabelsApp.getAppContext());
		// The bar moves to 19, then 49, then 79 only when the 3.0.0 upgrade runs, and always ends
		// at 100.
		cusProgressBar.handleMessage(19);
		
		// This call must come first, because it assigns pref, which the next lines use. It also
		// reads the previously stored version before setVersion overwrites it.
		updateAppCacheConfigToVersion300();
		cusProgressBar.handleMessage(49);
		Log.v("upgradeApp","upgradeApp2");
		pref.setVersion(Utils_DEL.getVersionNumber(taskLabelsApp));

		// the 3.0.0 upgrade runs only when one of these tables is missing
		if (!getTableName("tb_items")
				|| (!getTableName("tb_label_group"))) {
			Log.v("upgradeApp","upgradeApp3");
			progressBarFrame.setVisibility(View.VISIBLE);
			DatabaseOperate dbOperate = DatabaseOperate.getInstance(
					TaskLabelsApp.getAppContext(), "todo.db");

			UpgradeTo3_0_0 pUpgrade = new UpgradeTo3_0_0(
					"3.0.0", dbOperate,
					TaskLabelsApp.getAppContext());
			pUpgrade.exec(sqlUpgradeUtil);
			
			DataManager.getInstance().calculateLockCreateTimeForNormalMember();
			
			cusProgressBar.handleMessage(79);
			Log.v("upgradeApp","upgradeApp4");
		}

		// The bar reaches 100 and is hidden whether or not the table upgrade ran.
		cusProgressBar.handleMessage(100);
		progressBarFrame.setVisibility(View.INVISIBLE);
	}

	public boolean getTableName(String tablesName) {

		return DataManager.getInstance().getTableName(tablesName);

	}

	/**
	 * When the old list.properties file exists, its values are moved into Preferences together
	 * with the device id. The file is then deleted, with a failed delete logged to Flurry, and any
	 * previously stored version is saved through sqlUpgradeUtil. It returns true whether or not
	 * the file was found.
	 */
	private boolean updateAppCacheConfigToVersion300() {
		pref = Preferences.getInstacne();
		boolean ispListExisted = FileUtil
				.cheackFileExisted(LUtil
						.setString(
								"data/data/com.minetia.tasklabels/list.properties",
								"data/data/com.calrodor.bijibao/list.properties"));
		if (ispListExisted) {
			Properties pList = UpgradeTo2_4_6
					.initProperty(TaskLabelsApp.getAppContext());
			LogUtils.i("pList = " + pList);
			String deviceId = Utils_DEL.getDeviceId(
					TaskLabelsApp.getAppContext());
			UpgradeTo2_4_6.updateDataFrompList(pList, deviceId, pref);

			String filePathAndName = LUtil.setString(
					"data/data/com.minetia.tasklabels/list.properties",
					"data/data/com.calrodor.bijibao/list.properties");
			FileOperate fileOperate = new FileOperate();
			boolean bFlag = fileOperate.delFile(filePathAndName);
			if(!bFlag){
				Log.i("remove old file failed", "file name is:" + filePathAndName);
				FlurryAgent.logEvent(String.format("remove old file failed( %s )", filePathAndName));
			}
			// This still holds the version from an earlier run, because upgradeApp stores the
			// current version only after this method returns.
			String oldVersion = pref.getVersion();
			if (oldVersion != null) {
				sqlUpgradeUtil.saveVersion(oldVersion);
			}
		}

		return true;
	}
	
	/**
	 * handler() is the progress bar's signal to leave. It creates a Handler on the calling
	 * thread's looper and runs SplashHandler SPLASH_DELAY_TIME (500 ms) later. handlerData ignores
	 * progress values.
	 */
	private InterfaceManager.HandlerActivity mHandlerActivity = new InterfaceManager.HandlerActivity() {

		@Override
		public void handler() {
			Handler handler = new Handler();
			handler.postDelayed(new SplashHandler(), SPLASH_DELAY_TIME);
			
		}

		@Override
		public void handlerData(int value) {
			
		}
		
	};

}
