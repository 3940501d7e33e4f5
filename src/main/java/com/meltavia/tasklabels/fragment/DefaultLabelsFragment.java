/*
 * Builds the tablet left pane listing the built-in task lists with their counts. onCreateView
 * wires the six rows to this fragment's onClick and fills their labels with words from
 * LanguagePreferences. Counts come from DataManager's BageInfo: updateData fetches it and
 * refreshUIview draws it, while initFilterForUpdateUI registers the item, label, sync and other
 * update events after which the counts may change. A row tap opens the matching list page, except
 * the archive row, which first checks the member type.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.IDataCenter;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.utils.Utils;

/**
 * Tablet left pane of the first side bar entry: the built-in lists (Today, Overdue, All,
 * Unlabeled, Shared labels, Archive) with their task counts, as in the phone's left drawer. A list
 * opens in the right pane.
 */
public class DefaultLabelsFragment extends BaseFragment {
	/**
	 * Count views for the four lists that show a number; the shared labels and archive rows have
	 * none.
	 */
	private TextView todayTaskNum, overdueTaskNum, allTaskNum, unlabeledTaskNum;
	private ImageView ivTodayMore, ivOverDueMore, ivAllMore, ivUnlabelMore;
	/**
	 * Cached counts; null until the first updateData with bIsClearData true, and refreshUIview
	 * draws nothing while it is null.
	 */
	private IDataCenter.BageInfo itemNumbers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_left_layout, container, false);

		// All six rows share this fragment's onClick, which tells them apart by view id.
		view.findViewById(R.id.todayTaskFrame).setOnClickListener(this);
		view.findViewById(R.id.overdueTaskFrame).setOnClickListener(this);
		view.findViewById(R.id.allTaskFrame).setOnClickListener(this);
		view.findViewById(R.id.unlabeledTaskFrame).setOnClickListener(this);
		view.findViewById(R.id.sharedLabelsFrame).setOnClickListener(this);
		view.findViewById(R.id.archiveTaskFrame).setOnClickListener(this);

		todayTaskNum = (TextView) view.findViewById(R.id.todayTaskNum);
		overdueTaskNum = (TextView) view.findViewById(R.id.overdueTaskNum);
		allTaskNum = (TextView) view.findViewById(R.id.allTaskNum);
		unlabeledTaskNum = (TextView) view.findViewById(R.id.unlabeledTaskNum);
		ivTodayMore = (ImageView) view.findViewById(R.id.ivToadyMore);
		ivOverDueMore = (ImageView) view.findViewById(R.id.ivOverDueMore);
		ivAllMore = (ImageView) view.findViewById(R.id.ivAllMore);
		ivUnlabelMore = (ImageView) view.findViewById(R.id.ivUnlabelMore);

		// Row words come from LanguagePreferences keys, so they follow the stored language rather
		// than string resources.
		LanguagePreferences languagePref = LanguagePreferences.getInstanse(getActivity());
		((TextView) view.findViewById(R.id.todayTask)).setText(languagePref.getPreferenceStringValue("lmn_vw_btn_nor_tytk"));
		((TextView) view.findViewById(R.id.overdueTask)).setText(languagePref.getPreferenceStringValue("lmn_vw_btn_nor_od"));
		((TextView) view.findViewById(R.id.allTask)).setText(languagePref.getPreferenceStringValue("lmn_vw_btn_nor_alltks"));
		((TextView) view.findViewById(R.id.unlabeledTask)).setText(languagePref.getPreferenceStringValue("lmn_vw_btn_nor_unlbtks"));
		((TextView) view.findViewById(R.id.sharedLabels)).setText(languagePref.getPreferenceStringValue("lmn_vw_btn_nor_shlbs"));
		((TextView) view.findViewById(R.id.archiveTask)).setText(languagePref.getPreferenceStringValue("lmn_vw_btn_nor_arc"));
		return view;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		// Keeps this page in the tablet's left pane.
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	protected void initFilterForUpdateUI() {
		// Every event is registered with true; changes to items, labels or sync data can all
		// change the counts.
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("DELETE_LABEL", true);
		addFilterForUpdateUI("OTHERS_DATA", true);
		addFilterForUpdateUI("HIDE_BLOCK_USER_LABEL", true);
		addFilterForUpdateUI("SYNC_DATA", true);
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Counts are fetched only when clearing; a call with false keeps the cached BageInfo.
		if (bIsClearData) {
			itemNumbers = DataManager.getInstance().getAllBageInfo();
		}
		return true;
	}

	/**
	 * Counts above 999 show as 999 with the "more" icon, as in the phone drawer.
	 */
	@Override
	public boolean refreshUIview() {
		if (null != itemNumbers) {
			showCount(todayTaskNum, ivTodayMore, itemNumbers.nTodayItemNums);
			showCount(overdueTaskNum, ivOverDueMore, itemNumbers.nOverDuedateNums);
			showCount(allTaskNum, ivAllMore, itemNumbers.nAllItemNums);
			showCount(unlabeledTaskNum, ivUnlabelMore, itemNumbers.nUnlabelItemNums);
		}
		return true;
	}

	private void showCount(TextView tvNum, ImageView ivMore, int nNums) {
		// Example: 1500 shows "999" with the more icon, 42 shows "42" with the icon hidden;
		// exactly 999 still hides the icon.
		if (nNums > 999) {
			ivMore.setVisibility(View.VISIBLE);
			nNums = 999;
		} else {
			ivMore.setVisibility(View.GONE);
		}
		tvNum.setText("" + nNums);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every tap, then the row id picks the page.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.todayTaskFrame:
			// Each list page opens with no arguments.
			gotoPager(TodayTaskFragment.class, null);
			break;
		case R.id.overdueTaskFrame:
			gotoPager(OverDueFragment.class, null);
			break;
		case R.id.allTaskFrame:
			gotoPager(AllTaskFragment.class, null);
			break;
		case R.id.unlabeledTaskFrame:
			gotoPager(UnlabeledTaskFragment.class, null);
			break;
		case R.id.sharedLabelsFrame:
			gotoPager(SharedLabelsFragment.class, null);
			break;
		case R.id.archiveTaskFrame:
			// Only member type 2 may open the archive; others get the archive purchase prompt.
			if (Preferences.getInstacne().getMemberType() == 2) {
				gotoPager(ArchiveTaskFragment.class, null);
			} else {
				((HomeActivityPad) getActivity()).ShowBuyDialog(buyHandler, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message 2 is the purchase dialog's "learn more" button.
	 */
	private Handler buyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message code from the purchase dialog is ignored.
			if (msg.what == 2) {
				Utils.showPermiumDialog(getActivity(), true);
			}
		}
	};

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
