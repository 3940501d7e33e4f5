/*
 * Builds the left navigation drawer. It has a fixed header of task filters (today, overdue, all,
 * unlabeled, shared, archive) with their counts, and below that a list of label groups from
 * DataManager. initView wires the top buttons and the usage display, which depends on membership,
 * then initHeadView inflates the header, fills in its localized captions and attaches it together
 * with the adapter. updateData(true) reloads the badge counts and groups, and refreshUIview writes
 * them into the header counts, the usage progress bar and the adapter. Most clicks are passed to
 * the host as a fragment class through NavigationDrawerCallbacks, while locked groups and the
 * archive (for non-members) open a purchase dialog through HomeActivity.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.IDataCenter;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.adapters.LeftFragmentAdapter;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DrawerLeftFragment extends BaseFragment{
	private ListView mListView;
	private Dialog addLabelGroupDialog;
	private ChangeColorButton ivSearch,ivToSettings,ivToHome,ivHelp;
	private InputMethodManager imm;
	private LeftFragmentAdapter mAdapter;
	/**
	 * Label groups in display order, never left null. The group at index i sits at list position i
	 * + 1 because the header view takes position 0.
	 */
	private List<LabelGroup> groups;

	private ImageView ivLogo;
	private ImageView ivAllMore,ivUnlabelMore,ivOverDueMore,ivTodayMore;
	private RelativeLayout todayTaskFrame;
	private TextView todayTask, todayTaskNum,tvMemory;
	private ViewGroup overdueTaskFrame;
	private TextView overdueTask, overdueTaskNum;
	private ViewGroup allTaskFrame;
	private TextView allTask, allTaskNum;
	private ViewGroup unlabeledTaskFrame;

	private TextView unlabeledTask, unlabeledTaskNum;
	private ViewGroup sharedLabelsFrame;
	private TextView sharedLabels, sharedLabelsNum;
	private ViewGroup archiveTaskFrame;
	private TextView archiveTask;
	private ViewGroup workStuffFrame;
	private TextView workStuff;
	private ProgressBar progressBar;
	private ImageView ivPremium;
	
	private int labelType = 0;
	private View slideMark;
	private NavigationDrawerCallbacks mCallbacks;
	
	private boolean isCreateFavorite = true;
	/**
	 * Badge counts set only by updateData(true). While this is null, refreshUIview changes nothing
	 * on screen.
	 */
	private IDataCenter.BageInfo itemNumbers;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent. initView must run here because it looks up views in this tree
		// before the base class's onCreateView is called.
		View view = inflater.inflate(R.layout.fragment_drawer_left,null);
		initView(view);
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	private void initView(View v){

		ivSearch = (ChangeColorButton)v.findViewById(R.id.ivSearch);
		ivSearch.setOnClickListener(this);
		ivToHome = (ChangeColorButton)v.findViewById(R.id.ivToHome);
		ivToHome.setOnClickListener(this);
		ivToSettings = (ChangeColorButton)v.findViewById(R.id.ivToSettings);
		ivToSettings.setOnClickListener(this);
		ivHelp = (ChangeColorButton)v.findViewById(R.id.ivHelp);
		ivHelp.setOnClickListener(this);

		mListView = (ListView)v.findViewById(R.id.svDetail);

		slideMark = v.findViewById(R.id.slideMark);
		slideMark.setOnClickListener(this);
		

		
		progressBar = (ProgressBar)v.findViewById(R.id.progersBar);
		progressBar.setOnClickListener(this);
		
		ivLogo = (ImageView)v.findViewById(R.id.ivMemory);
		ivLogo.setBackgroundResource(Utils.getDrawableIdByName("logo_mini"));
		ivLogo.setOnClickListener(this);
		
		ivPremium = (ImageView)v.findViewById(R.id.ivPremium);
		
		// tvMemory belongs to the main layout, not the header, so it must be found here before
		// initHeadView, whose initData sets its text.
		tvMemory = (TextView)v.findViewById(R.id.tvMemory);
		
		
		Preferences pref = Preferences.getInstacne();
		int memberType = pref.getMemberType();
		// The purchase prompt is skipped for members. Their progress bar and text are hidden and
		// their click listeners removed, but ivLogo keeps its listener, so onClick checks the
		// member type again.
		if (memberType == 2) {// 包月用户
			progressBar.setVisibility(View.INVISIBLE);

			tvMemory.setVisibility(View.INVISIBLE);
		
			
			ivPremium.setVisibility(View.VISIBLE);
			tvMemory.setOnClickListener(null);
			progressBar.setOnClickListener(null);
		} else {// 试用用户
			progressBar.setVisibility(View.VISIBLE);
			tvMemory.setVisibility(View.VISIBLE);
			
			ivPremium.setVisibility(View.GONE);
			tvMemory.setOnClickListener(this);
			progressBar.setOnClickListener(this);
		}
		
		
		groups = DataManager.getInstance().getGroupsByOrder();
		// A null result becomes an empty list so the adapter and the item-click handler always
		// have a list to index.
		if (groups == null)
		{
			groups = new ArrayList<LabelGroup>();
		}

		mAdapter = new LeftFragmentAdapter(getActivity(), groups);
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);	

		initHeadView();
	}

	/**
	 * Captions are filled by initData only after every header view has been found. The header is
	 * added before setAdapter, an order the ListView requires on older Android versions.
	 */
	public void initHeadView() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headView = inflater.inflate(R.layout.fragment_left_layout, null);

		todayTaskFrame = (RelativeLayout) headView
				.findViewById(R.id.todayTaskFrame);
		todayTaskFrame.setOnClickListener(this);
		todayTask = (TextView) headView.findViewById(R.id.todayTask);
		todayTaskNum = (TextView) headView.findViewById(R.id.todayTaskNum);
		
		ivTodayMore = (ImageView) headView.findViewById(R.id.ivToadyMore);
		ivOverDueMore = (ImageView) headView.findViewById(R.id.ivOverDueMore);
		ivAllMore = (ImageView) headView.findViewById(R.id.ivAllMore);
		ivUnlabelMore = (ImageView)headView.findViewById(R.id.ivUnlabelMore);
		

		overdueTaskFrame = (ViewGroup) headView
				.findViewById(R.id.overdueTaskFrame);
		overdueTaskFrame.setOnClickListener(this);
		overdueTask = (TextView) headView.findViewById(R.id.overdueTask);
		overdueTaskNum = (TextView) headView.findViewById(R.id.overdueTaskNum);

		allTaskFrame = (ViewGroup) headView.findViewById(R.id.allTaskFrame);
		allTaskFrame.setOnClickListener(this);
		allTask = (TextView) headView.findViewById(R.id.allTask);
		allTaskNum = (TextView) headView.findViewById(R.id.allTaskNum);

		unlabeledTaskFrame = (ViewGroup) headView
				.findViewById(R.id.unlabeledTaskFrame);
		unlabeledTaskFrame.setOnClickListener(this);
		unlabeledTask = (TextView) headView.findViewById(R.id.unlabeledTask);
		unlabeledTaskNum = (TextView) headView
				.findViewById(R.id.unlabeledTaskNum);

		sharedLabelsFrame = (ViewGroup) headView
				.findViewById(R.id.sharedLabelsFrame);
		sharedLabelsFrame.setOnClickListener(this);
		sharedLabels = (TextView) headView.findViewById(R.id.sharedLabels);
		sharedLabelsNum = (TextView) headView
				.findViewById(R.id.sharedLabelsNum);
		
		
		archiveTaskFrame =  (ViewGroup) headView
				.findViewById(R.id.archiveTaskFrame);
		archiveTaskFrame.setOnClickListener(this);
		archiveTask = (TextView) headView.findViewById(R.id.archiveTask);
		
		initData();
		mListView.addHeaderView(headView);
		mListView.setAdapter(mAdapter);
		
		// initOnItemClick
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 is the header. For position 3, for example, the group at index 2 is
				// used. A group whose lock flag is 1 shows purchase dialog 1 and leaves the drawer
				// open.
				if (position > 0) {// 去掉head的info
					
					if(groups.get(position - 1).getLock() ==1)
					{
						((HomeActivity) getActivity()).ShowBuyDialog(1);
						return;
					}
					
					((HomeActivity) getActivity()).closeLeft();
					NotifyCenter.sendBoardcastByDataUpdate("CHANGE_GROUP");
					DataManager.getInstance().setCurLabelGroup(groups.get(position - 1));
				
					((HomeActivity) getActivity()).showFragment(
							LabelGroupDetailFragment.class.getName(), null);
				
					
				}
			}
		});

	}
	
	/**
	 * Registers each event name below with addFilterForUpdateUI, all with the flag true. Adding or
	 * removing a name changes which update events this fragment is registered for.
	 */
	protected void initFilterForUpdateUI()
	{
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("DELETE_LABEL", true);
		addFilterForUpdateUI("NEW_GROUP", true);
		addFilterForUpdateUI("UPDATE_GROUP", true);
		addFilterForUpdateUI("DELETE_GROUP", true);
		addFilterForUpdateUI("OTHERS_DATA", true);
		addFilterForUpdateUI("HIDE_BLOCK_USER_LABEL", true);
		addFilterForUpdateUI("SYNC_DATA", true);
	}
	
	@Override
	public boolean refreshUIview() {

		// Each count is capped at 999, and the matching "more" icon shows when the cap applies.
		// For example, 1234 today items display as "999" with ivTodayMore visible, while 12
		// display as "12" with the icon gone.
		if (null != itemNumbers) {
			int nTodayItemNums = itemNumbers.nTodayItemNums;
			if (nTodayItemNums > 999) {
				ivTodayMore.setVisibility(View.VISIBLE);
				nTodayItemNums = 999;
			} else {
				ivTodayMore.setVisibility(View.GONE);
			}
			todayTaskNum.setText("" + nTodayItemNums);
			
			int nOverduelabelNums = itemNumbers.nOverDuedateNums;
			if (nOverduelabelNums > 999) {
				ivOverDueMore.setVisibility(View.VISIBLE);
				nOverduelabelNums = 999;
			} else {
				ivOverDueMore.setVisibility(View.GONE);
			}
			overdueTaskNum.setText("" + nOverduelabelNums);
			
			int nAllItemNums = itemNumbers.nAllItemNums;
			if (nAllItemNums > 999) {
				ivAllMore.setVisibility(View.VISIBLE);
				nAllItemNums = 999;
			} else {
				ivAllMore.setVisibility(View.GONE);
			}
			allTaskNum.setText("" + nAllItemNums);
			
			int nUnlabelItemNums = itemNumbers.nUnlabelItemNums;
			if (nUnlabelItemNums > 999) {
				ivUnlabelMore.setVisibility(View.VISIBLE);
				nUnlabelItemNums = 999;
			} else {
				ivUnlabelMore.setVisibility(View.GONE);
			}
			unlabeledTaskNum.setText("" + nUnlabelItemNums);
		

			Preferences pref = Preferences.getInstacne();
			int nTaskLimitValue = pref.getTaskLimit();
			// A task limit of 0 leaves the bar empty and avoids dividing by zero. Otherwise the
			// progress is max × all items / limit in integer math: with a max of 100, 50 items and
			// a limit of 200, the bar shows 25.
			if (nTaskLimitValue == 0) {
				progressBar.setProgress(0);
			} else {
				int nProcessValue = progressBar.getMax() * itemNumbers.nAllItemNums
						/ nTaskLimitValue;
				progressBar.setProgress(nProcessValue);
			}

			mAdapter.notifyDataSetChanged();
		}

		return true;
	}
	
	@Override
	public boolean updateData(boolean bIsClearData) {
		// With false, nothing is reloaded, so refreshUIview shows the counts and groups from the
		// last reload.
		if (bIsClearData) {
			itemNumbers = DataManager.getInstance().getAllBageInfo();
			groups = DataManager.getInstance().getGroupsByOrder();
			if(groups == null)
			{
				groups = new ArrayList<LabelGroup>();
			}
			// The adapter is given the new list, but the list is redrawn only when refreshUIview
			// calls notifyDataSetChanged.
			mAdapter.setDatas(groups);
		}
		return true;
	}
	
	@Override
	public void onClick(View v){
		// The base class handles the click first, then this switch routes it by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivToHome:
		{
			// Opens the home page chosen in preferences: 0 for the label list, 1 for favorites, 2
			// for the calendar. Any other value does nothing.
			int nType = Preferences.getInstacne().getHomePageType();
			if (nType == 0) {
				mCallbacks.onSelectItem(LableListFragment.class);
			} else if (1 == nType) {
				mCallbacks.onSelectItem(FavoritesFragment.class);
			} else if (2 == nType) {
				mCallbacks.onSelectItem(CalendarFragment.class);
			}
			
		}
			break;
		
		case R.id.ivToSettings:
			mCallbacks.onSelectItem(SettingFragment.class);
			break;
		case R.id.ivHelp:
			mCallbacks.onSelectItem(HelpFragment.class);
			break;
		case R.id.confirmSearch:
			break;
		case R.id.todayTaskFrame:
			Log.v("Testing", "00000");
			mCallbacks.onSelectItem(TodayTaskFragment.class);
			break;
		case R.id.overdueTaskFrame:
			mCallbacks.onSelectItem(OverDueFragment.class);
			break;
		case R.id.allTaskFrame:
			mCallbacks.onSelectItem(AllTaskFragment.class);
			break;
		case R.id.unlabeledTaskFrame:
			mCallbacks.onSelectItem(UnlabeledTaskFragment.class);
			break;
		case R.id.sharedLabelsFrame:
			mCallbacks.onSelectItem(SharedLabelsFragment.class);
			break;
		case R.id.archiveTaskFrame:
		{
			
			Preferences pref = Preferences.getInstacne();
			int memberType = pref.getMemberType();
			// Only member type 2 can open the archive. Every other type gets purchase dialog 2.
			if(memberType ==2)
			{
				mCallbacks.onSelectItem(ArchiveTaskFragment.class);
			}else
			{
				((HomeActivity) getActivity()).ShowBuyDialog(2);
			}
		}	break;
		case R.id.filterLabels:
			break;
		case R.id.slideMark:
			// null is passed to onSelectItem here instead of a fragment class.
			mCallbacks.onSelectItem(null);
			break;
		case R.id.keywordInput:

			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.ivSearch:
			mCallbacks.onSelectItem(SearchFragment.class);
			break;
		
		case R.id.progersBar:
		case R.id.ivMemory:
		case R.id.tvMemory: 
		{
	
		
			
			Preferences pref = Preferences.getInstacne();
			int memberType = pref.getMemberType();
			// The logo, progress bar and usage text all open the premium dialog for non-members.
			// The second argument says whether the device is a tablet.
			if (memberType != 2) {
				if(Utils.isTabletDevice())
					Utils.showPermiumDialog(getActivity(), true);
				else
					Utils.showPermiumDialog(getActivity(), false);
			}
		}
			break;
		default:
			break;
		}
	}
	
	public void setDrawerCallbacks(NavigationDrawerCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Implemented by whoever calls setDrawerCallbacks. onSelectItem receives the fragment class to
	 * show, and it must be set before any click that reaches it.
	 */
	public interface NavigationDrawerCallbacks {
		void onSearch(Class<?> fragmentClass, String key);
		void onSelectItem(Class<?> fragmentClass);
	}


	private void initData() {
		// Each caption is read from LanguagePreferences by its string key, so the drawer shows the
		// language stored there rather than Android string resources.
		String strTodayTask = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_tytk");
		String strOverDue = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_od");
		String strAllTask = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_alltks");
		String strUnlabel = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_unlbtks");
		String strShare = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_shlbs");
		String strArch = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_arc");
		String StrMemory = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lmn_vw_ttv_mem");
		todayTask.setText(strTodayTask);
		overdueTask.setText(strOverDue);
		allTask.setText(strAllTask);
		unlabeledTask.setText(strUnlabel);
		sharedLabels.setText(strShare);
		archiveTask.setText(strArch);
		tvMemory.setText(StrMemory);
	}
	/**
	 * No-op: nothing in the drawer changes when the base class asks for buttons to be disabled or
	 * enabled.
	 */
	@Override
	protected void disAbleBnt() {
		
	}

	@Override
	protected void ableBnt() {
		
	}
}
