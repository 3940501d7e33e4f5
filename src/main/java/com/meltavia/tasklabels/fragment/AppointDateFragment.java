/*
 * Shows the tasks of one calendar day in two pager tabs, the user's own tasks and tasks shared
 * with them, and lets the user start a new task for that day. onStart calls init, which wires the
 * views, builds both tabs with their tap handlers and then calls initData. initData reads the day
 * from the shared current calendar in DataManager, or uses today when no bundle is passed, to
 * build the title and to set time. onClick later stamps that time on a new item. Tapping a task or
 * the add button stores the chosen or new item in DataManager before opening the detail or
 * read/edit page, and refreshUIview reruns initData and shows or hides the shared tab from a
 * preference.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the own and shared tasks of the date chosen in the calendar.
 */
public class AppointDateFragment extends CustomToolBarFragment {
	private RelativeLayout rlOverDue;
	/**
	 * Sort category used by the bottom sort button when showType is 0; iOtherCategory is used for
	 * any other value.
	 */
	private Constants.ITEM_CATEGORY iMyCategory = Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE;
	private Constants.ITEM_CATEGORY iOtherCategory = Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE;
	private int showType = 0;
	private Button btnBack;
	private CustomListRelativeLayout myCustomLayout = null;
	/**
	 * Millisecond time of the chosen day, set by initData only when a bundle is present. It stays
	 * 0 otherwise and becomes the date of every task created from the add button.
	 */
	private long time = 0;
	private RelativeLayout rlBottom;
	private LanguagePreferences languagePref;
	private AddTaskEditText etEdit;
	private ImageView ivSearch;
	private LinearLayout llAddTask;
	private boolean isToadyTask;
	private String myTask;
	private String shareTask;
	private InputMethodManager imm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		languagePref = LanguagePreferences.getInstanse(getActivity());
		return mBaseView;
	}

	@Override
	public void onStart() {
		// init runs before super.onStart so the views, pager tabs and title exist before the base
		// class's start logic runs.
		init(mBaseView);
		super.onStart();
		if (!Utils.isTabletDevice()) {

			// On phones the back text view is looked up by the string resource id it was
			// registered with; tablets add no back button, so the lookup is skipped there.
			TextView tv = (TextView) findViewById(R.string.pub_btn_nor_back);
			tv.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}

	}

	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SHOW_SHARED_ONCALENDAR_PAGE", true);

	}

	@SuppressLint("ResourceAsColor")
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
		etEdit.setStaus(4);

		myCustomLayout = (CustomListRelativeLayout) v.findViewById(R.id.mycustomId);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(),
				false);

		myTask = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_tsk_tab_0_title");
		shareTask = LanguagePreferences.getInstanse(getActivity())
				.getPreferenceStringValue("pub_tsk_tab_1_title");
		// Own tasks go in the first tab, position 0.
		TaskListViewAdapter<Item> myTaskListViewAdapter = new TaskListViewAdapter<Item>(getActivity(), null);
		adapter.addBaseInfo(myTask, 112, true, false, myTaskListViewAdapter, new ISelectObjectListener() {

			@Override
			public void onSelectObj(DBobject objet, int position) {
				// A lock value of 1 blocks opening and shows the purchase prompt; otherwise the
				// item is made current in DataManager and TaskDetailFragment is opened to show it.
				if (((Item) objet).getLock() == 1) {
					Utils.tipToBuy(getActivity());
				} else {
					DataManager.getInstance().setCurItem((Item) objet);
					new Intent().putExtra("value", 0);
					gotoPager(TaskDetailFragment.class, null);
				}

			}

		});
		// Shared tasks go in the second tab, position 1, which refreshUIview can hide.
		TaskListViewAdapter<Item> shareTaskListViewAdapter = new TaskListViewAdapter<Item>(getActivity(), null);
		adapter.addBaseInfo(shareTask, 112, false, false, shareTaskListViewAdapter, new ISelectObjectListener() {

			@Override
			public void onSelectObj(DBobject objet, int position) {

				if (((Item) objet).getLock() == 1) {
					Utils.tipOtherToBuy(getActivity());
				} else {
					new Intent().putExtra("value", 0);
					// The item must be made current first: the label lookup uses it, and the
					// status check below reads it back through getCurItem.
					DataManager.getInstance().setCurItem((Item) objet);
					Label label = DataManager.getInstance().getLabelBySearchItem((Item) objet);
					DataManager.getInstance().setCurLabel(label);
					// The share user is the label's owner with the incoming share type. A label
					// status of 2 also marks the label not editable before ReadAndEditFragment
					// opens.
					ShareUser shareUser = new ShareUser();
					shareUser.setShareUserId(label.getUserId());
					shareUser.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
					if (DataManager.getInstance().getCurItem().getLabelStatus() == 2) {
						label.setEditStatus(false);
					}
					DataManager.getInstance().setCurShareUser(shareUser);
					gotoPager(ReadAndEditFragment.class, null);
				}
			}
		});
		if (Utils.isTabletDevice()) {
			myTaskListViewAdapter.setIsPadCalendar(true);
			shareTaskListViewAdapter.setIsPadCalendar(true);
		}
		myCustomLayout.initWithFragmentManager(adapter);
		etEdit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		llAddTask.setVisibility(View.VISIBLE);
		initData();
	}

	/**
	 * Builds the title from the shared current calendar. With a bundle, month and day come from
	 * that calendar, and time is set for new tasks. Without one, month and day come from today's
	 * date and time stays 0.
	 */
	public void initData() {
		Bundle bundle = getBundle();
		int month = 0;
		int day = 0;
		Calendar setCalendar = DataManager.getInstance().getCurrentCalendar();
		String title=null;
		if (bundle != null) {
			try {

				setCalendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so March (2) becomes 3 for the title.
				month = setCalendar.get(Calendar.MONTH) + 1;
				day = setCalendar.get(Calendar.DAY_OF_MONTH);
				time = setCalendar.getTimeInMillis();

			} catch (Exception ex) {

			}
		} else {
			isToadyTask = true;
			Calendar today = Calendar.getInstance();
			month = today.get(Calendar.MONTH) + 1;
			day = today.get(Calendar.DAY_OF_MONTH);
		}
		if(Preferences.getInstacne().isBijiBaoApp()){
			
			// Uses the month and day set above, for example 3 and 5 give "3月5日".
			title=changeMonth(month)+day+"日";
		}
		else {
			// Other builds name the month through MONTH_TYPE with the 1-based month, then append
			// the day after a space.
			title = (CalendarUtils.MONTH_TYPE.GetObject(month)).toString() + " " + day;
		}

		// The date text is inserted into the localized title pattern before being shown.
		title = String.format(languagePref.getPreferenceStringValue("due_tsk_ttv_nor_title"), title);
		setTitle(title);

	}

	/**
	 * Maps months 1 to 12 to their label text with the month sign; any other value returns null.
	 */
	private String changeMonth(int month) {
	
		String title=null;
		switch (month) {
		case 1:
			title="1月";
			break;
		case 2:
			title="2月";
			break;

		case 3:
			title="3月";
			break;

		case 4:
			title="4月";
			break;

		case 5:
			title="5月";
			break;
		case 6:
			title="6月";
			break;

		case 7:
			title="7月";
			break;

		case 8:
			title="8月";
			break;

		case 9:
			title="9月";
			break;
		case 10:
			title="10月";
			break;

		case 11:
			title="11月";
			break;

		case 12:
			title="12月";
			break;

		default:
			break;
		}
		return title;
	}

	@Override
	public boolean refreshUIview() {
		// The title is rebuilt first so a changed calendar day shows before the lists refresh.
		initData();
		if (myCustomLayout != null) {
			myCustomLayout.refreshUIview();

			boolean notShow = Preferences.getInstacne().getNotShowSharedPage();
			Log.e("notshow-----", notShow + "");
			// Position 1 is the shared tab; it is shown unless the not-show preference is set.
			myCustomLayout.showOrHidePostion(1, !notShow);

		}

		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		if (myCustomLayout != null) {
			// Only forwards to the pager layout; before init has run the layout is null and
			// nothing happens.
			myCustomLayout.updateData(bIsClearData);
		}

		return true;
	}

	@Override
	public void leftChangle(boolean isOpen) {

	}

	@Override
	public void onClick(View v) {
		// A click on a sort option of the popup closes it, stores the chosen order, asks the base
		// to refresh, and ends handling there.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true, true);
			return;
		}
		if (v.getId() == R.id.ivSearch) {

			FlurryAgent.logEvent("Pressing Plusdetails");
			// The keyboard is hidden before leaving the page.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			long taskLastCreateTime = Preferences.getInstacne().getTaskCreateTime();
			// A new task is allowed only while the current time has not passed the stored
			// task-create time. Past it, the input is cleared and the limit notice is shown
			// instead.
			if (System.currentTimeMillis() > taskLastCreateTime) {
				etEdit.setText("");
				Utils.beyondTaskLimit(getActivity());

			} else {

				// Blank input still creates an item, with an empty name. The text is cleared and
				// the new item made current before TaskDetailFragment opens; after a bundle-less
				// start, for example, it carries time 0.
				String itemName = etEdit.getText().toString().trim();
				if (itemName == null || itemName.length() == 0) {
					LanguagePreferences.getInstanse(getActivity())
							.getPreferenceStringValue("tsk_vw_alt_Subject_Error_Empty");
					itemName = "";
				}

				etEdit.setText("");
				Item item = new Item(true, false, itemName, time);
				DataManager.getInstance().setCurItem(item);
				((BaseActivity) getActivity()).gotoPager(TaskDetailFragment.class, null);

			}

		}
	}

	@Override
	protected int getLayoutId() {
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
		// A blank placeholder; the visible title comes from initData through setTitle.
		return " ";
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (Utils.isTabletDevice()) {

		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			// Phones get the more-menu and back entries at top left; tablets get none.
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (Utils.isTabletDevice()) {

		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		arrList.add(createViewInfo(1, R.drawable.button_sort, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored on the page root and offset by the bottom bar's height.
				if (showType == 0) {

					showSortWindow(rlOverDue, rlBottom.getHeight(), iMyCategory, null);
				} else {
					showSortWindow(rlOverDue, rlBottom.getHeight(), iOtherCategory, null);
				}
			}
		}));
		if (Utils.isTabletDevice()) {

		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
		if (Utils.isTabletDevice()) {
			// The sync entry is added only on tablets.
			arrList.add(createSyncViewInfo());
		}
		return arrList;
	}

	@Override
	protected void disAbleBnt() {

	}

	@Override
	protected void ableBnt() {

	}

}
