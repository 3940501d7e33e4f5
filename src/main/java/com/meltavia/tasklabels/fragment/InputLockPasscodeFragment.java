/*
 * Runs a four-digit passcode keypad that sets, changes, removes or checks the app's lock passcode.
 * The mode comes from the stored lock status and protect flag when the view is built. Each digit
 * tap goes from onClick to enterPassCode, which appends to a partial code kept in Preferences
 * (temp for the first entry, reTemp for the confirmation), copies it into fields and shows it as
 * asterisks through showPasscode. At four digits a Runnable posted 100 ms later compares the
 * codes, then saves, clears or accepts the passcode and leaves through goBack or by starting a
 * home activity. The delete key trims the same stored partial codes.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.dialpad.PasscodeWatcher;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class InputLockPasscodeFragment extends CustomToolBarFragment
											implements PasscodeWatcher.Xxx , View.OnClickListener{
	
	
	/**
	 * Read only in initView, so a change affects only views created afterwards: true gives a
	 * transparent page background, false the bg drawable.
	 */
	public static boolean mIsShowEmptyBg = false;
	
	private RelativeLayout mRllBgId = null;
	
	/** back button */
	private TextView tvBack;

	/** page title */
	private TextView tvTitle;

	/** passcode for display */
	private TextView tvPasscodeOne;

	/**
	 * The four passcode boxes are filled left to right with asterisks by showPasscode and blanked
	 * together after each four-digit attempt.
	 */
	private TextView tvPasscodeTwo;

	private TextView tvPasscodeThree;

	private TextView tvPasscodeFour;
	
	/**
	 * Keypad keys only register this fragment as click listener; onClick takes the digit from the
	 * view tag, not from which field holds the view.
	 */
	private ImageView ivOne;
	private ImageView ivTwo;
	private ImageView ivThree;
	private ImageView ivFour;
	private ImageView ivFive;
	private ImageView ivSix;
	private ImageView ivSeven;
	private ImageView ivEight;
	private ImageView ivNine;
	private ImageView ivZero;
	private ImageView ivDelete;
	
	/**
	 * Set by resetPasscodeStatue when the status is LOCK_PASSCODE_RESET_PS; cleared once the old
	 * passcode is verified, which hands input over to isResetting.
	 */
	private boolean isChangePasscode = false;
	
	private boolean isDeltePasscode  = false;
	
	/**
	 * Set to true only in enterPassCode after the old passcode matches in change mode;
	 * resetPasscodeStatue never sets it from preferences.
	 */
	private boolean isResetting      = false;
	
	/**
	 * Copied from Preferences in resetPasscodeStatue; false selects the set-new-passcode flow,
	 * true selects change, delete or check according to the other flags.
	 */
	private boolean isProtect        = false;
	
	/**
	 * Created with the looper of the thread that builds the fragment, so the delayed check
	 * runnables run on that thread and may touch views.
	 */
	private Handler handler          = new Handler();
	
	/**
	 * Copy of the stored temp passcode, set by enterPassCode and read later by the delayed
	 * runnables and by cleanFunction, so they see whatever value it holds when they run.
	 */
	String tempPassword              = "";
	
	String rePassword                = "";
	
	/**
	 * Stored lock passcode, read on each digit in change mode and compared by that mode's delayed
	 * check.
	 */
	String  passcode                 = "";
	
	
	private boolean isFromBackground = false;
	

	@Override
	public int isShowBottomToolBar() {
		return View.GONE;
	}

	
	/**
	 * The physical back key is supported in every status except LOCK_PASSCODE_CHECK.
	 */
	@Override
	public boolean isSupportPhysicBackKey() {
		
			Constants.CONFIG_LOCK_PASSCODE_STATUS enStatus = Preferences.getInstacne().getConfigPasscodeUIStatus();
			
			if( enStatus != Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK )
			{
				return true;
			}
			
			return false;
	}
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	protected int getLayoutId() {
		
		return R.layout.input_blue;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The keypad is drawn by the layout, so the system soft keyboard is kept hidden.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		initView(view);
		
		// Runs after initView, which has already set tvTitle, tvBack and the mode flags that
		// updateUI reads.
		this.updateUI();
	   	String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_lk_ttv_nor_title");
    	this.setTitle(title);
		
		return view;
		
	}

	
	
	/**
     * init view
     */
	private void initView(View view) {
		
		String strTitleInfo = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_lk_ttv_nor_tip");
		
		String strBack      = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back");
		
		tvBack = (TextView) view.findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		tvBack.setText(strBack);
		// setFlags replaces the paint's whole flag set with the underline flag instead of adding
		// to it.
		tvBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRllBgId = (RelativeLayout)view.findViewById(R.id.rlPage);
		if( mRllBgId != null )
		{
			if( mIsShowEmptyBg )
			{
				mRllBgId.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				mRllBgId.setBackgroundResource(R.drawable.bg);
			}
		}
		
		

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(strTitleInfo);
		tvTitle.setTextColor(getResources().getColor(R.color.popup_dialog_bg_color));

		tvPasscodeOne = (TextView) view.findViewById(R.id.etPasswordOne);
		
		tvPasscodeTwo = (TextView) view.findViewById(R.id.etPasswordTwo);
	
		tvPasscodeThree = (TextView) view.findViewById(R.id.etPasswordThree);
		
		tvPasscodeFour = (TextView) view.findViewById(R.id.etPasswordFour);
		
		ivOne = (ImageView) view.findViewById(R.id.passcodeOne);
		ivOne.setOnClickListener(this);
		
		ivTwo = (ImageView) view.findViewById(R.id.passcodeTwo);
		ivTwo.setOnClickListener(this);
		
		ivThree = (ImageView) view.findViewById(R.id.passcodeThree);
		ivThree.setOnClickListener(this);
		
		ivFour = (ImageView) view.findViewById(R.id.passcodeFour);
		ivFour.setOnClickListener(this);
		
		ivFive = (ImageView) view.findViewById(R.id.passcodeFive);
		ivFive.setOnClickListener(this);
		
		ivSix = (ImageView) view.findViewById(R.id.passcodeSix);
		ivSix.setOnClickListener(this);
		
		ivSeven = (ImageView) view.findViewById(R.id.passcodeSeven);
		ivSeven.setOnClickListener(this);
		
		ivEight = (ImageView) view.findViewById(R.id.passcodeEight);
		ivEight.setOnClickListener(this);
		
		ivNine = (ImageView) view.findViewById(R.id.passcodeNine);
		ivNine.setOnClickListener(this);
		
		ivZero = (ImageView) view.findViewById(R.id.passcodeZero);
		ivZero.setOnClickListener(this);
		tvBack = (TextView) view.findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		
		ivDelete = (ImageView) view.findViewById(R.id.passcodeClean);
		ivDelete.setOnClickListener(this);
		
		// Must run before updateUI and before any digit arrives, since both branch on isProtect
		// and the mode flags it sets.
		resetPasscodeStatue();
	}
	
	
	@Override
	protected void goBack()
	{
		// Sends the CHANGE_LOCK_PASSWORD data-update broadcast before the base class navigates
		// back, on every exit path that uses goBack.
		NotifyCenter.sendBoardcastByDataUpdate("CHANGE_LOCK_PASSWORD");
		super.goBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
			case R.id.tvBack:
			{
				backFunction();
				break;
			}
		
			case R.id.passcodeOne:
				
			case R.id.passcodeTwo:
				
			case R.id.passcodeThree:
				
			case R.id.passcodeFour:
				
			case R.id.passcodeFive:
				
			case R.id.passcodeSix:
				
			case R.id.passcodeSeven:
				
			case R.id.passcodeEight:
				
			case R.id.passcodeNine:
				
			case R.id.passcodeZero:
			{
				// Each digit view's tag must hold its digit as text; it is turned into an int here
				// and appended by enterPassCode as decimal text.
				enterPassCode(Integer.parseInt(String.valueOf(v.getTag())));
				break;
			}
				
			case R.id.passcodeClean:
			{
				cleanFunction();
				break;
			}
				
				
			default:
				break;
		}
		
	}
	
	/**
	 * 返回函数
	 */
	public void backFunction()
	{
		// Both partial codes are wiped so the next visit to this screen starts with empty input.
		Preferences.getInstacne().setReTempLockPasscode("");
		
		Preferences.getInstacne().setTempLockPasscode("");
		
	    goBack();
	}
	

	public void cleanFunction()
	{

		// In set and reset modes a four-digit temp means the first entry is done, so delete trims
		// the confirmation (reTemp) instead; example temp "1234", reTemp "56" becomes reTemp "5".
		// A temp longer than four digits leaves both unchanged. The branch reads the tempPassword
		// field as last set by enterPassCode, not Preferences.
		if( !isProtect )
		{
			if( !tempPassword.equals("") && tempPassword.length() >= 4 )
			{
				if( tempPassword.length() == 4 )
				{
					cleanReTempPassword();
				}
			}
			else
			{
				cleanTempPassword();
			}
		}
		else
		{
			// Change, delete and check modes only build one code, so delete always trims temp.
			if( isChangePasscode )
			{
				cleanTempPassword();
			}
			else if( isResetting )
			{
				if( !tempPassword.equals("") && tempPassword.length() >= 4 )
				{
					if( tempPassword.length() == 4 )
					{
						cleanReTempPassword();
					}
				}
				else
				{
					cleanTempPassword();
				}
			}
			else if ( isDeltePasscode )
			{
				cleanTempPassword();
			}
			else
			{
				cleanTempPassword();
			}
		}
	}
	
	public void cleanTempPassword()
	{
		// Reads the stored value into a local that hides the field, so the tempPassword field
		// keeps its old value after a delete.
		String tempPassword = Preferences.getInstacne().getTempLockPasscode();
		
		// An empty stored code is left alone; otherwise the last digit is dropped, e.g. "123"
		// becomes "12" and the boxes show two asterisks.
		if( tempPassword != "" && tempPassword.length()>0 )
		{
			tempPassword = tempPassword.substring(0, tempPassword.length() - 1 );
			Preferences.getInstacne().setTempLockPasscode(tempPassword);
			showPasscode(tempPassword);
		}
	}
	
	public void cleanReTempPassword()
	{
		String reTempPassword = Preferences.getInstacne().getReTempLockPasscode();
		
		if( reTempPassword != "" && reTempPassword.length()>0 )
		{
			reTempPassword = reTempPassword.substring(0, reTempPassword.length() - 1 );
			Preferences.getInstacne().setReTempLockPasscode(reTempPassword);
			showPasscode(reTempPassword);
		}
	}
	
	
	/**
	 * isResetting is left as is; only the change and delete flags are derived from the stored
	 * status, and any status other than those two leaves both false.
	 */
	private void resetPasscodeStatue() 
	{
		isProtect   = Preferences.getInstacne().getIsProtect();
		Constants.CONFIG_LOCK_PASSCODE_STATUS enStatus = Preferences.getInstacne().getConfigPasscodeUIStatus();
		isChangePasscode = false;
		isDeltePasscode  = false;
		if(  enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS )
		{
			isChangePasscode = true;
		}

		if(  enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL )
		{
			isDeltePasscode = true;
		}
	}

	public void enterPassCode(final int tagValue )
	{

		// Set mode: the first four digits go to temp, the next four to reTemp. Example: 1,2,3,4
		// fills temp "1234" and prompts for confirmation; 1,2,3,4 again fills reTemp, matches, and
		// the passcode is saved and protection turned on.
		if( !isProtect )
		{
			tempPassword = Preferences.getInstacne().getTempLockPasscode();
			
			if( !tempPassword.equals("") && tempPassword.length() >= 4 )
			{
			    // With temp longer than four digits neither branch runs and the digit is dropped.
			    if( tempPassword.length() == 4 )
			    {
			    	rePassword = Preferences.getInstacne().getReTempLockPasscode();
					rePassword = rePassword + tagValue;
					Preferences.getInstacne().setReTempLockPasscode(rePassword);
					showPasscode(rePassword);
					if( rePassword.length() == 4 ) {
						handler.postDelayed( new Runnable() {
							
							@Override
							public void run() {
							
								if( rePassword.equals( tempPassword ))
								{
									String tips =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_Reset");
									Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
									Preferences.getInstacne().setLockPasscode(rePassword, true);
									Preferences.getInstacne().setTempLockPasscode("");
									Preferences.getInstacne().setReTempLockPasscode("");
									Preferences.getInstacne().setIsProtect(true);
									goBack();
								}
								else
								{
									// On mismatch only reTemp is cleared; temp keeps the first
									// entry, so the next four digits are another confirmation
									// attempt against it.
									shakeAnimation();
									tvPasscodeOne.setText("");
									tvPasscodeTwo.setText("");
									tvPasscodeThree.setText("");
									tvPasscodeFour.setText("");
									Preferences.getInstacne().setReTempLockPasscode("");
									 String pwdNotMatch =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_tryagain");;
									 Toast.makeText(getActivity(), pwdNotMatch, Toast.LENGTH_SHORT).show();
								}
							}
						}, 100 );
					}
			    }
			}
			else
			{
				tempPassword = tempPassword + tagValue ;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				
				showPasscode(tempPassword); 
				
				if( tempPassword.length() == 4 )
				{
					// The 100 ms delay lets the fourth asterisk appear before the boxes are
					// blanked.
					handler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
						
							tvPasscodeOne.setText("");
							tvPasscodeTwo.setText("");
							tvPasscodeThree.setText(""); 
							tvPasscodeFour.setText(""); 
							String tips =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tn_pc_confirm");
							Toast.makeText(getActivity() , tips, Toast.LENGTH_LONG).show();
							// Starts the confirmation from an empty reTemp.
							Preferences.getInstacne().setReTempLockPasscode("");
						}
					}, 100 );
				}				
			}
		}
		else
		{
			// Change mode first verifies the current passcode; temp is cleared after every
			// four-digit attempt, match or not.
			if(isChangePasscode)
			{
				System.out.println("is change passcode");
				passcode        = Preferences.getInstacne().getLockPasscode();
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				tempPassword    = tempPassword + tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				showPasscode(tempPassword);
				
				if( tempPassword.length() == 4 )
				{
					handler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
						
							if( tempPassword.equals( passcode ) )
							{
								
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText(""); 
								tvPasscodeFour.setText(""); 
								// Switching flags sends the next digit into the isResetting
								// branch, and clearing temp makes it the first digit of the new
								// passcode.
								isResetting = true;
								isChangePasscode = false;
								String newPasscode =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_newpasscode");
								Toast.makeText(getActivity() , newPasscode, Toast.LENGTH_LONG).show();
								Preferences.getInstacne().setTempLockPasscode("");
								
							}
							else
							{
								shakeAnimation();
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText(""); 
								tvPasscodeFour.setText("");
								Preferences.getInstacne().setTempLockPasscode("");
								String wrongPassword =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_tryincorrect");
								Toast.makeText(getActivity() , wrongPassword, Toast.LENGTH_LONG).show();
							}
							
						}
					}, 100 );
				}
			}
			else if( isResetting )
			{
				// Reset mode works like set mode, with a different prompt after the first entry
				// and without clearing reTemp there.
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				
				if( !tempPassword.equals("") && tempPassword.length() >= 4 )
				{
				    if( tempPassword.length() == 4 )
				    {
				    	rePassword = Preferences.getInstacne().getReTempLockPasscode();
						rePassword = rePassword + tagValue;
						Preferences.getInstacne().setReTempLockPasscode(rePassword);
						showPasscode(rePassword);
						if( rePassword.length() == 4 ) 
						{
							handler.postDelayed( new Runnable() {
								
								@Override
								public void run() {
								
									if( rePassword.equals( tempPassword ) )
									{	
										String tips =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_Reset");
										Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
										// Saves the confirmed code, clears both partial codes and
										// marks the app protected before leaving.
										Preferences.getInstacne().setLockPasscode(rePassword, true);
										Preferences.getInstacne().setTempLockPasscode("");
										Preferences.getInstacne().setReTempLockPasscode("");
										Preferences.getInstacne().setIsProtect(true);
										goBack();
									}
									else
									{
										shakeAnimation();
										tvPasscodeOne.setText("");
										tvPasscodeTwo.setText("");
										tvPasscodeThree.setText("");
										tvPasscodeFour.setText("");
										Preferences.getInstacne().setReTempLockPasscode("");
										String pwdNotMatch =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_tryagain");;
										Toast.makeText(getActivity(), pwdNotMatch, Toast.LENGTH_SHORT).show();
									}
								}
							}, 100 );
						}
				    }
				}
				else
				{
					tempPassword = tempPassword + tagValue ;
					Preferences.getInstacne().setTempLockPasscode(tempPassword);
					
					showPasscode(tempPassword); 
					
					if( tempPassword.length() == 4 )
					{
						handler.postDelayed( new Runnable() {
							
							@Override
							public void run() {
							
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText(""); 
								tvPasscodeFour.setText("");
								String newPasscode =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_reenter");
								Toast.makeText(getActivity() , newPasscode, Toast.LENGTH_LONG).show();
							}
						}, 100 );
					}
				}
			}
			else if( isDeltePasscode )
			{
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				
				tempPassword = tempPassword + tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				
				showPasscode(tempPassword);
				
				if( tempPassword.length() == 4 )
				{
					handler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							tvPasscodeOne.setText("");
							tvPasscodeTwo.setText("");
							tvPasscodeThree.setText(""); 
							tvPasscodeFour.setText("");
							
							// The stored passcode is read again when the runnable runs, not when
							// the digit was entered.
							if( tempPassword.equals( Preferences.getInstacne().getLockPasscode() ) )
							{
								// An empty string replaces the stored passcode.
								Preferences.getInstacne().setLockPasscode("",false);
								Preferences.getInstacne().setIsProtect(false);
								Preferences.getInstacne().setTempLockPasscode("");
								goBack();
							}
							else
							{
								shakeAnimation();
								String wrongPassword =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_tryincorrect");
								Toast.makeText(getActivity() , wrongPassword, Toast.LENGTH_LONG).show();
								Preferences.getInstacne().setTempLockPasscode("");
							}
						}
					}, 100 );
				}
			}
			else
			{
				// Check mode is the fallback when protection is on and no change, reset or delete
				// is pending.
				System.out.println("is check in");
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				
				// A stale temp longer than four digits is discarded, so e.g. "12345" restarts the
				// entry with the new digit alone.
				if( tempPassword.length() > 4 )
				{
					tempPassword = "";
					Preferences.getInstacne().setTempLockPasscode(tempPassword);
				}
				tempPassword = tempPassword + tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				showPasscode(tempPassword); 
				
				
				
				if( tempPassword.length() == 4 )
				{
					handler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
						
							System.out.println("is check in input");
							tvPasscodeOne.setText("");
							tvPasscodeTwo.setText("");
							tvPasscodeThree.setText("");
							tvPasscodeFour.setText("");
							if( tempPassword.equals( Preferences.getInstacne().getLockPasscode() ) )
							{
								// With the flag set, a correct code opens the home screen and
								// finishes this activity; without it the code just returns through
								// goBack. The flag is cleared first so later checks take the
								// goBack path.
								boolean bFlag = Preferences.getInstacne().getIsFromSpashActivity() ;
								
								if (bFlag) {
									
									Preferences.getInstacne().setIsFromSpashActivity(false);
									Intent intent = null;
									
									// Tablets get HomeActivityPad, other devices HomeActivity.
									if (Utils.isTabletDevice()) {
										intent = new Intent(TaskLabelsApp.getAppContext(), HomeActivityPad.class);
									}
									else {
										intent = new Intent(TaskLabelsApp.getAppContext(), HomeActivity.class);
									}
									Preferences.getInstacne().setTempLockPasscode("");
									// Needed because the activity is started from the application
									// context, which is not an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
									TaskLabelsApp.getAppContext().startActivity(intent);
									
									getActivity().finish();
								}
								else
								{
									Preferences.getInstacne().setTempLockPasscode("");
									goBack();
								}
							}
							else
							{
								shakeAnimation();
								Preferences.getInstacne().setTempLockPasscode("");
								String wrongPassword =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_vw_tryincorrect");
								Toast.makeText(getActivity() , wrongPassword, Toast.LENGTH_LONG).show();
							}
						}
					}, 100 );
				}
			}
		}
	}
	
	public void showPasscode( String temp )
	{
		// An empty code blanks all four boxes; lengths one to four fill that many boxes from the
		// left, and a longer code leaves the boxes unchanged.
		if( temp.equals("") )
		{
			tvPasscodeOne.setText("");
			tvPasscodeTwo.setText("");
			tvPasscodeThree.setText(""); 
			tvPasscodeFour.setText("");
		}
		
		if( temp.length() <= 4 )
		{
			if( temp.length() == 1 )
			{
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("");
				tvPasscodeThree.setText(""); 
				tvPasscodeFour.setText("");
			}
			else if( temp.length() == 2 )
			{
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("*");
				tvPasscodeThree.setText(""); 
				tvPasscodeFour.setText("");
			}
			else if( temp.length() == 3 )
			{
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("*");
				tvPasscodeThree.setText("*"); 
				tvPasscodeFour.setText("");
			}
			else if( temp.length() == 4 )
			{
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("*");
				tvPasscodeThree.setText("*"); 
				tvPasscodeFour.setText("*");
			}
		}
	}
	
	private void shakeAnimation() {

		// One Animation instance is loaded and started on all four boxes so they shake together.
		Animation shake = AnimationUtils.loadAnimation(getActivity(),
																	R.anim.shake);
		tvPasscodeOne.startAnimation(shake);
		tvPasscodeTwo.startAnimation(shake);
		tvPasscodeThree.startAnimation(shake);
		tvPasscodeFour.startAnimation(shake);
	}
	
	public void updateUI()
    {
    	String titleInfo = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_pc_lk_ttv_nor_tip");
    	
    	tvTitle.setText(titleInfo);
    	
    	// The back link is hidden only in plain check mode; set, change, reset and delete keep it
    	// visible.
    	if( isProtect && !isChangePasscode && !isResetting && !isDeltePasscode )
    	{
    		tvBack.setVisibility(View.INVISIBLE);
    	}
    }




	@Override
	protected void initFilterForUpdateUI() 
	{
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the title and back-link visibility whenever the fragment returns to the
		// foreground.
		updateUI();
	}
	


	@Override
	public void finishActivity() {
		// Finishes the hosting activity rather than popping this fragment.
		getActivity().finish();
	}

	/**
	 * Function : Get current fragment title Name.
	 */
	@Override
	public String getTitle()
	{
		String title =  LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_ttv_title_passcodelock");
		return title;
	}
	
	@Override
	public boolean refreshUIview()
	{
		// The base refresh runs first; this fragment always reports true.
		super.refreshUIview();
		
		return true;
	}
	
	@Override
	protected void disAbleBnt() {
		
	}
	
	@Override
	protected void ableBnt() {
		
	}
}
