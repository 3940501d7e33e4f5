/*
 * Drives a four-digit passcode screen as a TextWatcher: each edit lights one dot per typed
 * character, and the fourth character triggers the action for the current mode. Modes come from
 * Preferences at construction: setting a first passcode when protection is off, changing it,
 * deleting it, or checking in. Changing moves into a reset mode once the old code is verified.
 * Setting and resetting take two entries, keeping the first as the temporary passcode in
 * Preferences and comparing the second against it. Each success ends with the Xxx callback, so
 * setXxx must be called before a fourth character is typed.
 */
package com.minetia.dialpad;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class PasscodeWatcher implements TextWatcher{ 
	private static final String TAG = "PasscodeWatcher";
	private EditText etPasscode;
	private TextView tvInfo;
	private TextView tvTitleInfo;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private Context context;
	boolean isFromBackGround;
	private String currentUser;
	private String strList;
	private boolean isProtect;
	/**
	 * Only set by changePasscode once the old passcode is verified; the constructor leaves it
	 * false.
	 */
	private boolean isResetting;
	private boolean isChangePasscode;
	private boolean isDeltePasscode;
	private String tempPassword;
	/**
	 * Called on each successful path to close the screen; stays null until setXxx is called.
	 */
	private Xxx finishCallback;
	
	public static final String TEMP_PASSWORD = "temp_password";

	public PasscodeWatcher(EditText etPasscode, ImageView iv1,
			ImageView iv2, ImageView iv3, ImageView iv4, TextView tvTitleInfo,
			TextView tvInfo, Context context,
			boolean isFromBackGround) {
		this.etPasscode = etPasscode;
		this.tvInfo = tvInfo;
		this.tvTitleInfo = tvTitleInfo;
		this.iv1 = iv1;
		this.iv2 = iv2;
		this.iv3 = iv3;
		this.iv4 = iv4;
		this.context = context;
		this.isFromBackGround = isFromBackGround;
		// Protection off selects the set-new-passcode flow, which afterTextChanged checks before
		// every other mode.
		isProtect = Preferences.getInstacne().getIsProtect();
		Constants.CONFIG_LOCK_PASSCODE_STATUS enStatus = Preferences.getInstacne().getConfigPasscodeUIStatus();
		isChangePasscode = false;
		isDeltePasscode = false;
		// Change and delete flags cannot both be set here, because enStatus equals only one value.
		if(enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS){
			isChangePasscode = true;
		}
		if(enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL){
			isDeltePasscode = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Lengths above four match no branch, so the dots keep showing four filled.
		if(s.length() == 0){
			setBackground(0);
		} else if(s.length() == 1){
			setBackground(1);
		} else if(s.length() == 2){
			setBackground(2);
		} else if(s.length() == 3){
			setBackground(3);
		} else if(s.length() == 4){
			setBackground(4);
			
			if(!isProtect) {
				//if user has not set passcode
				
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				
				if (tempPassword.equals("")) {
					//the first time to enter passcode
					String password = etPasscode.getText().toString();
					// Saved before the field is cleared, because after clearing there would be
					// nothing to read back.
					Preferences.getInstacne().setTempLockPasscode(password);
					String strInfo = LanguagePreferences.getInstanse(context).getPreferenceStringValue("tn_pc_confirm");
					
					slideLeftAnimation();
					// setText("") fires afterTextChanged again with length 0, which also blanks
					// the dots through setBackground(0).
					etPasscode.setText("");
					setDefaultBackground();
					tvInfo.setText(strInfo);

				} else {
					//this is the second time to enter passcode
					String rePassword = etPasscode.getText().toString();

					if (rePassword.equals(tempPassword)) {
						//if the two passcodes are matched
						String resetTip = LanguagePreferences.getInstanse(context).getPreferenceStringValue("rpp_title");
						Toast.makeText(context, resetTip, Toast.LENGTH_SHORT).show();
						
						// Example: a first entry of 1234 is kept as temporary; a second 1234
						// matches, so it becomes the lock passcode and protection turns on; a
						// second 1243 instead shakes and clears for another try while the
						// temporary 1234 stays.
						Preferences.getInstacne().setLockPasscode(rePassword, true);
						Preferences.getInstacne().setIsProtect(true);
						finishCallback.finishActivity();

					} else {
						//if not match, clear the input to let user enter passcode again
						shakeAnimation();
						String pwdNotMatch = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryagain");
						tvInfo.setText(pwdNotMatch);

						etPasscode.setText("");
						setDefaultBackground();
					}
				}
			}else if(isChangePasscode){
				//this is change passcode
				System.out.println("is change passcode");
				// Only verifies; a match flips the flags so the next four digits reach the
				// isResetting branch.
				changePasscode();
			}else if(isResetting){
				//this is reset passcode
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				if (tempPassword.equals("")) {
					//this is the first time to enter new passcode when reset
					String password = etPasscode.getText().toString();
					Preferences.getInstacne().setTempLockPasscode(password);
					slideLeftAnimation();
					etPasscode.setText("");
					setDefaultBackground();
					String newPasscode = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_reenter");
					tvInfo.setText(newPasscode);

				} else {
					//this is the second time for enter passcode
					String rePassword = etPasscode.getText().toString();

					if (rePassword.equals(tempPassword)) {
						//if matches save the new passcode and finish the activity
						String resetTip = LanguagePreferences.getInstanse(context).getPreferenceStringValue("rpp_title");
						Toast.makeText(context, resetTip, Toast.LENGTH_SHORT).show();
						
						// Same save as the first-time flow, so a change ends with the new code
						// stored and protection on.
						Preferences.getInstacne().setLockPasscode(rePassword, true);
						Preferences.getInstacne().setIsProtect(true);
						finishCallback.finishActivity();

					} else {
						//if not match, clear the input to let user enter passcode again
						shakeAnimation();
						String pwdNotMatch = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryagain");
						tvInfo.setText(pwdNotMatch);

						etPasscode.setText("");
						setDefaultBackground();
					}
				}
			}else if(isDeltePasscode){
				//if isDeletting passcode is true
				deletePasscode();
				
			}else {
				//if is checking in
				
				System.out.println("is check in");
				
				// Reached when protection is on and no change, reset or delete mode is active.
				checkIn();
			}
		}
	}
	
	private void checkIn(){
		String password = etPasscode.getText().toString();
		//if the entered passcode is match
		if (password.equals(Preferences.getInstacne().getLockPasscode())) {
			// Reset before launching the home screen so the next check-in does not launch it again
			// unless the flag is set anew.
			boolean bFlag = Preferences.getInstacne().getIsFromSpashActivity();
			if (bFlag) {
				Preferences.getInstacne().setIsFromSpashActivity(false);
				Intent intent;
				if (Utils.isTabletDevice()) {
					intent = new Intent(TaskLabelsApp.getAppContext(), HomeActivityPad.class);
				} else {
					intent = new Intent(TaskLabelsApp.getAppContext(), HomeActivity.class);
				}
				// Needed because the activity is started from the application context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TaskLabelsApp.getAppContext().startActivity(intent);
			}
			finishCallback.finishActivity();

		} else {
			//if not, show alert
			shakeAnimation();
			String wrongPassword = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryincorrect");
			tvInfo.setText(wrongPassword);
			etPasscode.setText("");
			setDefaultBackground();
		}
	}
	
	private void deletePasscode(){
		String password = etPasscode.getText().toString();
		//if passcode matches
		if(password.equals(Preferences.getInstacne().getLockPasscode())) {
			//delete password, turn off passcode alert mechanism and exit
			Preferences.getInstacne().setLockPasscode("", false);
			// With the stored code cleared and protection off, the next watcher built starts in
			// the set-new-passcode flow.
			Preferences.getInstacne().setIsProtect(false);
			finishCallback.finishActivity();
		} else {
			shakeAnimation();
			String wrongPassword = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryincorrect");
			tvInfo.setText(wrongPassword);
			etPasscode.setText("");
			setDefaultBackground();
		}
	}
	
	private void changePasscode() {
		String password = etPasscode.getText().toString();
		//if passcode matches, switch to entering the new passcode
		if (password.equals(Preferences.getInstacne().getLockPasscode())) {
			slideLeftAnimation();
			etPasscode.setText("");
			setDefaultBackground();
			// Both flags must change: afterTextChanged tests isChangePasscode before isResetting,
			// so leaving it true would repeat the old-code check.
			isResetting = true;
			isChangePasscode = false;
			String newPasscode = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_newpasscode");
			tvInfo.setText(newPasscode);
		} else {
			shakeAnimation();
			String wrongPassword = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryincorrect");
			tvInfo.setText(wrongPassword);
			etPasscode.setText("");
			setDefaultBackground();
		}
	}

	/**
	 * reset all four dots to the empty state
	 */	
	private void setDefaultBackground() {
		iv1.setBackgroundResource(R.drawable.dian_no);
		iv2.setBackgroundResource(R.drawable.dian_no);
		iv3.setBackgroundResource(R.drawable.dian_no);
		iv4.setBackgroundResource(R.drawable.dian_no);
	}
	
	/**
	 * shake the content and the four dots, mainly for showing alert
	 */
	private void shakeAnimation() {
		// One Animation object is started on all six views so they shake together.
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake); // load animation
		tvTitleInfo.startAnimation(shake); // start the animation
		tvInfo.startAnimation(shake);
		iv1.startAnimation(shake);
		iv2.startAnimation(shake);
		iv3.startAnimation(shake);
		iv4.startAnimation(shake);
	}
	
	private void slideLeftAnimation() {
		Animation slideLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left);
		tvTitleInfo.startAnimation(slideLeft);
		tvInfo.startAnimation(slideLeft);
		iv1.startAnimation(slideLeft);
		iv2.startAnimation(slideLeft);
		iv3.startAnimation(slideLeft);
		iv4.startAnimation(slideLeft);
	}

	/**
	 * set the corresponding background of the image to make a shining effect
	 * for each character input
	 * 
	 * @param num
	 */
	private void setBackground(int num) {
		// num is the current text length; afterTextChanged passes only 0 to 4, so default is a
		// fallback that blanks every dot. E.g. num 2 fills the first two dots and empties the last
		// two.
		switch (num) {
		case 0:
			iv1.setBackgroundResource(R.drawable.dian_no);
			iv2.setBackgroundResource(R.drawable.dian_no);
			iv3.setBackgroundResource(R.drawable.dian_no);
			iv4.setBackgroundResource(R.drawable.dian_no);
			break;
		case 1:
			iv1.setBackgroundResource(R.drawable.dian);
			iv2.setBackgroundResource(R.drawable.dian_no);
			iv3.setBackgroundResource(R.drawable.dian_no);
			iv4.setBackgroundResource(R.drawable.dian_no);
			break;
		case 2:
			iv1.setBackgroundResource(R.drawable.dian);
			iv2.setBackgroundResource(R.drawable.dian);
			iv3.setBackgroundResource(R.drawable.dian_no);
			iv4.setBackgroundResource(R.drawable.dian_no);
			break;
		case 3:
			iv1.setBackgroundResource(R.drawable.dian);
			iv2.setBackgroundResource(R.drawable.dian);
			iv3.setBackgroundResource(R.drawable.dian);
			iv4.setBackgroundResource(R.drawable.dian_no);
			break;
		case 4:
			iv1.setBackgroundResource(R.drawable.dian);
			iv2.setBackgroundResource(R.drawable.dian);
			iv3.setBackgroundResource(R.drawable.dian);
			iv4.setBackgroundResource(R.drawable.dian);
			break;
		default:
			iv1.setBackgroundResource(R.drawable.dian_no);
			iv2.setBackgroundResource(R.drawable.dian_no);
			iv3.setBackgroundResource(R.drawable.dian_no);
			iv4.setBackgroundResource(R.drawable.dian_no);
			break;
		}
	}
	
	/**
	 * Callback this watcher invokes after a successful set, reset, delete or check-in.
	 */
	public interface Xxx {
		void finishActivity();
	}
	
	public void setXxx(Xxx finishCallback) {
		this.finishCallback = finishCallback;
	}

}
