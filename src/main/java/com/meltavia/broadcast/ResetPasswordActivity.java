/*
 * Lets the user enter a new password for the stored username and logs in again with it. A password
 * of 6 to 21 characters is saved to Preferences first. A membership login then runs on a worker
 * thread, reading the username and password back from Preferences. Success closes the screen.
 * Timeout and error show a dialog with an OK button, and cancel shows a cancel dialog. A password
 * of any other length saves nothing and shows a validation message instead.
 */
package com.meltavia.broadcast;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;

public class ResetPasswordActivity extends BaseActivity
{

    private TextView tvTitle;
    private TextView tvTip;
    private EditText etNewPassword;
    private TextView tvCancel;
    private TextView tvSave;

    @Override
    protected void refreshUI(boolean isChangedTheme) {
        
    }

    @Override
    protected int getLayoutId() {
       
        return R.layout.reset_password_layout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // These lookups must come after super.onCreate, since findViewById only searches a content
        // view that is already set.
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvTip=(TextView) findViewById(R.id.tvTip);
        etNewPassword=(EditText) findViewById(R.id.etNewPassword);
        tvCancel=(TextView) findViewById(R.id.tvCancel);
        tvSave=(TextView) findViewById(R.id.tvSave);
        
        String title=LanguagePreferences.getInstanse(this).getPreferenceStringValue("rpp_title");
        String tip=LanguagePreferences.getInstanse(this).getPreferenceStringValue("rpp_message");
        // The localized message is a format pattern with the username as its argument; for
        // example, "Reset for %s" with username "user1" gives "Reset for user1".
        tip=String.format(tip,Preferences.getInstacne().getUsername());
        String cancelStr=LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_btn_nor_cancel");
        String saveStr=LanguagePreferences.getInstanse(this).getPreferenceStringValue("pub_btn_nor_save");
        
        tvTitle.setText(title);
        tvTip.setText(tip);
        tvCancel.setText(cancelStr);
        tvSave.setText(saveStr);
        
        tvCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        tvSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String password=etNewPassword.getText().toString();
                // The bounds are inclusive: 5 characters fail, 6 and 21 pass, 22 fails.
                if(password!=null&&password.length()>=6&&password.length()<=21)
                {
                    // The password is saved before login because the login call below reads it
                    // back from Preferences, not from this local variable.
                    Preferences.getInstacne().setPassword(password);
                    Preferences.getInstacne().getLoginType();
                    // Declared final so the anonymous Runnable and handler below can capture it.
                    final GBTasklabelMemberShip taskLabelMemberShip=(GBTasklabelMemberShip)PlatformManager.getMembershipInstance();
                    
                    // Login runs off the UI thread so the click handler returns immediately.
                    new Thread(new Runnable(){

                        @Override
                        public void run() {
                            // Passes the handler, 0, and the username and password just stored in
                            // Preferences.
                            taskLabelMemberShip.login(new GBPlatform.GBUserActionHandler() {
                                
                                @Override
                                public void onTimeout()
                                {
                                    // On timeout the activity stays open with a server-unreachable
                                    // message, so the user can press Save again.
                                    String strTimeout=LanguagePreferences.getInstanse(getApplicationContext()).getPreferenceStringValue("pub_alert_server_unable_to_connect");
                                    String okay=LanguagePreferences.getInstanse(getApplicationContext()).getPreferenceStringValue("pub_btn_nor_ok");
                                    showPublicDialog(null, strTimeout, okay, null, null);
                                }
                                
                                @Override
                                public void onSuccess(Object data)
                                {
                                    // finish() is posted to the UI thread because this callback
                                    // may arrive on the worker thread.
                                    runOnUiThread(new Runnable(){

                                        @Override
                                        public void run()
                                        {
                                            finish(); 
                                        }});
                                }
                                
                                @Override
                                public void onError(String strError)
                                {
                                    // The raw error string is mapped through getErrorLanguageValue
                                    // to localized text before it is shown.
                                    String strTimeout=getErrorLanguageValue(strError);
                                    String okay=LanguagePreferences.getInstanse(getApplicationContext()).getPreferenceStringValue("pub_btn_nor_ok");
                                    showPublicDialog(null, strTimeout, okay, null, null);
                                }
                                
                                @Override
                                public void onCannel()
                                {
                                    // Shows the localized cancel-login text; the screen stays
                                    // open.
                                    String strCancel=LanguagePreferences.getInstanse(getApplicationContext()).getPreferenceStringValue("pub_cancel_login");
                                    showCancelDialog(strCancel, null);
                                }
                            }, 0, Preferences.getInstacne().getUsername(),Preferences.getInstacne().getPassword());
                        }}).start();
                    
                    
                   
                } else 
                {
                    // Strings come from the application context; nothing is saved and no login
                    // starts.
                    String text=LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_msg_password_valid");
                    String ok=LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_btn_nor_ok");
                    showPublicDialog(null, text, ok, null, null);
                }
            }
        
        });
    }
}
