/*
 * Shows a sign-in screen that checks the typed user name and password, then either signs in
 * through the membership platform on a worker thread or hands Facebook and LinkedIn sign-in to
 * ThirtyPartyLogin. When a membership sign-in succeeds, it opens a non-cancelable progress dialog
 * and starts a "login" sync. Sync progress arrives as broadcasts, and refreshUIReceiver turns them
 * into messages for two handlers. handlerDialog advances the progress wheel and, on the last step,
 * opens the home screen. syncHandle closes the dialog and shows a localized error, and the
 * receiver and the login-fragment flag in Preferences are both set up in onCreateView and torn
 * down in onDestroyView.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.ProgressWheel;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.ThirtyPartyLogin;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.meltavia.tasklabels.utils.Utils;

/**
 * Every dialog text and button label is looked up through BaseActivity or LanguagePreferences, so
 * the hosting activity must be a BaseActivity or the casts below throw ClassCastException.
 */
public class LoginFragment extends CustomToolBarFragment {
	private LinearLayout facebook_btn;
	private TextView tvSignInFacebook;
	private LinearLayout linkin_btn;
	private TextView tvSignInlinkin;
	private ImageView tvTitle;
	private Button btnCreateAccount;
	private EditText useName;
	private EditText password_et;
	private Button ok_btn;
	private TextView login_content;
	private TextView tvSyncing;
	private TextView tvFindPwd;
	/**
	 * Set by membershipLogin from PlatformManager and then used by the worker thread that performs
	 * the login.
	 */
	GBTasklabelMemberShip taskLabelMemberShip;
	DisplayNameDialog displayNameDialog;
	ProgressDialog displayDialog;
	public static final String ERROR_CODE = "error_code";
	/**
	 * These are the message codes for syncHandle; the receiver also sends the bare value 2 for a
	 * local storage error, which has no named constant.
	 */
	public static final int HANDLER_FAIL_RESULT = 0;
	public static final int HANDLER_SUCCESS_RESULT = 1;
	public static final int HANDLER_FAIL_OUTTIME = 4;
	public static final int HANDLER_ERROR = 3;
	/**
	 * progressWheel and tvSyncing stay null until loadDataDialog builds the sync dialog, and
	 * handlerDialog tests progressWheel before touching either of them.
	 */
	private ProgressWheel progressWheel;
	/**
	 * Created once by loadDataDialog; it is dismissed by syncHandle on any message and again in
	 * onDestroy.
	 */
	private Dialog autoDialog;
	private LanguagePreferences languagePref;
	private RelativeLayout rlBg;
	private InputMethodManager imm;

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_layout;
	}

	@Override
	public boolean isSupportPhysicBackKey() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Builds and shows the sync dialog only while autoDialog is null, so once the field is set,
	 * later calls neither rebuild nor reshow it.
	 */
	public void loadDataDialog() {
		if (autoDialog == null) {
			autoDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
			autoDialog.setCancelable(false);
			autoDialog.setContentView(R.layout.alert_loading);
			progressWheel = (ProgressWheel) autoDialog
					.findViewById(R.id.progressWheel);
			tvSyncing = (TextView) autoDialog.findViewById(R.id.syncing);
			autoDialog.show();
			// Step 0 is sent right away, so the wheel shows its first stage without waiting for a
			// syncStepStart broadcast.
			handlerDialog.sendEmptyMessage(0);

		}
	}

	/**
	 * Handles only broadcasts whose BROADCAST_TYPE is "login". Two different extras are read here,
	 * BROADCAST_CONTENTS for the step name and BROADCAST_CONTENT for the error text, and they
	 * differ by one letter. On a step error, the two listed codes become messages 0 and 1; any
	 * other code travels in msg.obj with HANDLER_ERROR.
	 */
	private BroadcastReceiver refreshUIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String broadType = intent.getStringExtra("BROADCAST_TYPE");
			String broadContent = intent.getStringExtra("BROADCAST_CONTENTS");
			String broadError = intent.getStringExtra("BROADCAST_CONTENT");
			boolean isSuccess = intent.getBooleanExtra("BROADCAST_SUCCESS", false);
			if ("login".equals(broadType)) {
				if (!isSuccess) {
					if ("syncStepError".equals(broadContent)) {
						if ("GB2496001".equals(broadError)) {
							syncHandle.sendEmptyMessage(HANDLER_FAIL_RESULT);
						} else if ("GB2496002".equals(broadError)) {
							syncHandle.sendEmptyMessage(HANDLER_SUCCESS_RESULT);
						} else {
							Message msg = new Message();
							msg.what = HANDLER_ERROR;
							msg.obj = broadError;
							syncHandle.sendMessage(msg);
						}
					} else if ("syncStepError".equals(broadError)) {
						syncHandle.sendEmptyMessage(2);
					} else {
						Message msg = new Message();
						msg.what = HANDLER_ERROR;
						msg.obj = broadError;
						syncHandle.sendMessage(msg);
					}
				} else {
					if ("syncStepStart".equals(broadContent)) {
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
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the fragment. Every message first closes
	 * the sync dialog and then shows a one-button dialog, so any sync failure ends the progress
	 * display.
	 */
	@SuppressLint("HandlerLeak")
	private Handler syncHandle = new Handler() {
		public void handleMessage(Message msg) {
			if(autoDialog!=null&&autoDialog.isShowing()){
				autoDialog.dismiss();
			}
			switch (msg.what) {
			case HANDLER_FAIL_RESULT:
				String ok0 = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				String syncError0 = ((BaseActivity) getActivity())
						.getLanguageValue("GB2496001");
				((BaseActivity) getActivity()).showPublicDialog(null,
						syncError0, ok0, null, null);
				break;
			case HANDLER_SUCCESS_RESULT:
				String HandlerYes = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				String threeLast4Error = ((BaseActivity) getActivity())
						.getLanguageValue("GB2496002");
				((BaseActivity) getActivity()).showPublicDialog(null,
						threeLast4Error, HandlerYes, null, null);
				break;
			case 2:// 本地化存储错误
				String HandlerYes5 = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				String error = ((BaseActivity) getActivity())
						.getLanguageValue("pub_error_database");
				((BaseActivity) getActivity()).showPublicDialog(null, error,
						HandlerYes5, null, null);

				break;
			case HANDLER_ERROR:
				String HandlerYes6 = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				// The error code itself becomes the message when no localized text exists for it;
				// for example, an unknown code "X" is shown as "X".
				String errorCode = (String) msg.obj;
				String errorInfo = ((BaseActivity) getActivity())
						.getLanguageValue(errorCode);

				if (TextUtils.isEmpty(errorInfo) || errorInfo.equals(""))
					errorInfo = errorCode;

				((BaseActivity) getActivity()).showPublicDialog(null,
						errorInfo, HandlerYes6, null, null);

				break;
			default:
				break;
			}
		};
	};

	/**
	 * On every message, all five step labels are fetched again, and then the wheel text, wheel
	 * value and status label are set for that step number. Step numbers above 4 change nothing,
	 * and the handler still reports the message as handled.
	 */
	private Handler handlerDialog = new Handler(new Handler.Callback() {
		private String sync1, sync2, sync3, sync4, sync5;

		@Override
		public boolean handleMessage(Message msg) {
			sync1 = ((BaseActivity) getActivity())
					.getLanguageValue("pub_Sync_Step1");
			sync2 = ((BaseActivity) getActivity())
					.getLanguageValue("pub_Sync_Step2");
			sync3 = ((BaseActivity) getActivity())
					.getLanguageValue("pub_Sync_Step3");
			sync4 = ((BaseActivity) getActivity())
					.getLanguageValue("pub_Sync_Step4");
			sync5 = ((BaseActivity) getActivity())
					.getLanguageValue("pub_Sync_Step5");
			switch (msg.what) {
			case 0:
				// If the sync dialog has not been built yet, the views are left alone and this
				// step's display is lost.
				if (progressWheel != null) {
					progressWheel.setText("30%");
					progressWheel.setProgress(108);
					tvSyncing.setText(sync1);
				}

				break;

			case 1:
				if (progressWheel != null) {
					progressWheel.setText("70%");
					progressWheel.setProgress(254);
					tvSyncing.setText(sync2);
				}

				break;

			case 2:
				if (progressWheel != null) {
					progressWheel.setText("85%");
					progressWheel.setProgress(306);
					tvSyncing.setText(sync3);
				}

				break;

			case 3:
				if (progressWheel != null) {
					progressWheel.setText("95%");
					progressWheel.setProgress(324);
					tvSyncing.setText(sync4);
				}

				break;

			case 4:
				if (progressWheel != null) {
					progressWheel.setText("100%");
					progressWheel.setProgress(360);
					tvSyncing.setText(sync5);

				}
				// 跳转到首页
				if (Utils.isTabletDevice()) {
					gotoPager(HomeActivityPad.class, null);
				} else {
					gotoPager(HomeActivity.class, null);
				}
				getActivity().finish();
				break;
			}

			return true;
		}

	});

	/**
	 * Dismisses the sync dialog so it does not outlive the activity's window.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (autoDialog != null) {
			autoDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Marks the login fragment as showing; onDestroyView clears the same flag.
		Preferences.getInstacne().setOnLoginFrahment(true);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
		// Registering here pairs with unregistering in onDestroyView, so sync broadcasts reach
		// this fragment only while its view exists.
		ApplicationUtil.registerOwnReceiver(getActivity(), refreshUIReceiver, myIntentFilter);
		languagePref = LanguagePreferences.getInstanse(getActivity());
		Log.v("AAAAA", " on LoginFragment");
		initView(view);

		return view;
	}

	/**
	 * Fetches all the localized strings first, then binds each view, sets its text, and attaches
	 * the click listeners.
	 */
	@SuppressLint("ResourceAsColor")
	public void initView(View view) {

		String user = languagePref
				.getPreferenceStringValue("lg_acct_ttf_nor_usremail");
		String password = languagePref
				.getPreferenceStringValue("lg_acct_btn_nor_pwd");
		String ok = languagePref.getPreferenceStringValue("lg_acct_btn_nor_lg");
		String createAccount = languagePref
				.getPreferenceStringValue("intl_btn_nor_crtacc");
		String fistLogin = languagePref
				.getPreferenceStringValue("lg_acct_ttv_nor_fgpwd");
		String faceSignIn = languagePref
				.getPreferenceStringValue("pub_btn_nor_sginfb");
		String linkinSignIn = languagePref
				.getPreferenceStringValue("pub_btn_nor_sginlkn");
		String loginContent = languagePref
				.getPreferenceStringValue("lg_acct_txt_orlogin");

		tvTitle = (ImageView) view.findViewById(R.id.tvTitle);
		tvTitle.setBackgroundResource(Utils.getDrawableIdByName("logo_big"));

		useName = (EditText) view.findViewById(R.id.useName_et);
		useName.setHintTextColor(getResources().getColor(
				R.color.login_text_color));
		useName.setHint(Utils.getSpanString(user));

		password_et = (EditText) view.findViewById(R.id.password_et);
		password_et.setHint(Utils.getSpanString(password));
		password_et.setHintTextColor(getResources().getColor(
				R.color.login_text_color));

		ok_btn = (Button) view.findViewById(R.id.ok_btn);
		ok_btn.setText(ok);

		login_content = (TextView) view.findViewById(R.id.login_content);
		login_content.setText(loginContent);

		btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccout);
		btnCreateAccount.setText(createAccount);

		facebook_btn = (LinearLayout) view.findViewById(R.id.facebook);
		linkin_btn = (LinearLayout) view.findViewById(R.id.linkin);
		// When Preferences reports isBijiBaoApp, the two third-party buttons are hidden with
		// INVISIBLE, so they still take up layout space.
		if (Preferences.getInstacne().isBijiBaoApp()) {
			facebook_btn.setVisibility(View.INVISIBLE);
			linkin_btn.setVisibility(View.INVISIBLE);
		}
		tvFindPwd = (TextView) view.findViewById(R.id.firstLogin);
		tvFindPwd.setText(fistLogin);
		tvFindPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvSignInFacebook = (TextView) view.findViewById(R.id.signInFacebook);
		tvSignInFacebook.setText(faceSignIn);

		tvSignInlinkin = (TextView) view.findViewById(R.id.tvSignInlinkin);
		tvSignInlinkin.setText(linkinSignIn);

		rlBg = (RelativeLayout) view.findViewById(R.id.rlBg);
		// On tablets the background is made transparent, so the panel shows whatever lies behind
		// the centered fragment.
		if (Utils.isTabletDevice()) {
			rlBg.setBackgroundColor(Color.TRANSPARENT);
		}

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Opens the password recovery screen and finishes this activity, so going back does not
		// return here.
		tvFindPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
					
				gotoPager(FindPasswordFragment.class, null);
				getActivity().finish();
			
				
			}
		});

		// A tap makes both fields focusable in touch mode and toggles the soft keyboard, so a
		// second tap can hide the keyboard again.
		useName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
					v.setFocusableInTouchMode(true);
					password_et.setFocusableInTouchMode(true);
					v.setFocusable(true);
					imm.toggleSoftInput(
							InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				
				
			}
		});

		password_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setFocusableInTouchMode(true);
				useName.setFocusableInTouchMode(true);
				v.setFocusable(true);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				
			}
		});

		// Opens registration and finishes this activity, in the same way as the password link.
		btnCreateAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoPager(RegisterFragment.class, null);
				getActivity().finish();
			}
		});

		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String usename = useName.getText().toString().toLowerCase()
						.trim();
				String password = password_et.getText().toString().trim();
				String strCheckUserName = GBTasklabelMemberShip
						.checkUserName(usename);
				String strCheckPassword = GBTasklabelMemberShip
						.checkPassword(password);
				String ok = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				if (strCheckUserName == null
						|| !strCheckUserName.equalsIgnoreCase("GB0000000")) {
					String text = languagePref
							.getPreferenceStringValue("pub_msg_username_length");
					((BaseActivity) getActivity()).showPublicDialog(null, text,
							ok, null, null);
				} else if (!strCheckPassword.equalsIgnoreCase("GB0000000")) {
					String text = languagePref
							.getPreferenceStringValue("pub_msg_password_length");
					((BaseActivity) getActivity()).showPublicDialog(null, text,
							ok, null, null);
				} else {
					// The credentials are stored in Preferences because membershipLogin reads them
					// from there and not from parameters.
					Preferences pref = Preferences.getInstacne();
					pref.setUsernameTemp(usename);
					pref.setPasswordTemp(password);
					login(GBPlatform.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
				}
			}
		});

		// Third-party sign-in clears the stored credentials, so no earlier membership values are
		// left behind.
		facebook_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Preferences pref = Preferences.getInstacne();
				pref.setUsernameTemp("");
				pref.setPasswordTemp("");
				login(GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
			}
		});

		linkin_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Preferences pref = Preferences.getInstacne();
				pref.setUsernameTemp("");
				pref.setPasswordTemp("");
				login(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
			}
		});

	}

	/**
	 * Only the membership type goes through this fragment's own login; every other platform type
	 * is handed to ThirtyPartyLogin along with the activity.
	 */
	private void login(GBPlatform.PLATFORM_TYPE enPlatformType) {
		if (enPlatformType == GBPlatform.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM) {
			membershipLogin();
		} else {
			ThirtyPartyLogin.thrityPartyLogin(enPlatformType, getActivity());
		}

	}

	/**
	 * A thin wrapper; the "login" type passed by membershipLogin is what makes the sync broadcasts
	 * carry the "login" type the receiver filters on.
	 */
	public void startSync(Context context, String syncType) {
		Sync.getInstance(context).startSync(syncType);
	}

	/**
	 * Shows a loading dialog that cannot be cancelled by the user and then starts a new thread for
	 * the login call. Each of the four callbacks hides the loading dialog as its first step, so it
	 * closes whatever the outcome.
	 */
	public void membershipLogin() {
		Preferences pref = Preferences.getInstacne();
		String username = pref.getUsernameTemp();
		String password = pref.getPasswordTemp();
		Dialog dialog_login = ((BaseActivity) getActivity()).showLoadingDialog(
				null, null);
		dialog_login.setCancelable(false);
		dialog_login.setCanceledOnTouchOutside(false);
		taskLabelMemberShip = (GBTasklabelMemberShip) PlatformManager
				.getMembershipInstance();

		new Thread(new Runnable() {

			public void run() {
				taskLabelMemberShip.login(new GBPlatform.GBUserActionHandler() {

					// Only loadDataDialog is posted to the UI thread. Recording the sign-in type,
					// requesting user info with the stored token, and starting the sync all run on
					// the thread that calls onSuccess, and the sync broadcasts then drive the
					// progress dialog.
					public void onSuccess(Object obj) {
						((BaseActivity) getActivity()).hideLoadingDialog();
						((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadDataDialog();
							}
						});
						Preferences.getInstacne().setSuccessLoginType(GBPlatform.PLATFORM_TYPE.GetObject(0));
						// The user-info address is built by appending the getUserInfoUrl string
						// resource to the sync base URL held in Preferences.
						String url = Preferences.getInstacne().getSyncURL() + getActivity().getResources().getString(R.string.getUserInfoUrl);
						Utils.getUseInfoForRegister(url, Preferences.getInstacne().getToken(), false);

						startSync(getActivity(), "login");
					}

					public void onError(String strError) {
						((BaseActivity) getActivity()).hideLoadingDialog();
						// The code "GB0105102" also sets the shared Constants.NEEDACTIVATED flag
						// before the error dialog is shown.
						if (strError.equals("GB0105102")) {
							Constants.NEEDACTIVATED = true;
						}
						((BaseActivity) getActivity()).showErrortDialog(
								strError, null);
					}

					@Override
					public void onTimeout() {
						((BaseActivity) getActivity()).hideLoadingDialog();
						// A timeout shows the localized text for
						// pub_alert_server_unable_to_connect.
						String strTimeout=LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_alert_server_unable_to_connect");
						((BaseActivity) getActivity()).showTimeoutDialog(strTimeout,
								null);
					}

					@Override
					public void onCannel() {
						((BaseActivity) getActivity()).hideLoadingDialog();
						// A cancellation shows the localized text for pub_cancel_login.
						String strCancel=LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_cancel_login");
						((BaseActivity) getActivity()).showCancelDialog(strCancel,
								null);
					}

				}, 0, username, password);
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView, so broadcasts stop arriving once the view
		// is gone.
		getActivity().unregisterReceiver(refreshUIReceiver);
		Preferences.getInstacne().setOnLoginFrahment(false);
	}

	/**
	 * Both button hooks from the base class are left empty, so calls to them have no effect on
	 * this screen.
	 */
	@Override
	protected void disAbleBnt() {
		
	}

	@Override
	protected void ableBnt() {
		
	}

	

}
