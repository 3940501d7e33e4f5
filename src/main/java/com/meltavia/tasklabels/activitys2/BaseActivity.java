/*
 * Abstract base for the app's screens. It sets up each screen's layout and orientation, shows a
 * one-button service-end notice at set reminder times, and routes navigation requests to
 * activities or fragments. Fragments are hosted in a popup, stand-alone or centred activity,
 * chosen by device type and by the position the fragment reports. Static dialog instances and the
 * static POP_RECT anchor are shared by all screens, so initPopupBaseRect must run before a popup
 * fragment is opened. Broadcasts refresh the UI or report sync results, and returning from
 * background starts upload, sync, user-info refresh and the passcode lock.
 */
package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.activity.BaseMinetiaActivity;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.task.SubscriptionTask;
import com.meltavia.alert.AlarmAlertWakeLock;
import com.meltavia.broadcast.ScreenReceiver;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.dialog.RateDialog;
import com.meltavia.dialog.ThreeBtnDialog;
import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.CenterFragmentActivityPad;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.fragment.InputLockPasscodeFragment;
import com.meltavia.tasklabels.fragment.MyDialogFragment;
import com.meltavia.tasklabels.upgrade.UpgradeAppService;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class BaseActivity extends BaseMinetiaActivity {
	
	public static MediaPlayer mediaPlayer;
	
	/**
	 * Declare the variable for recording the ThreeBtnDialog type of dialog, singleton mode
	 */
	public static ThreeBtnDialog mThreeBtnsDialog = null;
	
	/**
	 * Declare the variable for recording the TwoBtnsDialog type of dialog, singleton mode
	 */
	public static TwoBtnsDialog mTwoBtnsDialog = null;
	
	/**
	 * Declare the variable for recording the OneBtnsDialog type of dialog, singleton mode
	 */
	public static OneBtnsDialog mOneBtnsDialog = null;
	
	/**
     * The reference anchor rect of popup windows
     */
	public static Rect POP_RECT = new Rect();
	
	/**
     * Static reference to the Home screen
     */
	public static BaseActivity g_pHomeActivity = null;
	
	/**
	 * Created lazily by popupRateDialog and reused afterwards; its isShow flag keeps it from being
	 * added twice.
	 */
	private static RateDialog g_RateDialog = null;
	
	/**
	 * Dismissed by GCMHandler when it receives message 0 or 2.
	 */
	DialogFragment GcmDialog;
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	/**
	 * Passed to setContentView at the start of onCreate, so every subclass must return a valid
	 * layout resource.
	 */
	protected abstract int getLayoutId();
	/**
	 * Called by the public refreshUI() with the current visibility, so a subclass can decide what
	 * to redraw while hidden.
	 */
	protected abstract void refreshUI(final boolean bVisible);
	/**
	 * The stored platform receives every onActivityResult call; leaving it null turns that
	 * forwarding off.
	 */
	public void setGBPlatform(GBPlatform gbPlatform) {
		mGBPlatform = gbPlatform;
	}
	/**
	 * Names the activity the base class uses as the app's splash screen.
	 */
	@Override
	public Class<?> getSplashActivityClass() {
		Log.v("Restart App", "getSplashActivityClass");
		return SplashActivity.class;
	}
	@Override
	protected boolean isNeedChangeLanguage() {
		return false;
	}
	
	/**
	 * Must follow a matching registScreenEvent; Context.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	protected void unRegistScreenEvent() {
    	unregisterReceiver(mReceiver);
    }
	
	/**
	 * Registers the shared ScreenReceiver for both screen-on and screen-off broadcasts.
	 */
	protected void registScreenEvent() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    	// 屏幕灭屏幕广播
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	registerReceiver(mReceiver, filter);
    }	
	
	@Override
    protected void onStart() {
    	super.onStart();
    	
    	TaskLabelsApp.setAppContext(getApplicationContext());
    	// addReceiverAction also adds this action to the base class's filter. One refresh
    	// broadcast therefore reaches both onReceive, which redraws, and
    	// checkBlockAndAllowReceiver, which handles sync results.
    	IntentFilter intentfilter = new IntentFilter("BROADCAST_REFRESHUI_CATEGORY"); 
		ApplicationUtil.registerOwnReceiver(this, checkBlockAndAllowReceiver, intentfilter);
		
		FlurryAgent.onStartSession(this);
    }
	
	@Override
    protected void onStop() {
    	super.onStop();
    	// Sync messages go to the screens in front only.
    	unregisterReceiver(checkBlockAndAllowReceiver);
    	FlurryAgent.onEndSession(this);
    }
	
	/**
	 * Stores the current time as lastShowTime before showing, so the reminder checks in onCreate
	 * compare against the moment the notice was last shown. An empty title hides tv1. onViewClick
	 * is empty, so btn2 runs no extra action here.
	 */
	public void showOneBtnDialog(final String title, final String msg, final String btnText) {
		Preferences.getInstacne().setValues("lastShowTime", System.currentTimeMillis());
		final MyDialogFragment dialogFragment = new MyDialogFragment();
		dialogFragment.setLayout(R.layout.layout_one_btn_dialog);
		dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {
			@Override
			public void initView(View view) {
				if(TextUtils.isEmpty(title)){
					view.findViewById(R.id.tv1).setVisibility(View.GONE);
				}else{
					((TextView)view.findViewById(R.id.tv1)).setText(title);
				}
				((TextView)view.findViewById(R.id.tv2)).setText(msg);
				((TextView)view.findViewById(R.id.btn2)).setText(btnText);
				dialogFragment.setDialogViewsOnClickListener(view, R.id.btn2);
			}
			
			@Override
			public void onViewClick(int viewId) {
			}
		});
		dialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");
	}
	
	 /**
	  * Screen on/off receiver registered and unregistered through registScreenEvent and
	  * unRegistScreenEvent.
	  */
	 BroadcastReceiver mReceiver = new ScreenReceiver();
	 
	 private GBPlatform mGBPlatform = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		this.setContentView(getLayoutId());
		TaskLabelsApp.setAppContext(getApplicationContext());
		// Tablets are locked to landscape and phones to portrait; the pad and phone navigation
		// paths below rely on the same Utils.isTabletDevice test.
		if(Utils.isTabletDevice())
        {
      	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
      	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		setAutoRunAppInfo(true, 1);
		// Show the service end notice once and again when each reminder date has passed
		if(!(this instanceof SplashActivity)){
			// A stored value of 0 means the notice was never shown, so it appears at once.
			// Otherwise the four reminder times are tested in order, and only the first one that
			// passed since the last showing fires. Example: last shown before the first time and
			// now after the third. The first test matches, the notice shows once and lastShowTime
			// becomes now. The second and third times are then already behind lastShowTime and do
			// not fire again.
			long lastShowTime = Preferences.getInstacne().getValues("lastShowTime", (long)0);
			long time = System.currentTimeMillis();
			
			if(lastShowTime == 0){
				showOneBtnDialog("",
						"We are sorry to inform you that TaskLabels " +
								"will no longer be available after September 15th, 2019. " +
								"Please visit www.app-notice.example for details about how to export your data.",
						"I understand");
			}else{
				long time1 = strToDate("2019-05-15 00:00");
				if(lastShowTime < time1 && time > time1){
					
					showOneBtnDialog("",
							"We are sorry to inform you that TaskLabels " +
									"will no longer be available after September 15th, 2019. " +
									"Please visit www.app-notice.example for details about how to export your data.",
							"I understand");
				}else{
					long time2 = strToDate("2019-07-15 00:00");
					if(lastShowTime < time2 && time > time2){
						
						showOneBtnDialog("",
								"We are sorry to inform you that TaskLabels " +
										"will no longer be available after September 15th, 2019. " +
										"Please visit www.app-notice.example for details about how to export your data.",
								"I understand");
					}else{
						long time3 = strToDate("2019-08-15 00:00");
						if(lastShowTime < time3 && time > time3){
							
							showOneBtnDialog("",
									"We are sorry to inform you that TaskLabels " +
											"will no longer be available after September 15th, 2019. " +
											"Please visit www.app-notice.example for details about how to export your data.",
									"I understand");
						}else{
							long time4 = strToDate("2019-09-15 00:00");
							if(lastShowTime < time4 && time > time4){
								
								showOneBtnDialog("",
										"We are sorry to inform you that TaskLabels " +
												"will no longer be available after September 15th, 2019. " +
												"Please visit www.app-notice.example for details about how to export your data.",
										"I understand");
							}
						}
					}
				}
			} 
		}
		
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm" in the device's default time zone and returns epoch milliseconds.
	 * The input must match that pattern exactly.
	 */
	private long strToDate(String strDate){
		 SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm");  
		   ParsePosition pos = new ParsePosition(0);  
		   Date strtodate = formatter.parse(strDate, pos);  
		   return strtodate.getTime();
	}

    @Override
    protected boolean isRestartApp(){
    	return false;
    }
	@Override
    protected void onResume() {
        // visible is set before super.onResume, so any refreshUI() triggered during the base
        // class's resume work already sees the screen as visible.
        Log.e("base activity","---onResume");        
        visible = true;
        super.onResume();
        
    	AlarmAlertWakeLock.releaseCpuLock();
        // The extra is removed from the intent once read, so this navigation runs only on the
        // first resume of this activity.
        String strName = getIntent().getStringExtra("ACTIVITY_GOTO_FRAGMENT_NAME");
  		if(strName!=null)
  		{
  			getIntent().removeExtra("ACTIVITY_GOTO_FRAGMENT_NAME");
  			gotoPager(getFragmentByName(strName).getClass(), null);
  		}
    }

    @Override
	protected void onPause() {
    	Log.e("base activity","---onPause");
        visible = false;
        AlarmAlertWakeLock.releaseCpuLock();
		super.onPause();
	}

	
	/**
	 * True between onResume and onPause; read by refreshUI() and isVisible().
	 */
	private boolean visible = false;
	
	public boolean isVisible() {
		return visible;
	}

	public void initPopupBaseRect(View view){

		POP_RECT = getViewRect(view);
	}
	
	/**
	 * Returns the view's screen bounds grown by 2dp on every side. Example: density 2, view at
	 * (100, 200), size 50x40. That gives left 96, top 196, right 96+50+8=154, bottom 196+40+8=244.
	 * The view must already be laid out, or its width and height are 0.
	 */
	protected Rect getViewRect(View view){
		float fDensity = getResources().getDisplayMetrics().density;
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.left = (int) (location[0] - 2 * fDensity);	
		rect.top = (int) (location[1] - 2 * fDensity);	
		rect.right = (int)(rect.left + view.getWidth() + 4 * fDensity);
		rect.bottom = (int)(rect.top + view.getHeight() + 4 * fDensity);
		
		return rect;
	}
	
	/**
	 * Forwards the visibility flag to the subclass's refreshUI(boolean).
	 */
	public void refreshUI()
	{
		if(visible)
		{
			refreshUI(true);
		}
		else
		{
			refreshUI(false);
		}		
	}
	
	/**
	 * @param  pagerName
	 * @return
	 * return the object of the BaseFragment class
	 */
	public BaseFragment getFragmentByName(String pagerName) {
		// The fragment tag used throughout is the fragment's full class name. When no fragment
		// with that tag is attached, Fragment.instantiate creates a new, unattached instance.
		// pagerName must name a BaseFragment subclass with a public no-argument constructor, or
		// the instantiate or the cast fails.
		BaseFragment htpBaseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(pagerName);
		if (htpBaseFragment == null)
		{				
			htpBaseFragment = (BaseFragment) Fragment.instantiate(this, pagerName);
		}		
	
		return htpBaseFragment;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are forwarded only after the activity's own handling and only while a platform
		// is set.
		if(mGBPlatform != null){
			mGBPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * goto Home
	 */
	public void gotoHomePager()
	{
		// Chooses the pad or phone home activity; both go through gotoPager's activity branch.
		boolean isPad = Utils.isTabletDevice();
		if (isPad)
			gotoPager(HomeActivityPad.class, null);
		else {
			gotoPager(HomeActivity.class, null);
		}
	}
	
	/**
	 * @param  gBCustomFragmentPager, bundle
	 * @return
	 * @see    Base class ACTIVITY, FRAGMENT judgment, combined with the platform judgment separately to walk the logic
	 */
	public boolean gotoPager(Class<?> gBCustomFragmentPager, Bundle bundle) {
		// Activities are tested first and started directly with the optional extras. BaseFragment
		// classes go to the pad or phone path, and any other class returns false without
		// navigating.
		if (Activity.class.isAssignableFrom(gBCustomFragmentPager)) {
			Log.v("baseActivity", "goto activity");
			Intent intent = new Intent(this, gBCustomFragmentPager);
	        if(bundle != null){
	        	intent.putExtras(bundle);
	        }
	        startActivity(intent);
			return true;
		} else if (BaseFragment.class.isAssignableFrom(gBCustomFragmentPager)) {
			Log.v("baseActivity", "goto fragment");
			if(Utils.isTabletDevice()){
				Log.v("baseActivity", "goto pad fragment");
				return gotoPadFragment(gBCustomFragmentPager, bundle);
			}
			else{
				Log.v("baseActivity", "goto phone fragment");
				return gotoPhoneFragment(gBCustomFragmentPager, bundle);
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param  gBCustomFragmentPager, bundle
	 * @return
	 * @see    Support for popup and full screen Fragment display ways on phones
	 */
	public boolean gotoPhoneFragment(Class<?> gBCustomFragmentPager, Bundle bundle){
		// The fragment is looked up or instantiated only to ask for its phone position. Popup
		// opens TransparentActivity with the anchor rect, stand-alone opens EmptyActivityPhone,
		// and any other position returns false.
		if(BaseFragment.class.isAssignableFrom(gBCustomFragmentPager)) 
		{
			String strName = gBCustomFragmentPager.getName();
			BaseFragment curFragment = getFragmentByName(strName);
			Constants.PHONE_FRAGMENT_UI_POSITION enCurFragmentPosition = curFragment.getFragmentPhoneUIPostion();
			
			if(enCurFragmentPosition == Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION)
			{
				Intent intent = new Intent(getApplication(), TransparentActivity.class);
				
				if(bundle!=null)
					intent.putExtras(bundle);
				// Order is left, top, right, bottom, the order in which the receiving activity
				// gets it under "RECT_SIZE".
				int[] nValue = new int[4];
				nValue[0] = POP_RECT.left;
				nValue[1] = POP_RECT.top;
				nValue[2] = POP_RECT.right;
				nValue[3] = POP_RECT.bottom;
				intent.putExtra("RECT_SIZE", nValue);
				intent.putExtra("FRAGMENT_NAME", strName);
				startActivity(intent);
				return true;
				
			}
			else if(enCurFragmentPosition == Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION){
				Intent intent = new Intent();
				if(bundle != null){
					intent.putExtras(bundle);
				}
	            intent.putExtra("FRAGMENT_NAME", strName);

	            intent.setClass(this, EmptyActivityPhone.class);
				startActivity(intent);
				return true; 
			}
		
		}
		return false;
	}
	
	/**
	 * 
	 * @param  gBCustomFragmentPager, bundle
	 * @return 
	 * @see    Support for popup and center Fragment display ways on pads
	 * 				
	 */
	public boolean gotoPadFragment(Class<?> gBCustomFragmentPager, Bundle bundle) {
		
		// Same lookup as the phone path but with the pad position. Popup opens TransparentActivity
		// with the anchor rect, centre opens CenterFragmentActivityPad, and any other position
		// returns false.
		if(BaseFragment.class.isAssignableFrom(gBCustomFragmentPager)) 
		{
			String strName = gBCustomFragmentPager.getName();
			BaseFragment curFragment = getFragmentByName(strName);
			
			Constants.PAD_FRAGMENT_UI_POSITION enCurFragmentPosition = curFragment.getFragmentPadUIPostion();
			
			if((enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION))
			{
				Intent intent = new Intent(getApplication(), TransparentActivity.class);
				
				if(bundle!=null)
					intent.putExtras(bundle);

				int[] nValue = new int[4];
				nValue[0] = POP_RECT.left;
				nValue[1] = POP_RECT.top;
				nValue[2] = POP_RECT.right;
				nValue[3] = POP_RECT.bottom;
				intent.putExtra("RECT_SIZE", nValue);
				intent.putExtra("FRAGMENT_NAME", strName);
				startActivity(intent);
				return true;
			}
			else if(enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION){
				Intent intent = new Intent(getApplication(), CenterFragmentActivityPad.class);				
				if(bundle!=null)
				{
					intent.putExtras(bundle);
				}
	            intent.putExtra("FRAGMENT_NAME", strName);
				startActivity(intent);								
				return true;
			}
		
		}
		return false;
	
	}

	public void goBack() {
		Utils.isTabletDevice();
		// Pending transactions are run first so the back-stack count includes fragments just
		// added.
		getSupportFragmentManager().executePendingTransactions();
		int nSize = getSupportFragmentManager().getBackStackEntryCount();
		Log.i("goBackCheck", "count:" + nSize );
		for (int i = 0; i < nSize; i++) {
			FragmentManager.BackStackEntry tempEntry = getSupportFragmentManager().getBackStackEntryAt(i);
			if (tempEntry != null) {
				Log.i("goBackCheck","nSize:" +i + "Entry name:" + tempEntry.getName() + "toString" + tempEntry.toString());
			} else {
				Log.i("goBackCheck","nSize:" +i + " Empty entry");
			}
		}
		// The last back-stack entry is never popped; with one entry or none the activity finishes
		// instead. Example: a count of 2 pops to 1, and a later call with 1 finishes.
		if (nSize > 1) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}
	public void hideLoadingDialog() {
		// Posted to the UI thread so worker threads can hide the loading dialog.
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				if(mDlgLoading!=null && mDlgLoading.isShowing())
					mDlgLoading.dismiss();
			}
		});
	}
	
	/**
	 * @param strErrorCode
	 * @param callback
	 */
	public void showErrortDialog(String strErrorCode,final Handler callback)
	{
		// Unknown error codes fall back to the formatted system-error text in
		// getErrorLanguageValue.
		final String content = getErrorLanguageValue(strErrorCode);
		final String btn_ok = getLanguageValue("pub_btn_nor_cancel");
		
		// Without a callback, a null right button makes showPublicDialog build a one-button
		// dialog. With a callback, a "Retry" right button gives a two-button dialog.
		if(callback == null)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					showPublicDialog(null,content, btn_ok, null, callback);
				}
			});
		}
		else
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					showPublicDialog(null,content, btn_ok, "Retry", callback);
				}
			});
		}
		
		
	}

	/**
	 * @param strContent
	 * @param callback
	 */
	public void showTimeoutDialog(final String strContent,final Handler callback)
	{
		// Both button texts come from language preferences; if either lookup is empty,
		// showPublicDialog falls back to its one-button dialog.
		final String btn_cancel = getLanguageValue("pub_btn_nor_cancel");
		final String btn_retry = getLanguageValue("pub_btn_nor_retry");

		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				showPublicDialog(null,strContent, btn_cancel, btn_retry, callback);
			}
		});
	}
	
	/**
	 * @param strContent
	 * @param callback
	 */
	public void showCancelDialog(final String strContent,final Handler callback)
	{
		// A null right button always selects the one-button dialog.
		final String btn_ok = getLanguageValue("pub_btn_nor_ok");
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				showPublicDialog(null,strContent, btn_ok, null, callback);		
			}
		});
		
	}
	
	public String getLanguageValue(String strKey)
	{
		String strValue = LanguagePreferences.getInstanse(getBaseContext()).getPreferenceStringValue(strKey);
		return strValue;
	}
	
	/**
	 * When the key has no entry, the "pub_lb_system_error" text is used as a format string with
	 * the key as its argument, so the raw code still appears to the user.
	 */
	public String getErrorLanguageValue(String strKey)
	{
		String strValue = LanguagePreferences.getInstanse(getBaseContext()).getPreferenceStringValue(strKey);
		
		if(strValue == null) {
			strValue = String.format(LanguagePreferences.getInstanse(getBaseContext()).getPreferenceStringValue("pub_lb_system_error"), strKey);
		}
		
		return strValue;
	}

	/**
	 * Per-activity loading dialog, created on first show and reused after that.
	 */
	private Dialog mDlgLoading = null;
	
	/**
	 * @param strTitle
	 * @return
	 */
	public Dialog showLoadingDialog(final String strTitle,DialogInterface.OnCancelListener cancelLsner) 
	{
		// The title is applied only when the dialog is first built; later calls reuse the existing
		// title.
		if(mDlgLoading == null)
		{
			mDlgLoading = new Dialog(BaseActivity.this,R.style.loadingDialog);
			mDlgLoading.setContentView(R.layout.loading_dialog);
			TextView tv = (TextView)mDlgLoading.findViewById(R.id.tvText);
			if(strTitle != null && !strTitle.equals(""))
			{
				tv.setText(strTitle);
			}
			else
			{
				tv.setVisibility(View.GONE);	
			}
		}
		// Cancelability is reset to false on every call and turned on only when a cancel listener
		// is given.
		mDlgLoading.setCancelable(false);
		if(cancelLsner != null)
		{
			mDlgLoading.setCancelable(true);
			mDlgLoading.setOnCancelListener(cancelLsner);			
		}
		mDlgLoading.show();
		return mDlgLoading;
	}
	/**
	 * @param strTitle
	 * @param strBody
	 * @param strLeftBtn
	 * @param strMiddleBtn
	 * @param strRightBtn
	 * @param callback
	 * @return
	 */
	public DialogFragment showPublicDialog(final String strTitle,final String strBody,final String strLeftBtn,final String strMiddleBtn,final String strRightBtn,final Handler callback){    	
		{
			// Returns null without showing anything when any of the three button texts fails
			// Utils.strIsNull.
			if(Utils.strIsNull(strLeftBtn) || Utils.strIsNull(strMiddleBtn) || Utils.strIsNull(strRightBtn))
			{
				return null;
			}
			// Reuses the static instance, then any fragment already attached under the class-name
			// tag, and only then instantiates a new one.
			if(mThreeBtnsDialog == null){
				mThreeBtnsDialog=(ThreeBtnDialog)getSupportFragmentManager().findFragmentByTag(ThreeBtnDialog.class.getName());
				if(mThreeBtnsDialog == null)
					mThreeBtnsDialog = (ThreeBtnDialog) DialogFragment.instantiate(this, ThreeBtnDialog.class.getName());
			}
			
			mThreeBtnsDialog.setTextInfo(strTitle, strBody, strLeftBtn, strMiddleBtn, strRightBtn, callback);
			// When the dialog is already showing, the request is queued: a dismiss listener calls
			// this method again with the same arguments. The texts were set just before this test,
			// so the open dialog's texts are already replaced.
			if(mThreeBtnsDialog.isShow()){
				mThreeBtnsDialog.setOnDismissListener(new IDismissListener(){

					@Override
					public void onDismiss() {
						showPublicDialog(strTitle, strBody, strLeftBtn, strMiddleBtn, strRightBtn, callback);
					}	
				});
			}
			else{
				// The remove before add keeps the fragment from being added twice.
				// commitAllowingStateLoss lets this run after the activity has saved its state
				// without throwing.
				if(!mThreeBtnsDialog.isAdded()){
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
					ft.remove(mThreeBtnsDialog);
					ft.add(mThreeBtnsDialog, ThreeBtnDialog.class.getName());
					ft.commitAllowingStateLoss();
					
				}
				mThreeBtnsDialog.setIsShow(true);
			}
			
			return mThreeBtnsDialog;
		}
	}
	/**
	 * @param strTitle
	 * @param strBody
	 * @param strLeftBtn
	 * @param strRightBtn
	 * @param callback
	 * @return
	 */
	public DialogFragment showPublicDialog(final String strTitle,final String strBody,final String strLeftBtn,final String strRightBtn,final Handler callback){    	
		{        	
	    	// A missing or empty left or right text selects the one-button dialog; otherwise the
	    	// two-button dialog is used.
	    	if(strLeftBtn == null || strRightBtn == null || strLeftBtn.length() <=0 || strRightBtn.length() <=0)
			{
				// A dialog held by another screen is left to it; this screen gets its own.
				if(mOneBtnsDialog == null || mOneBtnsDialog.getActivity() != this){
					mOneBtnsDialog=(OneBtnsDialog)getSupportFragmentManager().findFragmentByTag(OneBtnsDialog.class.getName());
					if(mOneBtnsDialog == null)
					{
						mOneBtnsDialog = new OneBtnsDialog(); 	
					}
					
				}
				
				// Unlike the two-button path, texts are set only when the dialog is not showing,
				// so a dialog that is open keeps its content until the queued call runs on
				// dismiss.
				if(mOneBtnsDialog != null && mOneBtnsDialog.isShow()){
					mOneBtnsDialog.setOnDismissListener(new IDismissListener(){

						@Override
						public void onDismiss() {
							showPublicDialog(strTitle, strBody, strLeftBtn, strRightBtn,callback);
						}	
					});
				}
				else{
					mOneBtnsDialog.setTextInfo(strTitle, strBody, strLeftBtn, strRightBtn, callback);
					if(!mOneBtnsDialog.isAdded()){
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
						ft.remove(mOneBtnsDialog);
						ft.add(mOneBtnsDialog, OneBtnsDialog.class.getName());
						ft.commitAllowingStateLoss();
						
					}
					mOneBtnsDialog.setIsShow(true);
				}
				return mOneBtnsDialog;
			}
			
			// Same lookup, queuing and add sequence as the three-button dialog, keyed by the
			// TwoBtnsDialog class name.
			if(mTwoBtnsDialog == null){
				mTwoBtnsDialog=(TwoBtnsDialog)getSupportFragmentManager().findFragmentByTag(TwoBtnsDialog.class.getName());
				if(mTwoBtnsDialog == null)
					mTwoBtnsDialog = (TwoBtnsDialog) DialogFragment.instantiate(this, TwoBtnsDialog.class.getName());
			}
			
			mTwoBtnsDialog.setTextInfo(strTitle, strBody, strLeftBtn, strRightBtn, callback);
			if(mTwoBtnsDialog.isShow()){
				mTwoBtnsDialog.setOnDismissListener(new IDismissListener(){

					@Override
					public void onDismiss() {
						showPublicDialog(strTitle, strBody, strLeftBtn, strRightBtn,callback);
					}	
				});
			}
			else{
				if(!mTwoBtnsDialog.isAdded()){
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
					ft.remove(mTwoBtnsDialog);
					ft.add(mTwoBtnsDialog, TwoBtnsDialog.class.getName());
					ft.commitAllowingStateLoss();
					
				}
				mTwoBtnsDialog.setIsShow(true);
			}
			
			return mTwoBtnsDialog;
		}
	}
	 @Override
	 protected void addReceiverAction(IntentFilter intentFilter) { 
		 // Adds the refresh and request actions to the filter the base class registers; only the
		 // refresh action triggers work in onReceive.
		 intentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY"); 
		 intentFilter.addAction("BROADCAST_REQUEST_CATEGORY");
		 super.addReceiverAction(intentFilter);
	 }
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
		 // A refresh broadcast redraws through refreshUI(), which passes the current visibility.
		 if("BROADCAST_REFRESHUI_CATEGORY".equals(intent.getAction()))	 {
			 refreshUI();
		 }
		 else if("BROADCAST_REQUEST_CATEGORY".equals(intent.getAction()))
		 {
			 
		 }
	
		 super.onReceive(context, intent);
	 }
	 
		public void showWelcomeDialog() {
		}
		
		@Override
		protected void popupRateDialog() {
			// The rate dialog is added only while not showing; unlike the public dialogs, it is
			// not removed before adding.
			if(g_RateDialog == null)
			{
				g_RateDialog = new RateDialog();				
			}
			if(!g_RateDialog.isShow()){
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(g_RateDialog, RateDialog.class.getName());
				ft.commitAllowingStateLoss();
				g_RateDialog.setIsShow(true);
			}
		}
		
		/**
		 * Message 0 only dismisses GcmDialog. Message 2 first starts a "normal" sync on a new
		 * thread and then dismisses. Other messages are ignored.
		 */
		private Handler GCMHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					GcmDialog.dismiss();
				} else if(msg.what == 2){
					new Thread(new Runnable() {
						@Override
						public void run() {
							Sync.getInstance(BaseActivity.this).startSync("normal");
							
						}
						
					}).start();
					
					GcmDialog.dismiss();
				}
			}
		};
		
		protected void unRegisterGCM(){
		}
		protected void registerGCM() {
			// Registration runs only when a non-empty username is stored.
			if(Preferences.getInstacne().getUsername() != null && !Preferences.getInstacne().getUsername().equals("")){
				Log.v("AAAAA", "registerGCM");
				ServerUtilities.registerGCM(getApplicationContext());
			}
	     }
	 
	@Override
	protected Class<?> getUpgradeService() {
		return UpgradeAppService.class;
	}
	
	@Override
	protected void onFromBackground() {		
		// isProtect is read on the calling thread before the worker starts, so the passcode
		// decision does not wait for the sync or user-info work.
		boolean isProtect = Preferences.getInstacne().getIsProtect();		
		new Thread(new Runnable() {

			@Override
			public void run() {
				uploadSubsciptionInfo();
				
				// The sync starts only when both the background-sync flag and the login-fragment
				// flag are false.
				if (!Preferences.getInstacne().getOnFromBackgroundSync()
						&& !Preferences.getInstacne().getOnLoginFrahment()) {
					Sync.getInstance(BaseActivity.this).startSync("normal");
				}
				try {
					String getUserUrl = Preferences.getInstacne().getSyncURL()
							+ getResources().getString(R.string.getUserInfoUrl);
					// The member type is captured before the user-info refresh so a change caused
					// by that refresh can be detected.
					int beforType = Preferences.getInstacne().getMemberType();
					Utils.getUseInfoForRegister(
							getUserUrl, Preferences.getInstacne().getToken(), false);
					
					DataManager.getInstance().calculateLockCreateTimeForNormalMember();
					// The lock create time is computed again and a "SYNC_DATA" update is broadcast
					// only when the member type changed. Any exception in this block is printed
					// and the worker ends.
					if(beforType != Preferences.getInstacne().getMemberType()){
						DataManager.getInstance().calculateLockCreateTimeForNormalMember();
						NotifyCenter.sendBoardcastByDataUpdate("SYNC_DATA");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}).start();
		
		if (isProtect) {
			Preferences.getInstacne().setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
			Preferences.getInstacne().setIsFromSpashActivity(false);
				// Tablets show the passcode fragment over an empty background and phones do not;
				// the flag is static and must be set before gotoPager opens the fragment.
				if (Utils.isTabletDevice()) {
					InputLockPasscodeFragment.mIsShowEmptyBg = true;
				} else {
					InputLockPasscodeFragment.mIsShowEmptyBg = false;
				}
				gotoPager(InputLockPasscodeFragment.class, null);
		}

		
		
		super.onFromBackground();
	}
	
	@Override
	protected void onToBackground() {	
		super.onToBackground();
	}
	
	protected void uploadSubsciptionInfo()
	{
		Log.i("uploadSubsciptionInfo", " start uploadSubsciptionInfo()");
		// Returns early for null, empty or whitespace-only post data. Otherwise the trimmed text
		// goes to a SubscriptionTask.
		String strPostData = Preferences.getInstacne().getSubPostData();
		
		Log.i("uploadSubsciptionInfo", strPostData);


		if(null == strPostData)
			return;
		
		if(strPostData.length() == 0)
			return;
		
		Log.i("uploadSubsciptionInfo", strPostData);
		strPostData = strPostData.trim();
		
		if(strPostData.equals(""))
			return;
		
		Log.i("uploadSubsciptionInfo", strPostData);
		SubscriptionTask subTask = new SubscriptionTask(strPostData);
		subTask.execute(new Void[]{null});
       
	}
	
	public void showErrorDialog(Intent intent){
		
		String btn_ok = getLanguageValue("pub_btn_nor_ok");
		
		String strError = intent.getStringExtra("BROADCAST_CONTENT");
		
		// Language keys take "_" for the "-" of a code (as "connection-error").
		String strContent = getLanguageValue(strError.replace('-', '_'));
		
		if(TextUtils.isEmpty(strContent) || strContent.equals("")){
			strContent = getLanguageValue("pub_error_database");
		}
		
		// A null right button makes this a one-button dialog with the OK text.
		showPublicDialog(null, strContent, btn_ok, null, null);
		
	}
	
	protected void showExitDialog(){
		// Message 2 kills the current process and exits; every other message is ignored.
		Handler tempHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 2:
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		String strLiftBtn = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_btn_nor_cancel");
		String strRightBtn = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_btn_nor_ok");
		String strTitle = LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_exit");
		
		// The exit prompt has two buttons: cancel on the left and OK on the right.
		showPublicDialog(null, strTitle, strLiftBtn, strRightBtn,tempHandler);
	}
	
	/**
	 * Only the "normal" "BROADCAST_TYPE" is
	 * handled. Any content other than "syncStepSuccess" shows an error dialog.
	 */
	private BroadcastReceiver checkBlockAndAllowReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String strContent = intent.getStringExtra("BROADCAST_CONTENTS");
			String strType = intent.getStringExtra("BROADCAST_TYPE");
			Log.e("checkBlock", "onreceive strcontent="+strContent);
			// Broadcasts of any other type are ignored.
			if("normal".equals(strType)){
				if(TextUtils.isEmpty(strContent) || !strContent.equals("syncStepSuccess")){
					showErrorDialog(intent);
				}else{
					
					ArrayList<ShareUser> shareuser = new ArrayList<ShareUser>();
					// After a successful sync, the friend list entries of the created-user type
					// are checked. Each one with share type 0 gets its own non-cancelable
					// Allow/Block dialog. Allow sets status 0, Block sets status 3, and either
					// choice saves the user.
					shareuser = DataManager.getInstance().getFriendList(0, 99999, Constants.USER_TYPE.EN_USER_CREATE);
					
					
					if(!ObjectUtil.ListEmpty(shareuser)){
						int i = 0;
						
							for(i=0;i < shareuser.size();i++){
							final ShareUser user = shareuser.get(i);
							if(user.getShareType() == 0){
								// The number in the title is the list position plus one, not a
								// count of prompts shown. Example: users with share types 0, 1, 0
								// give titles ending in 1 and 3.
								String strTitle = LanguagePreferences.getInstanse(BaseActivity.this).getPreferenceStringValue("pub_TipMessageForUserChoseStatusForNewShareUser_Title")+" "+String.valueOf(i+1);
								strContent = String.format(LanguagePreferences.getInstanse(BaseActivity.this).getPreferenceStringValue("pub_TipMessageForUserChoseStatusForNewShareUser"),user.getShareUserId());
								final String strLeft = LanguagePreferences.getInstanse(BaseActivity.this).getPreferenceStringValue("alw_blk_lst_Allow");
								final String strRight = LanguagePreferences.getInstanse(BaseActivity.this).getPreferenceStringValue("alw_blk_lst_Block");
								
								final Dialog dialog = new Dialog(BaseActivity.this,R.style.dialog_fragment_style);
								dialog.setContentView(R.layout.dialog_two_btn);
								dialog.setCancelable(false);//点dialog以外区域不会让对话框消失
								dialog.setCanceledOnTouchOutside(false);
								
								TextView tvLeft = (TextView)dialog.findViewById(R.id.leftTextView);
								tvLeft.setText(strLeft);
								TextView tvRight = (TextView)dialog.findViewById(R.id.rightTextView);
								tvRight.setText(strRight);
								TextView tvContent = (TextView)dialog.findViewById(R.id.tvContent);
								TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
								tvContent.setText(strContent);
								tvTitle.setText(strTitle);
								
								tvLeft.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										user.setStatus(0);
										DataManager.getInstance().operateObject(user, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
									}
								});
								tvRight.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										user.setStatus(3);
										DataManager.getInstance().operateObject(user, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
									}
								});
								
								// One dialog is shown per matching user, so several prompts can be
								// open at once, one on top of another.
								dialog.show();
							}
						}
					}
				}
			
			}
			
		}
		
	};
}
