/*
 * Shows every own task in a CustomListRelativeLayout built from a pager adapter with data status
 * 103. A tap opens a task's detail page unless the task is locked. The bottom bar opens the sort
 * popup, whose choices come back to onClick; the chosen order is saved and broadcast as
 * "ITEM_ORDER", and the manual sort button is shown only for manual order. The quick-add field
 * turns its text into a new Item for the detail page, and data refreshes pass straight through to
 * the list layout.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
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
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The drawer's list of all own tasks (103), with a quick-add row, the sort popup and, in manual
 * order, the manual sort button.
 */
public class AllTaskFragment extends CustomToolBarWithSortFragment {

	private RelativeLayout rlCommom;
	private RelativeLayout rlBottom;
	/**
	 * The category passed to the sort popup; it stays the all-items category.
	 */
	private Constants.ITEM_CATEGORY iCategory = Constants.ITEM_CATEGORY.EN_ITEM_ALL_CATE;
	private CustomListRelativeLayout myCustomLayout = null;
	private LinearLayout llAddTask;
	private AddTaskEditText etEdit;
	private ImageView ivSearch;
	/**
	 * Used to hide the keyboard before the quick-add opens the detail page.
	 */
	private InputMethodManager imm;

	/**
	 * The data status of the list: 103 all tasks, 102 unlabeled tasks.
	 */
	protected int getDataStatus() {
		return 103;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class builds the view; it is kept in mBaseView so onStart can run init on it.
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}

	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SHOW_CAPSULES", true);
	}

	public void init(View v) {
		String hintText = ((BaseActivity) getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");

		rlCommom = (RelativeLayout) v.findViewById(R.id.rlCommom);
		rlBottom = (RelativeLayout) v.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		llAddTask = (LinearLayout) v.findViewById(R.id.llAddTask);
		ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
		ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
		etEdit = (AddTaskEditText) v.findViewById(R.id.etSearch);
		etEdit.setHint(Utils.getSpanString(hintText));
		etEdit.setHintTextColor(getResources().getColor(R.color.login_text_color));
		etEdit.setActivity(getActivity());
		etEdit.setStaus(0);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		myCustomLayout = (CustomListRelativeLayout) v.findViewById(R.id.mycustomId);
		// A fresh pager adapter and task adapter are made on each init call, since init runs from
		// onStart.
		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(),
				false);
		adapter.addBaseInfo(null, getDataStatus(), true, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {
						// A task with lock 1 only shows the buy prompt; any other task becomes the
						// current item and its detail page opens.
						if (((Item) objet).getLock() == 1) {
							Utils.tipToBuy(getActivity());
						} else {
							DataManager.getInstance().setCurItem((Item) objet);
							gotoPager(TaskDetailFragment.class, null);
						}
					}
				});
		myCustomLayout.initWithFragmentManager(adapter);
		ivSearch.setOnClickListener(this);
		llAddTask.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setDragEnabled(boolean bSupportDrag) {
		// myCustomLayout is null until init has run in onStart, so drag calls rely on that order.
		myCustomLayout.setDragEnabled(bSupportDrag);
	}

	@Override
	protected boolean isDragEnabled() {
		return myCustomLayout.isDragEnabled();
	}

	@Override
	public void onStart() {
		// init runs before super.onStart and on every start, so the list is rebuilt each time the
		// fragment starts.
		init(mBaseView);
		super.onStart();
		// The manual sort button shows only while the tasks are in manual order.
		ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
		if (Preferences.getInstacne().getCurItemOrderType() != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL) {
			ivManual.setVisibility(View.INVISIBLE);
		}
		// The back text is set only on phones, where the top bar carries the back item.
		if (!Utils.isTabletDevice()) {
			TextView tv = (TextView) findViewById(R.string.pub_btn_nor_back);
			tv.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}
	}

	@Override
	public boolean refreshUIview() {
		if (myCustomLayout != null) {
			myCustomLayout.refreshUIview();
		}
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		if (myCustomLayout != null) {
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// A click whose id is one of the sort popup's ids is a sort choice. The popup closes, the
		// manual button shows only for the manual choice, and the order type is derived from the
		// clicked id before "ITEM_ORDER" is broadcast.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
			ivManual.setVisibility(R.id.tvManual == v.getId() ? View.VISIBLE : View.INVISIBLE);
			PopupWindowManager.setCurItemOrderType(v.getId());
			NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
			return;
		}
		if (v.getId() == R.id.ivSearch) {
			FlurryAgent.logEvent("Pressing Plusdetails");
			// The keyboard is hidden first so it does not stay over the detail page.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// Past the task create time only the limit prompt shows.
			if (System.currentTimeMillis() > Preferences.getInstacne().getTaskCreateTime()) {
				etEdit.setText("");
				Utils.beyondTaskLimit(getActivity());
			} else {
				// The trimmed text names the new task, and the field is cleared either way, so a
				// blank entry opens a task with an empty name.
				String itemName = etEdit.getText().toString().trim();
				etEdit.setText("");
				Item item = new Item(true, false, itemName, 0);
				DataManager.getInstance().setCurItem(item);
				((BaseActivity) getActivity()).gotoPager(TaskDetailFragment.class, null);
			}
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
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_alltks");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.commom_task_list;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// Phones get the more-menu and back items; tablets get none on the left of the top bar.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		arrList.add(createViewInfo(1, R.drawable.button_sort, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort popup is anchored to rlCommom and given the bottom bar's current
				// height.
				showSortWindow(rlCommom, rlBottom.getHeight(), iCategory, null);
			}
		}));
		// The manual sort item is built for the same data status as the list.
		arrList.add(createManualMenuSortInfo(getDataStatus()));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		arrList.add(createSyncViewInfo());
		return arrList;
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
