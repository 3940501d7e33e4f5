/*
 * Shows the sign-up form, checks the entered username, password and email, and asks for
 * confirmation through the hosting BaseActivity's public dialog. On confirmation it registers the
 * account on a background thread through the membership platform. A successful registration stores
 * the credentials and token in Preferences, requests user info, starts a "normal" sync and opens
 * the phone or tablet home screen before finishing the activity. A broadcast receiver, registered
 * in onCreateView and released in onDestroy, turns "login" sync broadcasts into messages for two
 * handlers: one shows error dialogs, the other moves a progress wheel forward and opens the home
 * screen at the last step. A text watcher on the email field copies the part before '@' into the
 * username field.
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
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Constants;
import com.minetia.common.ProgressWheel;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.ApplicationUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.LUtil;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.ThirtyPartyLogin;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.Timer;

/**
 * Serves as the click listener for the three input fields, the create and back buttons and the two
 * social-login rows wired in init. The username, password and email fields below are written on
 * the UI thread by createAccount and read later by the registration thread started in yesListener.
 */
public class RegisterFragment extends CustomToolBarFragment implements OnClickListener {

    private RelativeLayout rlBg;
    private InputMethodManager imm;
    private EditText etUserName, etPassword, etEmail;
    private TextView tvBack, tvSignInFacebook, tvSignInLinkin, tvOr, tvRegisterTitle;
    private LinearLayout rlFacebook, rlLinkedIn;
    private ImageView tvTitle;
    private int layout_login;
    private Handler hander, activeHandler;
    private Dialog dialog;
    private String resContent;
    private int resTitle;
    public final static int HANDLER_FAIL_RESULT = 0;// 失败
    public final static int HANDLER_SUCCESS_RESULT = 1;// 成功
    public final static int HANDLER_ERROR = 3;// 错误
    Dialog activeDialog;
    Button btnResend;
    private Button btnCreateAccount;
    private TextView tvActiveTitle, tvActiveContent;
    Button btnOk;
    DialogFragment passwordIncorrectDialog;
    DialogFragment userNotExistDialog;
    private LanguagePreferences languagePref;
    private String password;
    private String email;
    private Dialog autoDialog;
    private String username;
    private TextView tvSyncing;// 同步
    private ProgressWheel progressWheel;
    private ProgressDialog progressDialog;
    Timer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads languagePref for every label. Fetching it here works because onCreate runs
        // before onCreateView in the fragment lifecycle.
        languagePref = LanguagePreferences.getInstanse(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The receiver is registered before the view exists, so sync broadcasts with this action
        // are caught for the fragment's whole life until onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
        ApplicationUtil.registerOwnReceiver(getActivity(), refreshUIReceiver, myIntentFilter);

        // init needs the view returned by the superclass, so it runs only after
        // super.onCreateView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init(view);
        return view;
    }

    public void init(View view) {
        // Every visible label comes from LanguagePreferences by key, not from string resources, so
        // the texts follow the language stored there.
        String title = languagePref.getPreferenceStringValue("crt_acct_top_title");
        String email = languagePref.getPreferenceStringValue("crt_acct_ttf_nor_email");
        String userName = languagePref.getPreferenceStringValue("crt_acct_ttf_nor_usrname");
        String passWord = languagePref.getPreferenceStringValue("crt_acct_ttf_nor_pwd");
        String account = languagePref.getPreferenceStringValue("crt_acct_btn_nor_crtacc");
        String or = languagePref.getPreferenceStringValue("crt_acct_ttv_nor_or");
        String back = languagePref.getPreferenceStringValue("pub_btn_nor_back");
        String signFacebook = languagePref.getPreferenceStringValue("pub_btn_nor_sginfb");
        String signLinkin = languagePref.getPreferenceStringValue("pub_btn_nor_sginlkn");

        tvSignInFacebook = (TextView) view.findViewById(R.id.tvSignInFacebook);
        tvSignInLinkin = (TextView) view.findViewById(R.id.tvSignInLinkin);
        tvOr = (TextView) view.findViewById(R.id.etOr);// or
        tvTitle = (ImageView) view.findViewById(R.id.tvTitle);
        tvRegisterTitle = (TextView) view.findViewById(R.id.register_title);
        etUserName = (EditText) view.findViewById(R.id.etUserName);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccount);
        tvBack = (TextView) view.findViewById(R.id.login_back);
        // Underlines the back link by setting the underline flag on its text paint.
        tvBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rlFacebook = (LinearLayout) view.findViewById(R.id.facebook);
        rlLinkedIn = (LinearLayout) view.findViewById(R.id.linkin);
        // In the Bijibao build the Facebook and LinkedIn rows and the "or" separator are hidden
        // together, so no stray separator is left behind.
        if (Preferences.getInstacne().isBijiBaoApp()) {
            rlFacebook.setVisibility(View.GONE);
            rlLinkedIn.setVisibility(View.GONE);
            tvOr.setVisibility(View.GONE);
        }

        rlBg = (RelativeLayout) view.findViewById(R.id.rlBg);
        tvTitle.setBackgroundResource(Utils.getDrawableIdByName("logo_big"));

        tvOr.setText(or);// or
        tvRegisterTitle.setText(title);

        // Hints are set as spans from Utils.getSpanString, with a shared hint colour for all three
        // fields.
        etEmail.setHintTextColor(getResources().getColor(R.color.login_text_color));
        etEmail.setHint(Utils.getSpanString(email));

        etUserName.setHintTextColor(getResources().getColor(R.color.login_text_color));
        etUserName.setHint(Utils.getSpanString(userName));

        etPassword.setHintTextColor(getResources().getColor(R.color.login_text_color));
        etPassword.setHint(Utils.getSpanString(passWord));

        btnCreateAccount.setText(account);
        tvBack.setText(back);
        tvSignInFacebook.setText(signFacebook);
        tvSignInLinkin.setText(signLinkin);

        // On tablets the background is made transparent, presumably so the fragment blends into
        // the centre pane that getFragmentPadUIPostion requests.
        if (Utils.isTabletDevice())
            rlBg.setBackgroundColor(Color.TRANSPARENT);

        // onClick uses imm to toggle or hide the soft keyboard.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        etUserName.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        etEmail.setOnClickListener(this);

        btnCreateAccount.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        rlFacebook.setOnClickListener(this);
        rlLinkedIn.setOnClickListener(this);

        layout_login = R.layout.info_dialog_green;

        // On HANDLER_SUCCESS_RESULT this handler clears the form, dismisses the dialog, opens the
        // home screen and finishes the activity. On message 2 it dismisses the dialog and toasts
        // resContent; other codes are ignored.
        hander = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_SUCCESS_RESULT:// 成功
                        etUserName.setText("");
                        etPassword.setText("");
                        etEmail.setText("");
                        dialog.dismiss();

                        if (Utils.isTabletDevice())
                            gotoPager(HomeActivityPad.class, null);
                        else
                            gotoPager(HomeActivity.class, null);
                        // Finishing the hosting activity takes the sign-up screen off the back
                        // stack once the home screen is open.
                        getActivity().finish();
                        break;
                    case 2:
                        dialog.dismiss();
                        Toast.makeText(getActivity(), resContent, 1).show();
                        break;
                }
            }
        };

        // Only forwards to the base Handler.handleMessage, which does nothing, so messages sent
        // here have no effect.
        activeHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // The watcher is attached last, after etEmail and etUserName have been looked up, because
        // it writes into etUserName.
        etEmail.addTextChangedListener(textWatcher);
    }

    /**
     * Fills the username from the email as the user types. Only afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String emialStr = etEmail.getText().toString();
            // Empty text is skipped, and so is text without '@', so a username already typed stays
            // as it is until an '@' shows up.
            if (emialStr != null && !emialStr.equals("")) {
                if (emialStr.contains("@")) {
                    // Takes everything before the first '@'. For example, "abc" followed by '@'
                    // and a domain gives "abc", and a leading '@' gives an empty username. This
                    // runs on every edit after the '@', so it overwrites whatever the user typed
                    // into the username field.
                    String temp = emialStr.substring(0, emialStr.indexOf("@"));
                    etUserName.setText(temp);
                }
            }
        }
    };

    /**
     * Turns "login" sync broadcasts into handler messages: failures go to syncHandle and progress
     * steps go to handlerDialog.
     */
    private BroadcastReceiver refreshUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Two separate extras are read, "BROADCAST_CONTENTS" (the step) and
            // "BROADCAST_CONTENT" (the error code). The success flag defaults to false when it is
            // missing.
            String broadType = intent.getStringExtra("BROADCAST_TYPE");
            String broadContent = intent.getStringExtra("BROADCAST_CONTENTS");
            String broadError = intent.getStringExtra("BROADCAST_CONTENT");
            boolean isSuccess = intent.getBooleanExtra("BROADCAST_SUCCESS", false);
            if ("login".equals(broadType)) {
                if (!isSuccess) {
                    // A failure whose step is "syncStepError" picks a dialog by error code:
                    // GB2496001 becomes message 0 and GB2496002 becomes message 1. Any other code
                    // sends nothing.
                    if ("syncStepError".equals(broadContent)) {
                        if ("GB2496001".equals(broadError)) {
                            syncHandle.sendEmptyMessage(0);
                        } else if ("GB2496002".equals(broadError)) {
                            syncHandle.sendEmptyMessage(1);
                        }
                    } else if ("syncStepError".equals(broadError)) {
                        syncHandle.sendEmptyMessage(2);
                    }
                } else {
                    // Success steps map in order to handlerDialog messages 0 to 4. Unknown step
                    // names are ignored.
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
     * Shows one OK-only public dialog per sync error code. It uses localized texts keyed by the
     * error code, or by "pub_error_database" for message 2.
     */
    @SuppressLint("HandlerLeak")
    private Handler syncHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Any automatic dialog still on screen is dismissed first, so the error dialog does
            // not stack on top of it.
            if (autoDialog != null && autoDialog.isShowing()) {
                autoDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // 普通提示
                    String ok0 = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
                    String syncError0 = ((BaseActivity) getActivity()).getLanguageValue("GB2496001");
                    ((BaseActivity) getActivity()).showPublicDialog(null, syncError0, ok0, null, null);
                    break;
                case 1:
                    // 普通提示
                    String ok1 = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
                    String outOfStackSpace = ((BaseActivity) getActivity()).getLanguageValue("GB2496002");
                    ((BaseActivity) getActivity()).showPublicDialog(null, outOfStackSpace, ok1, null, null);
                    break;
                case 2:
                    // 普通提示
                    String ok = ((BaseActivity) getActivity()).getLanguageValue("pub_btn_nor_ok");
                    String syncFail = ((BaseActivity) getActivity()).getLanguageValue("pub_error_database");
                    ((BaseActivity) getActivity()).showPublicDialog(null, syncFail, ok, null,
                            null);
                    break;
            }
        }
    };

    /**
     * Hands the sync type to the shared Sync instance for this context. The success path calls it
     * with "normal".
     */
    public void startSync(Context context, String syncType) {

        Sync.getInstance(context).startSync(syncType);
    }

    @Override
    public void onClick(View v) {

        // For the edit fields, it makes the other fields focusable in touch mode, makes the tapped
        // view focusable and toggles the soft keyboard with the forced-show flag.
        switch (v.getId()) {

            case R.id.etUserName:
                etPassword.setFocusableInTouchMode(true);
                etEmail.setFocusableInTouchMode(true);
                v.setFocusable(true);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            case R.id.etPassword:
                etUserName.setFocusableInTouchMode(true);
                etEmail.setFocusableInTouchMode(true);
                v.setFocusable(true);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            case R.id.etRePassword:
                etUserName.setFocusableInTouchMode(true);
                etPassword.setFocusableInTouchMode(true);
                etEmail.setFocusableInTouchMode(true);
                v.setFocusable(true);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            case R.id.etEmail:
                etUserName.setFocusableInTouchMode(true);
                etPassword.setFocusableInTouchMode(true);
                v.setFocusable(true);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                break;

            case R.id.btnCreateAccount:
                // The keyboard is hidden before validation, so the toasts and the confirmation
                // dialog are not covered.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                createAccount();

                break;

            case R.id.login_back:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Goes back to the login screen through the same gotoPager navigation that is used
                // for the home screens.
                gotoPager(LoginFragment.class, null);
                break;

            case R.id.facebook:// Facebook
                // Facebook and LinkedIn sign-in are handed off to ThirtyPartyLogin together with
                // the hosting activity.
                ThirtyPartyLogin.thrityPartyLogin(GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, getActivity());
                break;
            case R.id.linkin:// LinkedIn
                ThirtyPartyLogin.thrityPartyLogin(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM, getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure with a long toast (the literal 1
     * equals Toast.LENGTH_LONG). Only when every check passes does it show the confirmation
     * dialog. The values it stores in fields are the ones yesListener later sends to the server.
     */
    public void createAccount() {

        // The username is lowercased before the checks, so both the length and the pattern are
        // applied to the lowercased form that gets registered.
        username = etUserName.getText().toString().toLowerCase();
        password = etPassword.getText().toString();
        email = etEmail.getText().toString();

        // Both username and password must be 6 to 20 characters long inclusive. For example,
        // "Abc12" has 5 characters and gets the username-length toast.
        if (username.length() < 6 || username.length() > 20) {
            String text = languagePref.getPreferenceStringValue("pub_msg_username_length");
            Toast.makeText(getActivity(), text, 1).show();
        } else if (!Utils.userNameMatcher(username)) {
            String text = languagePref.getPreferenceStringValue("pub_msg_username_valid");
            Toast.makeText(getActivity(), text, 1).show();
        } else if (password.length() < 6 || password.length() > 20) {
            String text = languagePref.getPreferenceStringValue("pub_msg_password_length");
            Toast.makeText(getActivity(), text, 1).show();
        } else if (email.length() != email.trim().length()) {
            String text = languagePref.getPreferenceStringValue("pub_msg_email_valid");
            Toast.makeText(getActivity(), text, 1).show();
        } else if (!Utils.getEmail(email.trim())) {
            String text = languagePref.getPreferenceStringValue("pub_msg_email_valid");
            Toast.makeText(getActivity(), text, 1).show();
        } else {
            // The localized template is filled with the username plus a newline, so the
            // confirmation question shows the name on its own line.
            String title = String.format(languagePref.getPreferenceStringValue("crt_acct_msg_register"), username + "\n");
            String content = "";
            String cancel = languagePref.getPreferenceStringValue("pub_btn_nor_cancel");
            String yes = languagePref.getPreferenceStringValue("pub_confirm");
            // The public dialog reports the user's choice through this handler: message 0 runs the
            // cancel path and message 2 runs the registration path. Any other code does nothing.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            new cancelListener().onClick(null);
                            break;
                        case 2:
                            new yesListener().onClick(null);
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            ((BaseActivity) getActivity()).showPublicDialog(title, content, cancel,
                    yes, handler);
        }
    }

    /**
     * Records "SignUpCancel" as the last button id in Preferences and dismisses the dialog only if
     * one has been set.
     */
    public class cancelListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Preferences.getInstacne().setButtonId("SignUpCancel");
            if (dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Registers the account. The UI thread shows a loading dialog, and a worker thread then calls
     * the membership platform, whose callbacks either report the problem or log the user in and
     * move on.
     */
    public class yesListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The loading dialog cannot be cancelled by back or by touching outside, so it stays
            // up until a callback hides it.
            Dialog dialog_login = ((BaseActivity) getActivity()).showLoadingDialog(null, null);
            dialog_login.setCancelable(false);
            dialog_login.setCanceledOnTouchOutside(false);

            new Thread(new Runnable() {

                @Override
                public void run() {

                    // The shared membership instance is cast to the Tasklabel type and given a
                    // fresh GBUserInfo built from the fields set in createAccount.
                    final GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
                    GBUserInfo userInfo = new GBUserInfo();
                    userInfo.setUserName(username);
                    userInfo.setPassword(password);
                    userInfo.setEmail(email);
                    membership.setUserInfo(userInfo);
                    membership.regist(false, 1, 1, new GBPlatform.GBUserActionHandler() {

                        @Override
                        public void onTimeout() {
                            ((BaseActivity) getActivity()).hideLoadingDialog();
                            String strTimeout = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_alert_server_unable_to_connect");
                            ((BaseActivity) getActivity()).showTimeoutDialog(strTimeout, null);
                        }

                        @Override
                        public void onSuccess(Object regisObj) {
                            Preferences.getInstacne().setButtonId("ToActivate");
                            Preferences.getInstacne().setUsernameTemp(username);
                            Preferences.getInstacne().setPasswordTemp(password);
                            Preferences.getInstacne().setUsername(username);
                            Preferences.getInstacne().setPassword(password);
                            Preferences.getInstacne().setToken(membership.getToken());
                            Preferences.getInstacne().setSuccessLoginType(GBPlatform.PLATFORM_TYPE.GetObject(0));
                            Preferences.getInstacne().setLoginType(GBPlatform.PLATFORM_TYPE.GetObject(0));

                            // The user-info address is the sync base URL from Preferences plus the
                            // path from resources. It is requested with the token that was just
                            // stored.
                            String url = Preferences.getInstacne().getSyncURL() + getActivity().getResources().getString(R.string.getUserInfoUrl);
                            Utils.getUseInfoForRegister(url, Preferences.getInstacne().getToken(), false);
                            startSync(getActivity(), "normal");

                            ((BaseActivity) getActivity()).hideLoadingDialog();
                            ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    etUserName.setText("");
                                    etPassword.setText("");
                                    etEmail.setText("");

                                    if (Utils.isTabletDevice())
                                        gotoPager(HomeActivityPad.class, null);
                                    else
                                        gotoPager(HomeActivity.class, null);
                                    getActivity().finish();
                                }
                            });

                        }

                        @Override
                        public void onError(final String strError) {
                            ((BaseActivity) getActivity()).hideLoadingDialog();
                            ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), ((BaseActivity) getActivity()).getErrorLanguageValue(strError), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onCannel() {
                            ((BaseActivity) getActivity()).hideLoadingDialog();
                            String strCancel = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("");
                            ((BaseActivity) getActivity()).showCancelDialog(strCancel, null);
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * On phones the fragment takes the screen on its own; on tablets it is placed in the centre
     * position.
     */
    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
    }

    @Override
    protected void ableBnt() {

    }

    @Override
    protected void disAbleBnt() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView, so no broadcast reaches this fragment
        // after it is destroyed.
        getActivity().unregisterReceiver(refreshUIReceiver);
    }

    /**
     * Runs a resend countdown: msg.what carries the remaining seconds. For example, a message with
     * what 5 disables btnResend and labels it with the resend text followed by "(5" and the suffix
     * from LUtil.setString. A message of 0 or less enables the button again, restores the plain
     * label and cancels timer.
     */
    Handler ResendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String resend = getString(R.string.active_btn_normal);

            if (msg.what > 0) {
                btnResend.setEnabled(false);
                btnResend.setText(resend + "(" + msg.what + LUtil.setString("s)", "秒)"));
            } else {
                btnResend.setEnabled(true);
                btnResend.setText(resend);
                timer.cancel();
            }

        }

    };

    /**
     * Shows sync progress for broadcast steps 0 to 4 by setting the wheel's percentage text, its
     * progress value and a localized step label. Step 4 also opens the home screen and finishes
     * the activity.
     */
    private Handler handlerDialog = new Handler(new Handler.Callback() {
        private String step0;
        private String step1;
        private String step2;
        private String step3;
        private String step4;

        @Override
        public boolean handleMessage(Message msg) {
            // All five step labels are looked up again on every message, even though each message
            // uses only one of them.
            step0 = ((BaseActivity) getActivity()).getLanguageValue("pub_Sync_Step1");
            step1 = ((BaseActivity) getActivity()).getLanguageValue("pub_Sync_Step2");
            step2 = ((BaseActivity) getActivity()).getLanguageValue("pub_Sync_Step3");
            step3 = ((BaseActivity) getActivity()).getLanguageValue("pub_Sync_Step4");
            step4 = ((BaseActivity) getActivity()).getLanguageValue("pub_Sync_Step5");
            switch (msg.what) {
                // 进度条1
                case 0:
                    // The wheel and label are updated only if progressWheel exists, so steps that
                    // arrive before it is set are skipped without failing.
                    if (progressWheel != null) {
                        progressWheel.setText("30%");
                        // Progress values appear to be on a 0 to 360 scale: 108 is 30% of 360,
                        // matching the text, and step 4 sets the full 360.
                        progressWheel.setProgress(108);
                        tvSyncing.setText(step0);
                    }
                    break;
                // 进度2
                case 1:
                    if (progressWheel != null) {
                        progressWheel.setText("70%");
                        progressWheel.setProgress(254);
                        tvSyncing.setText(step1);
                    }
                    break;
                // 3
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
                        progressWheel.setProgress(324);
                        tvSyncing.setText(step3);
                    }
                    break;
                case 4:
                    if (progressWheel != null) {
                        progressWheel.setText("100%");
                        progressWheel.setProgress(360);
                        tvSyncing.setText(step4);
                    }
                    // Navigation in step 4 sits outside the null check, so the home screen opens
                    // even when no progress wheel exists.
                    if (Utils.isTabletDevice())
                        gotoPager(HomeActivityPad.class, null);
                    else
                        gotoPager(HomeActivity.class, null);
                    getActivity().finish();
                    break;
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called afterwards.
            return true;
        }
    });

}
