/*
 * Lists archived tasks in a single pager page and opens a chosen one for reading and editing.
 * onStart calls init, which hides the add-task row, builds the page with its tap handler and sets
 * the localized archive title. Sort choices from the popup are stored and announced through
 * NotifyCenter rather than by refreshing this fragment directly. TipToBuy shows a dialog wired to
 * handler, whose message codes choose between going back, switching to the all-tasks page and
 * showing the premium dialog.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class ArchiveTaskFragment extends CustomToolBarFragment {

	private RelativeLayout rlBottom;

	private RelativeLayout rlCommom;
	private Constants.ITEM_CATEGORY iCategory = Constants.ITEM_CATEGORY.EN_ITEM_ARCHIVE_CATE;
	private CustomListRelativeLayout myCustomLayout = null;
	private LinearLayout llAddTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mBaseView = super.onCreateView(inflater, container, savedInstanceState);

		return mBaseView;
	}

	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SHOW_CAPSULES", true);

	}

	public void init(View v) {

		rlCommom = (RelativeLayout) v.findViewById(R.id.rlCommom);
		llAddTask=(LinearLayout)v.findViewById(R.id.llAddTask);
		// Tasks cannot be added from the archive, so the add row is hidden.
		llAddTask.setVisibility(View.GONE);
		rlBottom = (RelativeLayout) v.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		myCustomLayout = (CustomListRelativeLayout) v.findViewById(R.id.mycustomId);
		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(),
				false);
		// A single page with no title holds the archive list.
		adapter.addBaseInfo(null, 105, true, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {
						// A locked item (lock 1) shows the own-purchase prompt when its owner
						// matches the signed-in username and the other-user prompt otherwise.
						// Unlocked items become current in DataManager before ReadAndEditFragment
						// opens.
						if (((Item) objet).getLock() == 1) {
							if (((Item) objet).getUserId().equals(Preferences.getInstacne().getUsername())) {
								Utils.tipToBuy(getActivity());
							} else {
								Utils.tipOtherToBuy(getActivity());
							}
						} else {
							DataManager.getInstance().setCurItem((Item)objet);
							gotoPager(ReadAndEditFragment.class, null);
						}

					}

				});
		myCustomLayout.initWithFragmentManager(adapter);

		setTitle(getTitle());

	}

	/**
	 * All four dialog texts come from language preferences, and the dialog's results reach
	 * handler.
	 */
	public void TipToBuy() {

		String title = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("lmn_vw_lockgroup_msg");
		String content = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("lmn_vw_ttv_mem_msg");
		String back = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_btn_nor_back");

		String learnMore = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_Learn_More");
		((BaseActivity) getActivity()).showPublicDialog(title, content, back, learnMore, handler);

	}
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Reports success without touching the list.
		return true;
	}

	@Override
	public void leftChangle(boolean isOpen) {

	}

	@Override
	public void onStart() {
		// init runs before super.onStart, so the views and page exist when the base start logic
		// runs.
		init(mBaseView);
		super.onStart();
		ChangeColorButton changeColorButton = (ChangeColorButton) findViewById(R.drawable.edit_sort);

		Preferences.getInstacne().getCurItemOrderType();
		if (!Utils.isTabletDevice()) {

			// On phones the back text view is found by R.string.pub_btn_nor_back, the same id
			// passed to createViewInfo in getLeftTextViewInfoForTopToolBar.
			TextView tv = (TextView) findViewById(R.string.pub_btn_nor_back);
			tv.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}

	}

	@Override
	public void onClick(View v) {
		// Only sort options of the popup are handled: the popup closes, the order is saved and an
		// ITEM_ORDER data-update broadcast goes out. Other clicks do nothing.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
			return;
		}
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {

		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {

		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("archv_ttv_nor_title");
		return title;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.commom_task_list;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			// The back entry exists only on phones and calls goBack.
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						goBack();

					}
				}));
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		arrList.add(createViewInfo(1, R.drawable.button_sort, new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The sort popup for the archive category is anchored on the list root and offset
				// by the bottom bar's height.
				showSortWindow(rlCommom, rlBottom.getHeight(), iCategory, null);
			}
		}));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// The sync entry appears on phones and tablets alike.
		arrList.add(createSyncViewInfo());
		return arrList;
	}

	@Override
	protected void disAbleBnt() {

	}

	@Override
	protected void ableBnt() {

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 goes back on phones but opens AllTaskFragment on tablets, code 2 opens the
			// premium dialog, and other codes are ignored.
			switch (msg.what) {
			case 0:
				if (!Utils.isTabletDevice()) {
					((BaseActivity) getActivity()).goBack();
				} else {
					gotoPager(AllTaskFragment.class, null);
				}
				break;
			case 2:
				Utils.showPermiumDialog(getActivity(), true);
				break;

			}
		}
	};
}
