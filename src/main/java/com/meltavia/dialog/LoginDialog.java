/*
 * Builds a non-cancelable login dialog from login_layout that offers username and password entry
 * plus facebook and linkin buttons. Each route writes temporary credentials to the Preferences
 * singleton and then calls login. login hands the membership type to membershipLogin and every
 * other type to thirdPartLogin. The two field listeners only adjust focus and toggle the soft
 * keyboard.
 */
package com.meltavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.common.platforms.GBPlatform;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;

public class LoginDialog extends Dialog {
	private EditText useName; 
	private EditText password_et; 
	private TextView back; 
	private Button ok_btn; 
	private LinearLayout facebook_btn;
	private LinearLayout linkin_btn;
	/**
	 * Obtained from the constructor's context and shared by both field click listeners.
	 */
	private InputMethodManager imm;
	public LoginDialog(Context context,int themeId) {
		super(context,themeId);
		this.setContentView(R.layout.login_layout);
		useName = (EditText) findViewById(R.id.useName_et);
		password_et= (EditText) findViewById(R.id.password_et);
		back = (TextView) findViewById(R.id.login_back);
		ok_btn = (Button) findViewById(R.id.ok_btn) ;
		facebook_btn = (LinearLayout) findViewById(R.id.facebook);
		linkin_btn = (LinearLayout) findViewById(R.id.linkin);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With cancel turned off, the back key and outside touches don't close the dialog; the
		// back text view calls dismiss directly instead.
		this.setCancelable(false);
		useName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks both fields focusable in touch mode and then toggles the keyboard, so a
				// second click hides the keyboard again rather than showing it.
				v.setFocusableInTouchMode(true);
				password_et.setFocusableInTouchMode(true);
				v.setFocusable(true);  
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,InputMethodManager.SHOW_IMPLICIT);
				
			}
		});
		
		password_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setFocusableInTouchMode(true);
				useName.setFocusableInTouchMode(true);
				v.setFocusable(true);  
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,InputMethodManager.SHOW_IMPLICIT);
				
			}
		});
		
		
		
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}});
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The username is lowercased but not trimmed, while the password is trimmed but
				// keeps its case.
				String usename = useName.getText().toString().toLowerCase();
				String password = password_et.getText().toString().trim();
				String strCheckUserName = GBTasklabelMemberShip.checkUserName(usename);
				String strCheckPassword = GBTasklabelMemberShip.checkPassword(password);
                // Login proceeds only when both checks return the code GB0000000, compared
                // case-insensitively; any other result leaves the dialog open and does nothing.
                if (strCheckUserName.equalsIgnoreCase("GB0000000") &&
                	strCheckPassword.equalsIgnoreCase("GB0000000")){
                	Preferences pref =  Preferences.getInstacne();
                	pref.setUsernameTemp(usename);
                	pref.setPasswordTemp(password);
    				login(GBPlatform.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
                }
				
			}
		});
		
		facebook_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Preferences pref =  Preferences.getInstacne();
            	// The credentials are blanked so values from an earlier membership attempt are not
            	// left in Preferences for a third-party login.
            	pref.setUsernameTemp("");
            	pref.setPasswordTemp("");
				login(GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
			}
		});
		
		linkin_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Preferences pref =  Preferences.getInstacne();
            	pref.setUsernameTemp("");
            	pref.setPasswordTemp("");
				login(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
			}
		});
		
		
		
	}
	
	
	
	/**
	 * Routes by platform type alone: the membership type goes to membershipLogin, and every other
	 * value, including the facebook and linkin types, goes to thirdPartLogin.
	 */
	private void login(GBPlatform.PLATFORM_TYPE enPlatformType) {
		 if (enPlatformType == GBPlatform.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM){
			 membershipLogin();//membership login
		 }else {
			 thirdPartLogin(enPlatformType);
		 }
	}

	/**
	 * Both hooks are public with empty bodies here, so any work happens only where they are
	 * overridden.
	 */
	public void membershipLogin(){}
	public void thirdPartLogin(GBPlatform.PLATFORM_TYPE enPlatformType){}
}
