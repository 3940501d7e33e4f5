/*
 * Hosts a list of tasks inside CustomListRelativeLayout with dragging turned on, so the user can
 * reorder it. The screen opens as a centred popup on tablets and as a standalone screen on phones.
 * init runs on every onStart against the view saved in onCreateView, and it reads DATA_STATUS from
 * the arguments to configure the list page and choose the title. Tapping the bottom Done bar
 * broadcasts NEW_ITEM so that listening screens reload, then goes back.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;

// sort task under label
public class SortTaskUnderLabelFragment extends CustomToolBarFragment {
	private TextView tvDes, tvTitle;
	private Label currentLabel;
	@SuppressWarnings("unused")
	private boolean mIsChangeSort = false;

	private CustomListRelativeLayout myCustomLayout = null;

	@Override
	protected int getLayoutId() { return R.layout.task_under_label; }

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() { return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION; }

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() { return PopupViewGroup.ShowPlaceType.SCREEN_CENTER; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in mBaseView so that onStart can pass it to init.
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}

	@Override
	public void onStart() {
		// init runs before the base onStart on each start, which builds a new list adapter every
		// time.
		init(mBaseView);
		super.onStart();
	}

	/**
	 * init view on this class.
	 */
	public void init(View view) {
		String strDes = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("edt_tl_title");
		String strDone = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_done");

		tvDes = (TextView) view.findViewById(R.id.tvDes);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		// The arguments must be present; if the key is missing, 106 is used.
		int nDataStatus = getArguments().getInt("DATA_STATUS", 106);

		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);

		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(
				getChildFragmentManager(), false);

		// A single page is configured with the data status, and its selection listener does
		// nothing, so tapping a task has no effect on this screen.
		adapter.addBaseInfo("", nDataStatus, true, false, new TaskListViewAdapter<Item>(getActivity(), null), new ISelectObjectListener() {
			@Override
			public void onSelectObj(DBobject objet, int position) {

			}
		});

		myCustomLayout.initWithFragmentManager(adapter);
		// Dragging is what lets the user change the task order.
		myCustomLayout.setDragEnabled(true);

		// Status 106 uses the current label's name, and 103 and 102 use localized titles; any
		// other value leaves the title as the layout sets it.
		if(nDataStatus == 106) {
			// This branch requires DataManager to already hold a current label.
			tvTitle.setText(DataManager.getInstance().getCurLabel().getLabelName());
		} else if(nDataStatus == 103) {
			String allTasks = ((BaseActivity)getActivity()).getLanguageValue("lmn_vw_btn_nor_alltks");
			tvTitle.setText(allTasks);
		} else if(nDataStatus == 102) {
			String unlabeledTask = ((BaseActivity)getActivity()).getLanguageValue("lmn_vw_btn_nor_unlbtks");
			tvTitle.setText(unlabeledTask);
		}
		tvDes.setText(strDes);
		TextView tvDone = (TextView)view.findViewById(R.id.tvBottom);
		tvDone.setText( strDone );
		view.findViewById(R.id.rlBottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fragments that registered NEW_ITEM, such as SharedLabelsFragment, receive this
				// update before the screen closes.
				NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
				goBack();
			}
		});
	}

	@Override
	protected void initFilterForUpdateUI() {
		// Item changes, including order changes, are broadcast names this screen listens for.
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("ITEM_ORDER", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		return super.updateData(bIsClearData);
	}

	@Override
	public boolean refreshUIview() {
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
