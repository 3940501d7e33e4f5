/*
 * Runs the password-recovery screen: the user types an account name or email address, and the
 * membership platform is asked to handle recovery for it. On submit, input containing "@" goes
 * straight to findPwd. Any other input must be 6 to 20 characters long, or a localized toast is
 * shown instead. findPwd shows a loading dialog and calls findPassword on a new thread. Its
 * callbacks store the resulting public dialog in the shared dialog field, which the two Handlers
 * dismiss when they receive message code 1; the success handler then also goes back. The
 * underlined back button switches to LoginFragment.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Constants;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

/**
 * 找回密碼
 */
public class FindPasswordFragment extends CustomToolBarFragment {

    private Button btnSubmit, btnBack;
    /**
     * Field whose text is sent to findPassword; despite the name it holds the account name or
     * email, and it is read both by the submit listener and again inside findPwd.
     */
    private EditText etPwd;
    private LanguagePreferences languagePref;

    private Toast toast;
    private RelativeLayout rlBg;
    /**
     * Loading dialog opened by findPwd; onSuccess and onError dismiss it directly, while onTimeout
     * and onCannel close it through hideLoadingDialog instead.
     */
    Dialog dialog_login;

    InputMethodManager imm;

    /**
     * Holds the last public dialog created by a findPassword callback, so that handler and
     * successHandler can dismiss it later.
     */
    DialogFragment dialog;

    /**
     * title and content are overwritten by whichever callback fires, just before they are passed
     * to showPublicDialog.
     */
    private String title = "";
    private String content = "";
    /**
     * Snapshot of the input taken on the UI thread in findPwd, so the worker thread reads a fixed
     * string rather than the EditText.
     */
    private String user = "";

    @Override

    protected int getLayoutId() {
        return R.layout.find_pwd_fargment;
    }


    /**
     * On phones this screen stands alone; on tablets it is placed in the centre position.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId, so the findViewById calls below
        // search that layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        etPwd = (EditText) view.findViewById(R.id.etPassword);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnBack = (Button) view.findViewById(R.id.btnBack);

        // Must come after the three fields are assigned, because initView sets the hint and the
        // texts on etPwd, btnSubmit and btnBack.
        initView(view);
        this.btnBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        languagePref = LanguagePreferences.getInstanse(getActivity());

        rlBg = (RelativeLayout) view.findViewById(R.id.rlBg);

        // On tablets the full-screen background is made transparent.
        if(Utils.isTabletDevice()){
            rlBg.setBackgroundColor(Color.TRANSPARENT);
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etPwd.getText().toString();

                // Example: "a@b" (3 characters) passes because it contains "@"; "abc" fails the
                // 6-to-20 check and shows the toast; "abcdef" passes; a 21-character name fails.
                if (userName.contains("@")) {
                    //邮箱登陆不验证长度
                    findPwd();
                } else
                    if (userName.length() >= 6 && userName.length() <= 20) {
                        //账号名称长度验证
                        findPwd();
                    } else {
                        // This local content shadows the field of the same name; only the toast
                        // uses it.
                        String content = languagePref.getPreferenceStringValue("pub_msg_username_length");
                        toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                // The keyboard is hidden after every submit tap, whether or not validation passed.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(btnSubmit.getWindowToken(), 2);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPager(LoginFragment.class, null);
            }
        });
        return view;
    }

    //查找密碼方法,
    public void findPwd() {
        // The loading dialog is shown on the UI thread before the worker thread starts.
        String sync = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_Sync_Step2");
        dialog_login = ((BaseActivity) getActivity()).showLoadingDialog(sync, null);

        user = etPwd.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast throws ClassCastException if the platform manager returns a different
                // membership type.
                GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();

                membership.findPassword(user, new GBPlatform.GBUserActionHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        dialog_login.dismiss();
                        title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fg_pw_title_send_email");
                        content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fg_pw_msg_send_email");
                        String ok = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
                        // successHandler is passed so that acknowledging the "email sent" dialog
                        // also leaves this screen.
                        dialog = ((BaseActivity) getActivity()).showPublicDialog(title, content, ok, null, successHandler);
                    }

                    @Override
                    public void onError(String strError) {

                        dialog_login.dismiss();
                        title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tl_sys_msg");
                        content = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fg_pw_msg_input_not_exist");
                        String ok = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
                        // The plain handler only dismisses the dialog, so the user stays here to
                        // correct the input.
                        dialog = ((BaseActivity) getActivity()).showPublicDialog(title, content, ok, null, handler);
                    }

                    @Override
                    public void onTimeout() {
                        ((BaseActivity) getActivity()).hideLoadingDialog();
                        String strTimeout = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_alert_server_unable_to_connect");
                        ((BaseActivity) getActivity()).showTimeoutDialog(strTimeout, null);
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

    /**
     * Loads each visible label from LanguagePreferences by key and applies it; the hint goes
     * through Utils.getSpanString before it is set.
     */
    private void initView(View view) {
        String strTitle = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("rst_ps_ttv_nor_title");
        String strDes = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("rst_ps_ttv_nor_dsp");
        String strUser = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("rst_ps_ttf_nor_usrem");
        String strSubmit = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("rst_ps_btn_nor_sub");
        String strBack = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back");
        String strTryLater = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("rst_ps_btn_nor_resub");

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvTip = (TextView) view.findViewById(R.id.tvTip);

        tvTitle.setText(strTitle);
        tvTip.setText(strDes);

        etPwd.setHint(Utils.getSpanString(strUser));
        etPwd.setHintTextColor(getResources().getColor(R.color.login_text_color));
        btnSubmit.setText(strSubmit);
        btnBack.setText(strBack);
    }

    /**
     * The base-class hooks for disabling and enabling buttons are left empty on this screen.
     */
    @Override
    protected void disAbleBnt() {

    }

    @Override
    protected void ableBnt() {

    }

    /**
     * Handles replies from the error dialog: code 1 dismisses it, and every other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Handles replies from the success dialog: code 1 dismisses it and calls goBack. If dialog is
     * null, no navigation happens.
     */
    private Handler successHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                        goBack();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
