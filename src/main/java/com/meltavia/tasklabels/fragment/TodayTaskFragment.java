/*
 * Shows a two-tab task list, own tasks and shared tasks, with a quick-add row and a sort button.
 * The protected fields and getNewTaskDueTime are what OverDueFragment changes: the tab status, the
 * quick-add status, the sort categories, the title key and the new task's due time. onStart
 * rebuilds the views and the tab adapter through init, and updateData and refreshUIview hand work
 * on to the CustomListRelativeLayout. Opening a task, quick-adding one or choosing a sort order
 * all go through DataManager state before navigating or calling notifyBase.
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
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The drawer's today list (101): own and shared tasks due today, in two tabs, with a quick-add
 * row whose tasks are due now.
 */
public class TodayTaskFragment extends CustomToolBarFragment {
	/**
	 * This is the anchor view for the sort popup opened from the bottom toolbar.
	 */
	private RelativeLayout rlOverDue;
	// What differs in OverDueFragment, which shows the overdue tasks the same way.
	protected Constants.ITEM_CATEGORY iMyCategory = Constants.ITEM_CATEGORY.EN_ITEM_MY_TODAY_CATE;
	protected Constants.ITEM_CATEGORY iOtherCategory = Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_TODAY_CATE;
	/**
	 * Both tabs load with this status; they differ only in the own/shared flag given to
	 * addBaseInfo.
	 */
	protected int nStatus = 101;
	/**
	 * This value is handed to the quick-add AddTaskEditText through setStaus in init.
	 */
	protected int nAddStatus = 2;
	protected String strTitleKey = "lmn_vw_btn_nor_tytk";
	/**
	 * This stays null until init, so updateData and refreshUIview skip it when called before
	 * onStart.
	 */
	private CustomListRelativeLayout myCustomLayout = null;
	private RelativeLayout rlBottom;
	private AddTaskEditText etEdit;
	private ImageView ivSearch;
	private LinearLayout llAddTask;
	/**
	 * Used only to hide the soft keyboard when the add button is pressed.
	 */
	private InputMethodManager imm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}

	@Override
	public void onStart() {
		// init runs before super.onStart, so the layout and fields exist when the base class's
		// start logic runs.
		init(mBaseView);
		super.onStart();
		// On phones, the back text is set after the base class has started.
		if (!Utils.isTabletDevice()) {
			TextView tv = (TextView) findViewById(R.string.pub_btn_nor_back);
			tv.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}
	}

	@Override
	protected void initFilterForUpdateUI() {
		// Only the SHOW_CAPSULES broadcast reloads this list.
		addFilterForUpdateUI("SHOW_CAPSULES", true);
	}

	public void init(View v) {
		String hintText = ((BaseActivity) getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");

		rlOverDue = (RelativeLayout) v.findViewById(R.id.rlOverDue);
		rlBottom = (RelativeLayout) v.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		llAddTask = (LinearLayout) v.findViewById(R.id.llAddTask);
		ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
		ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
		etEdit = (AddTaskEditText) v.findViewById(R.id.etSearch);
		etEdit.setHint(Utils.getSpanString(hintText));
		etEdit.setHintTextColor(getResources().getColor(R.color.login_text_color));
		etEdit.setActivity(getActivity());
		// The quick-add field gets the subclass's add status, which is 2 here.
		etEdit.setStaus(nAddStatus);

		myCustomLayout = (CustomListRelativeLayout) v.findViewById(R.id.mycustomId);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(),
				false);
		String myTask = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_tsk_tab_0_title");
		String shareTask = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_tsk_tab_1_title");
		// This is the first tab, page 0, with own tasks. A task whose lock is 1 is not opened;
		// tipToBuy shows instead.
		adapter.addBaseInfo(myTask, nStatus, true, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {
						if (((Item) objet).getLock() == 1) {
							Utils.tipToBuy(getActivity());
						} else {
							DataManager.getInstance().setCurItem((Item) objet);
							gotoPager(TaskDetailFragment.class, null);
						}
					}
				});
		// This is the second tab, page 1, with shared tasks. Locked ones show tipOtherToBuy
		// instead of opening.
		adapter.addBaseInfo(shareTask, nStatus, false, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {
						if (((Item) objet).getLock() == 1) {
							Utils.tipOtherToBuy(getActivity());
						} else {
							DataManager.getInstance().setCurItem((Item) objet);
							// Before ReadAndEditFragment opens, the task's label, a ShareUser
							// built from the label owner's id with the incoming share type, and
							// the task itself are all made current in DataManager. That page gets
							// no arguments.
							Label label = DataManager.getInstance().getLabelBySearchItem((Item) objet);
							DataManager.getInstance().setCurLabel(label);
							ShareUser shareUser = new ShareUser();
							shareUser.setShareUserId(label.getUserId());
							shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
							// When the current task's label status is 2, the label is marked not
							// editable before the page opens.
							if (DataManager.getInstance().getCurItem().getLabelStatus() == 2) {
								label.setEditStatus(false);
							}
							DataManager.getInstance().setCurShareUser(shareUser);
							gotoPager(ReadAndEditFragment.class, null);
						}
					}
				});
		myCustomLayout.initWithFragmentManager(adapter);
		etEdit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		// The quick-add row is shown on every start.
		llAddTask.setVisibility(View.VISIBLE);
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
		// Clicks from the sort popup also arrive here. A sort option closes the popup, stores the
		// chosen order and reloads through notifyBase, then returns before the add button check.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true, true);
			return;
		}
		if (v.getId() == R.id.ivSearch) {
			FlurryAgent.logEvent("Pressing Plusdetails");
			// The keyboard is hidden first, so it is not left open over the next page.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// Past the task create time only the limit prompt shows.
			if (System.currentTimeMillis() > Preferences.getInstacne().getTaskCreateTime()) {
				// The field is cleared in both branches.
				etEdit.setText("");
				Utils.beyondTaskLimit(getActivity());
			} else {
				// The name may be empty after trimming, and the task is still created with it.
				String itemName = etEdit.getText().toString().trim();
				etEdit.setText("");
				// The new task gets getNewTaskDueTime as its due time: now here, and 0 in
				// OverDueFragment.
				Item item = new Item(true, false, itemName, getNewTaskDueTime());
				// The new task is only made current here, not stored, and TaskDetailFragment is
				// opened on it.
				DataManager.getInstance().setCurItem(item);
				((BaseActivity) getActivity()).gotoPager(TaskDetailFragment.class, null);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		// The layout is shared with OverDueFragment.
		return R.layout.over_due_layout;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public String getTitle() {
		// The title key comes from strTitleKey, so a subclass gets its own title by setting that
		// field.
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue(strTitleKey);
	}

	/** The due time of a task added from the quick-add row: now. */
	protected long getNewTaskDueTime() {
		return System.currentTimeMillis();
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// Phones get the more-menu and back buttons, and tablets get none.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// The sort category follows the visible tab: page 0 uses iMyCategory and any other page
		// uses iOtherCategory. The popup is anchored at rlOverDue and offset by the bottom
		// toolbar's height.
		arrList.add(createViewInfo(1, R.drawable.button_sort, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myCustomLayout.getCurrentShowPage() == 0) {
					showSortWindow(rlOverDue, rlBottom.getHeight(), iMyCategory, null);
				} else {
					showSortWindow(rlOverDue, rlBottom.getHeight(), iOtherCategory, null);
				}
			}
		}));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		// The sync button shows on every device.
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
