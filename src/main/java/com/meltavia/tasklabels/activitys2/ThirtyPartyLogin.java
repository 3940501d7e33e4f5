/*
 * Runs a third-party sign-in and the sync that follows it. thrityPartyLogin builds a platform and
 * logs in on it: Facebook goes through TLMemberShipManager, other types through platform.login. On
 * success, a worker thread trades the platform token with the membership service and stores the
 * token, user name and login type in Preferences. It then shows a full-height progress dialog and
 * starts a "login" sync, whose step broadcasts move the wheel until the home page opens. All state
 * is static and shared, so context, platform and loginType must be set by thrityPartyLogin before
 * any callback runs.
 */
package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.ProgressWheel;
import com.minetia.common.platforms.GBFacebook;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBPlatform.GBUserActionHandler;
import com.minetia.common.platforms.GBPlatform.PLATFORM_TYPE;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.TLMemberShipManager;
import com.minetia.tasklabels.R;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.meltavia.tasklabels.utils.Utils;

public class ThirtyPartyLogin {
	/**
	 * Platform built by the latest thrityPartyLogin call; partyLogin reads its token, token key
	 * and user info.
	 */
	static GBPlatform platform;
	/**
	 * Activity of the latest login; every callback casts it to BaseActivity, and startSync and
	 * closeDataDialog register and unregister the receiver on it.
	 */
	static Activity context;
	static Dialog dialog_login;

	static DisplayNameDialog displayNameDialog;
	/**
	 * Null means no sync dialog is showing; loadDataDialog checks it before building one and
	 * closeDataDialog sets it back to null.
	 */
	static Dialog autoDialog;
	static ProgressWheel progressWheel;
	static ProgressDialog displayDialog;
	static TextView tvSyncing;
	static DialogFragment exceptionDialogCustom;
	static PLATFORM_TYPE loginType;

	static DialogFragment passwordDialog;
	static DialogFragment userNoExistDialog;
	/**
	 * Entry point: records the activity and type that every later callback uses, and hands the
	 * platform to the activity before login starts.
	 */
	static public void thrityPartyLogin(PLATFORM_TYPE type, Activity context1){
		context = context1;
		loginType = type;
		platform = PlatformManager.newPlatformInstance(context1, null, type);
		((BaseActivity) context).setGBPlatform(platform);
		// Facebook logs in through TLMemberShipManager; every other type uses the platform's own
		// login. Both report to gbUserActionHandler.
		if(loginType == PLATFORM_TYPE.EN_FACEBOOK_PLATFORM){
			TLMemberShipManager.getInstance().loginByThirdPartyOfficial(platform, gbUserActionHandler);
		}else{
			platform.login(gbUserActionHandler);
		}

	}
	/**
	 * Dismisses any display-name dialog still showing, so only one is open. The new one gets a
	 * dismissDisplay listener holding these values, which acts on confirm or cancel when it
	 * closes.
	 */
	static public DisplayNameDialog showDisplayName(String token,String email,String tokenKey,PLATFORM_TYPE type, Activity activity){
		if(displayNameDialog != null && displayNameDialog.isShowing()){
			displayNameDialog.dismiss();
		}
		displayNameDialog = new DisplayNameDialog(activity, R.style.MyDialog);
		displayNameDialog.setOnDismissListener(new dismissDisplay(displayNameDialog,email,token,tokenKey,type, activity));
		displayNameDialog.show();
		return displayNameDialog;
	}
	static public void loadDataDialog() {


		// Only one dialog shows at a time: closeDataDialog resets autoDialog when the sync ends.
		// syncStepReceiver moves its wheel. Callers post this to the UI thread because it builds
		// views, before startSync, so the steps reach the UI thread after it.
		if (autoDialog == null) {
			autoDialog = new Dialog(context,R.style.FullHeightDialog);
			autoDialog.setCancelable(false);
			autoDialog.setContentView(R.layout.alert_loading);
			progressWheel = (ProgressWheel) autoDialog.findViewById(R.id.progressWheel);
			tvSyncing = (TextView)autoDialog.findViewById(R.id.syncing);
			autoDialog.show();
			// Message 0 sets the wheel to 30% and the first step text at once, before any
			// broadcast arrives.
			handlerDialog.sendEmptyMessage(0);
	
		}
	}
	/**
	 * Expects startSync to have registered syncStepReceiver on the same context and autoDialog to
	 * be showing; it runs on a failed step or after step 4.
	 */
	static void closeDataDialog() {
		context.unregisterReceiver(syncStepReceiver);
		autoDialog.dismiss();
		autoDialog = null;
	}
	/**
	 * Turns the "login" sync steps into handlerDialog messages 0..4, as LoginFragment and
	 * RegisterFragment do for their own dialogs. A failed sync closes the dialog; those pages
	 * tell the user why.
	 */
	private static BroadcastReceiver syncStepReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String broadType = intent.getStringExtra("BROADCAST_TYPE");
			String broadContent = intent.getStringExtra("BROADCAST_CONTENTS");
			// A missing success extra reads as false. Because the failure test comes first, such a
			// "login" broadcast closes the dialog whatever its step. Broadcasts of other types are
			// ignored.
			boolean isSuccess = intent.getBooleanExtra("BROADCAST_SUCCESS", false);
			if ("login".equals(broadType)) {
				if (!isSuccess) {
					closeDataDialog();
				} else if ("syncStepStart".equals(broadContent)) {
					handlerDialog.sendEmptyMessage(0);
				} else if ("syncStepSyncData".equals(broadContent)) {
					handlerDialog.sendEmptyMessage(1);
				} else if ("syncStepRetrieving".equals(broadContent)) {
					handlerDialog.sendEmptyMessage(2);
				} else if ("syncStepfinish".equals(broadContent)) {
					handlerDialog.sendEmptyMessage(3);
				} else if ("syncStepSuccess".equals(broadContent)) {
					handlerDialog.sendEmptyMessage(4);
				}
			}
		}
	};
	/**
	 * Registers syncStepReceiver before the sync sends its first step; closeDataDialog
	 * unregisters it.
	 */
	static public void startSync(Context context,String name){
		IntentFilter myIntentFilter = new IntentFilter("BROADCAST_REFRESHUI_CATEGORY");
		// Registers on the static context rather than the parameter, so that closeDataDialog,
		// which unregisters on the static context, matches it.
		ApplicationUtil.registerOwnReceiver(ThirtyPartyLogin.context, syncStepReceiver, myIntentFilter);
		Sync.getInstance(context).startSync(name);
	}
	private static Handler handlerDialog =new Handler(new Handler.Callback() {
		private String step0;
		private String step1;
		private String step2;
		private String step3;
		private String step4;

		@Override
		public boolean handleMessage(Message msg) {
			// The step strings are read again on each message from the current context, so they
			// follow the activity of the latest login.
			step0 = context.getString(R.string.pub_Sync_Step1);
			step1 = context.getString(R.string.pub_Sync_Step2);
			step2 = context.getString(R.string.pub_Sync_Step4);
			step3 = context.getString(R.string.pub_Sync_Step3);
			step4 = context.getString(R.string.pub_Sync_Step5);
			switch (msg.what) {
			case 0:
				if (progressWheel != null) {
					progressWheel.setText("30%");
					// The progress runs out of 360, so 108 is 30%. The later steps are 254 (about
					// 70%), 306 (85%), 342 (95%) and 360 (100%), each matching its label.
					progressWheel.setProgress(108);
					tvSyncing.setText(step0);
				}
				break;
			case 1:
				if (progressWheel != null) {
					progressWheel.setText("70%");
					progressWheel.setProgress(254);
					tvSyncing.setText(step1);
				}
				break;
			case 2:
				if (progressWheel != null) {
					progressWheel.setText("85%");
					progressWheel.setProgress(306);
					tvSyncing.setText(step2);
				}
				break;
			case 3:
				if (progressWheel != null) {
					progressWheel.setText("95%");
					progressWheel.setProgress(342);
					tvSyncing.setText(step3);
				}
				break;
			case 4:
				if (progressWheel != null) {
					progressWheel.setText("100%");
					progressWheel.setProgress(360);
					tvSyncing.setText(step4);
				}
				closeDataDialog();
				// Only case 4 leaves this screen: it opens the home page for tablet or phone and
				// finishes the login activity, unless LoginFragment or RegisterFragment, whose
				// receivers get this step first, already did.
				if (!context.isFinishing()) {
					if(Utils.isTabletDevice()){
						((BaseActivity)context).gotoPager(HomeActivityPad.class, null);
					}else
					((BaseActivity) context).gotoPager(
							HomeActivity.class, null);
					context.finish();
				}
				
				break;
			default:
				break;
			}
				return true;
		}
	});
	
	

	private static GBUserActionHandler gbUserActionHandler = new GBUserActionHandler() {
		@Override
		public void onSuccess(Object object) {
			((BaseActivity) context).setGBPlatform(null);

			// The loading dialog can't be cancelled by back or an outside touch, so it stays until
			// a partyLogin callback hides it.
			dialog_login = ((BaseActivity) context).showLoadingDialog(null, null);
			dialog_login.setCancelable(false);
			dialog_login.setCanceledOnTouchOutside(false);

			// partyLogin runs on this worker thread. Its view-building calls, loadDataDialog and
			// showDisplayName, are posted to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {

					GBMemberShip memberShip = (GBMemberShip) PlatformManager.getMembershipInstance();

					int appVersion = DataManager.getInstance()
							.getIntAppVersion();
					// Sends the platform token and token key, the app version as an int and the
					// fixed name "MyToDo" to the membership service.
					memberShip.partyLogin(loginType, platform.getToken(),  
							platform.getTokenKey(), appVersion, "MyToDo",
							new GBUserActionHandler() {
						
								@Override
								public void onSuccess(Object object) {
									Preferences.getInstacne().setToken(
											memberShip.getToken());
									Preferences.getInstacne().setUsername(
											memberShip.getUserInfo()
													.getUserName());
									Preferences.getInstacne().setThrityId(platform.getUserInfo().getUserId());

									// LinkedIn logins store LinkedIn as the login type and keep
									// the LinkedIn avatar URL. Every other platform stores
									// PLATFORM_TYPE.GetObject(1).
									if(loginType == PLATFORM_TYPE.EN_LINKIN_PLATFORM){
										Preferences.getInstacne().setSuccessLoginType(loginType);
										Preferences.getInstacne().setLinkedInAvater(platform.getUserInfo().getAvatarURL());
									}else{
										Preferences.getInstacne().setSuccessLoginType(PLATFORM_TYPE.GetObject(1));
									}
									((BaseActivity) context).hideLoadingDialog();
									((BaseActivity) context).runOnUiThread(new Runnable() {
									     public void run() {
									 
											loadDataDialog();
									     }
									});
								
									// The user-info address is the stored sync URL followed by the
									// getUserInfoUrl path from resources.
									String url = Preferences.getInstacne().getSyncURL() + context
													.getResources().getString(
															R.string.getUserInfoUrl);
									Utils.getUseInfoForRegister(url, memberShip.getToken(), true);
									DataManager.getInstance().calculateLockCreateTimeForNormalMember();
									startSync(context, "login");
									Log.e("party login---","party login success");
								}
						
								@Override
								public void onError(String errCode) {
									((BaseActivity) context).hideLoadingDialog();
									// GB0105102 sets the global NEEDACTIVATED flag and still falls
									// through to the error dialog below, because only GB0103254
									// takes the other branch.
									if(errCode.equals("GB0105102")){
										Constants.NEEDACTIVATED = true;
									}
									if(errCode.equals("GB0103254")){// ask for a display name and link the third-party account
										((BaseActivity) context).runOnUiThread(new Runnable() {
										     public void run() {
												showDisplayName(platform.getToken(),platform.getUserInfo().getEmail(),platform.getTokenKey(),PLATFORM_TYPE.GetObject(loginType.GetValues()), context);
										     }
										});
									
									
									}else{
										((BaseActivity) context).showErrortDialog(errCode, null);
									}
									
								}
								@Override
								public void onTimeout() {
									((BaseActivity) context).hideLoadingDialog();
									String strTimeout = LanguagePreferences
											.getInstanse(context)
											.getPreferenceStringValue(
													"pub_alert_server_unable_to_connect");
									((BaseActivity) context).showTimeoutDialog(
											strTimeout, null);

								}
								@Override
								public void onCannel() {
									((BaseActivity) context).hideLoadingDialog();
									String strCancel = LanguagePreferences
											.getInstanse(context)
											.getPreferenceStringValue("pub_cancel_login");
									((BaseActivity) context).showCancelDialog(
											strCancel, null);
								}
							});
				}
			}).start();

		
		}
		@Override
		public void onError(String errCode) {
			// The platform login itself failed, timed out or was cancelled; each of these shows a
			// public dialog whose text comes from the given LanguagePreferences key.
			Log.e("thirdPartLogin", "Error : " + errCode);
			exceptionDialong("pub_Error");
		}
		@Override
		public void onTimeout() {
			exceptionDialong("pub_request_timeout");
		}
		@Override
		public void onCannel() {
			exceptionDialong("pub_cancel_login");
		}
	};
	/**
	 * Any message from the public dialog dismisses it; the message content is not read.
	 */
	private static Handler ExceptionHandler = new Handler(){
		public void  handleMessage(Message msg) {
			super.handleMessage(msg);
			if(exceptionDialogCustom != null){
				exceptionDialogCustom.dismiss();
			}
		};
	};
	/**
	 * Clears the activity's platform, then shows a dialog with the text stored under the given key
	 * and the localized OK label, reporting to ExceptionHandler.
	 */
	public static void exceptionDialong(String str){
		((BaseActivity) context).setGBPlatform(null);
		String ok = LanguagePreferences.getInstanse(context)
				.getPreferenceStringValue("pub_btn_nor_ok");
		String content = LanguagePreferences.getInstanse(context)
				.getPreferenceStringValue(str);
		exceptionDialogCustom = ((BaseActivity) context).showPublicDialog(null,
				content, ok, null, ExceptionHandler);
	}
	/**
	 * Holds the values behind one display-name dialog so that, when it closes, it can link the
	 * third-party account under the typed name or reopen the same dialog after an error.
	 */
	public static class dismissDisplay implements OnDismissListener {
		DisplayNameDialog displayNameDialog;
		String displayName;
		String email;
		String token;
		String tokenKey;
		PLATFORM_TYPE type;
		Activity activity;
		GBUserInfo user = new GBUserInfo();
		public dismissDisplay(DisplayNameDialog dialog,String email,String token,String tokenKey,PLATFORM_TYPE type, Activity activity){
			this.displayNameDialog = dialog;
			this.user = new GBUserInfo();
			this.email = email;
			this.token = token;
			this.tokenKey = tokenKey;
			this.type = type;
			this.activity = activity;
		}
		/**
		 * Receives messages from the error dialog shown on a failed relationParty. Message 0 only
		 * hides the loading dialog; message 2 also reopens the display-name dialog with the same
		 * token, email and type.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					((BaseActivity) activity).hideLoadingDialog();
					break;
				case 2:
					((BaseActivity) activity).hideLoadingDialog();
					showDisplayName(token, email, tokenKey, type, activity);
					break;
				default:
					break;
				}
			};
		};
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The pressed button is read from Preferences rather than from the dismissed dialog.
			// Any id other than the two handled here does nothing.
			String buttonId = Preferences.getInstacne().getButtonId();
			if ("displayNameOK".equals(buttonId)) {
				displayName = displayNameDialog.getEditTextString();
				user.setDisplayName(displayName);
				Dialog dialog_login = ((BaseActivity)activity).showLoadingDialog(null, null);
				dialog_login.setCancelable(false);
				dialog_login.setCanceledOnTouchOutside(false);
				new Thread(new Runnable() {
					
					
					@Override
					public void run() {
						// Gives this worker its own message queue. Looper.loop below keeps it
						// running until a relationParty callback quits it, and each of the four
						// callbacks calls looper.quit, so every result ends the thread.
						Looper.prepare();
						final Looper looper = Looper.myLooper();
						final GBMemberShip membership = (GBMemberShip) PlatformManager.getMembershipInstance();
						// Links the third-party token and token key to a new account under the
						// typed display name and email for app "MyToDo".
						membership.relationParty(displayName, email,token,tokenKey, type,
								"MyToDo", new GBUserActionHandler() {
							@Override
							public void onTimeout() {
								((BaseActivity) activity).hideLoadingDialog();
								String strTimeout = LanguagePreferences
										.getInstanse(activity)
										.getPreferenceStringValue(
												"pub_alert_server_unable_to_connect");
								((BaseActivity) activity).showTimeoutDialog(
										strTimeout, null);	
								looper.quit();
							}
							
							@Override
							public void onSuccess(Object obj) {
								((BaseActivity) activity).hideLoadingDialog();
								Preferences.getInstacne().setToken(
										membership.getToken());
								Preferences.getInstacne().setUsername(
										membership.getUserInfo()
												.getUserName());
								((BaseActivity) activity).hideLoadingDialog();
								((BaseActivity) activity).runOnUiThread(new Runnable() {
								     public void run() {
								 
										loadDataDialog();
								     }
								});
								// Stores the same login type as the partyLogin path: LinkedIn as
								// itself and any other platform as GetObject(1), but no avatar is
								// kept here.
								if (type == PLATFORM_TYPE.EN_LINKIN_PLATFORM) {
									Preferences.getInstacne().setSuccessLoginType(type);
								}else{
									Preferences.getInstacne().setSuccessLoginType(PLATFORM_TYPE.GetObject(1));
								}
								// Starts the same "login" sync as the partyLogin path, so
								// syncStepReceiver and handlerDialog drive the dialog that
								// loadDataDialog opened.
								startSync(activity, "login");
								looper.quit();
							}
							@Override
							public void onError(String errCode) {
								((BaseActivity) activity).hideLoadingDialog();
								((BaseActivity) activity).showErrortDialog(errCode, handler);	
								looper.quit();
							}
							@Override
							public void onCannel() {
								((BaseActivity) activity).hideLoadingDialog();
								String strCancel = LanguagePreferences
										.getInstanse(activity)
										.getPreferenceStringValue("pub_cancel_login");
								((BaseActivity) activity).showCancelDialog(strCancel, null);
								looper.quit();
							}
						});
						Looper.loop();
					}
				}).start();
			}else if ("displayNameCancel".equals(buttonId)) {
				 // Cancel drops the pending user info and logs out through GBFacebook with no
				 // handler; no request to the membership service is made.
				 user = null;
				new GBFacebook(activity).logout(null);

			}

		}
		
	}
	
	
}
