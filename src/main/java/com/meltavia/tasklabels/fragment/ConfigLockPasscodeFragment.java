/*
 * Both rows lead through openInputPasscode, which saves the mode and clears the temporary
 * passcodes before opening the input page. refreshUIview picks the row texts and shows or hides
 * the change row from the protect flag in Preferences. It runs on every start and on each
 * "CHANGE_LOCK_PASSWORD" update. No data is loaded.
 */
package com.meltavia.tasklabels.fragment;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * 密码锁设置：未设置时打开密码输入页设置密码；已设置时可关闭（LOCK_PASSCODE_DEL）或修改
 * （LOCK_PASSCODE_RESET_PS）密码。InputLockPasscodeFragment 返回时发出 "CHANGE_LOCK_PASSWORD"，
 * 本页随之刷新。
 */
public class ConfigLockPasscodeFragment extends CustomToolBarFragment {

	private TextView tvTurnPasscode;
	private View rlChangePasscode;
	private TextView tvChangePasscode;

	@Override
	protected int getLayoutId() {
		return R.layout.config_lock_passcode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The rows are found in the view the base class built from config_lock_passcode.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		tvTurnPasscode = (TextView) view.findViewById(R.id.tvTurnPasscode);
		rlChangePasscode = view.findViewById(R.id.rlChangePasscode);
		tvChangePasscode = (TextView) view.findViewById(R.id.tvChangePasscode);

		view.findViewById(R.id.rlTurnPasscode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not protected: the passcode page sets a new passcode whatever the status is.
				openInputPasscode(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL);
			}
		});
		rlChangePasscode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The change row is shown only while a passcode is set, so this mode is reached
				// only then.
				openInputPasscode(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS);
			}
		});
		return view;
	}

	private void openInputPasscode(Constants.CONFIG_LOCK_PASSCODE_STATUS status) {
		// The mode is stored before the page opens because gotoPager gets no arguments here.
		Preferences.getInstacne().setConfigPasscodeUIStatus(status);
		// Both temporary passcodes are emptied so the input page starts without digits from an
		// earlier visit.
		Preferences.getInstacne().setTempLockPasscode("");
		Preferences.getInstacne().setReTempLockPasscode("");
		gotoPager(InputLockPasscodeFragment.class, null);
	}

	@Override
	public void onStart() {
		// refreshUIview runs on each start, so the texts follow a passcode changed while the page
		// was away.
		refreshUIview();
		super.onStart();
	}

	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("CHANGE_LOCK_PASSWORD", false);
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
		// With a passcode set the first row reads the turn-off text and the change row shows;
		// without one it reads the turn-on text and the change row is gone.
		if (Preferences.getInstacne().getIsProtect()) {
			tvTurnPasscode.setText(languagePref.getPreferenceStringValue("st_pc_cfg_turn_off"));
			rlChangePasscode.setVisibility(View.VISIBLE);
		} else {
			tvTurnPasscode.setText(languagePref.getPreferenceStringValue("st_pc_cfg_turn_on"));
			rlChangePasscode.setVisibility(View.GONE);
		}
		// The change row's text is set in both cases, even while the row is hidden.
		tvChangePasscode.setText(languagePref.getPreferenceStringValue("st_pc_cfg_change"));
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Only the local passcode preferences are shown, so there is nothing to load.
		return true;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("st_ttv_title_passcodelock");
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<>();
		arrList.add(createBackTextViewInfo());
		return arrList;
	}

	@Override
	public int isShowBottomToolBar() {
		return View.GONE;
	}

	@Override
	public boolean isShowTopCorner() {
		// Rounded top and bottom corners only on tablets, where the page opens as a popup.
		return Utils.isTabletDevice();
	}

	@Override
	public boolean isShowBottomCorner() {
		return Utils.isTabletDevice();
	}

	@Override
	public boolean isSupportReplaceSelfInPopupStatus() {
		return true;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
