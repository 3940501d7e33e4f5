/*
 * Shows a popup in the middle of the screen with the time stamps of DataManager's current task.
 * The fields are filled in onStart, so they are read again each time the popup starts. The times
 * are formatted by DateUtils using the device's 12- or 24-hour setting. The completed row is shown
 * only for checked tasks, and any stamp of zero or below shows as empty text.
 */
package com.meltavia.tasklabels.fragment;

import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.DateUtils;

import java.util.ArrayList;

/**
 * Popup with the time stamps of the current task: created, last modified and, once done,
 * completed.
 */
public class TimeStampFragment extends CustomToolBarFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.time_stamp_layout;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("tsk_dtl_btn_nor_tmsp");
	}

	@Override
	public void onStart() {
		super.onStart();
		// With no current task, the views keep whatever the layout holds.
		Item item = DataManager.getInstance().getCurItem();
		if (item == null) {
			return;
		}
		// The device's 12/24-hour setting is read once and used for all three stamps.
		boolean is24Hour = DateFormat.is24HourFormat(getActivity());
		((TextView) findViewById(R.id.tvCreatedTime)).setText(getTimeString(item.getCreatedTime(), is24Hour));
		((TextView) findViewById(R.id.tvModifiedTime)).setText(getTimeString(item.getModifiedTime(), is24Hour));
		View rlCompleted = findViewById(R.id.rlCompleted);
		// A checked task shows the completed row, while an unchecked one hides it, even if a
		// completed time is stored.
		if (item.isChecked()) {
			rlCompleted.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvCompletedTime)).setText(getTimeString(item.getCompletedTime(), is24Hour));
		} else {
			rlCompleted.setVisibility(View.GONE);
		}
	}

	/**
	 * A stamp never set (0) shows empty.
	 */
	private String getTimeString(long time, boolean is24Hour) {
		// Zero and negative values both give "", so a task with modified time 0 shows a blank
		// modified field.
		if (time <= 0) {
			return "";
		}
		// DateUtils takes the milliseconds as a decimal string; for example, 1500 is passed as
		// "1500".
		return DateUtils.getStringFromTimeMillis(String.valueOf(time), is24Hour, getActivity());
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The back button is the only toolbar entry of this popup.
		arrList.add(createBackTextViewInfo());
		return arrList;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		// The popup opens at the centre of the screen.
		return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
