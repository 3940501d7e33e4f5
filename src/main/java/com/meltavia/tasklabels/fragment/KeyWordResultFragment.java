/*
 * Shows keyword search results as tabbed task lists: owned labels and shared tasks, plus archived
 * tasks when the member type is 2. initView runs on every onStart, so the tab adapter and the
 * views are rebuilt each time the fragment starts. Tapping an item either shows a purchase prompt,
 * if the item is locked, or puts the item into DataManager's shared current-item state and then
 * opens a detail or edit page. The heading text comes from the bundle's "keyWord" or from
 * DataManager. Toolbar callbacks add sort and sync buttons, and sort choices from the popup
 * trigger a base refresh.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class KeyWordResultFragment extends CustomToolBarFragment {

	private TextView tvBack;
	private RelativeLayout rlKeywordResult;
	private ArrayList<Pair<Constants.LABEL_TYPE, ArrayList<Item>>> dataList;
	private String keyword;
	private RelativeLayout rlBottom;
	private TextView tvKeyWord;
	/**
	 * The three tab titles are read from LanguagePreferences once, when the fragment object is
	 * created, and are not read again later.
	 */
	private String myLable = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(
			"pub_tsk_tab_0_title");
	private String shareTask = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
			.getPreferenceStringValue("pub_tsk_tab_1_title");
	private String archiveTask = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
			.getPreferenceStringValue("pub_tsk_tab_2_title");
	private int flagButton = 0;
	private ImageView ivShare;
	private ImageView ivSlide;
	private ImageView ivSort;
	private CustomListRelativeLayout myCustomLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}

	@Override
	public void onStart() {
		// The views are looked up and the adapter is rebuilt here before the base onStart runs, so
		// each start gets fresh tabs.
		initView(mBaseView);
		super.onStart();
		
		if (!Utils.isTabletDevice()) {
			TextView txtBack = (TextView) findViewById(R.string.pub_btn_nor_back);
			txtBack.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue(
					"pub_btn_nor_back"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initView(View view) {

		tvKeyWord = (TextView) view.findViewById(R.id.tvKeyWord);
		setTitle(getTitle());
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);

		// Tabs are added in order: owned labels, shared tasks, and then archived tasks when that
		// tab is allowed. The layout receives the adapter only after all tabs are added.
		final FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(
				getChildFragmentManager(), false);
		adapter.addBaseInfo(myLable, 108, true, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {
					@Override
					public void onSelectObj(DBobject objet, int position) {
						// A lock value of 1 blocks opening the item. The prompt shown depends on
						// whether the item's userId matches the logged-in username.
						if (((Item) objet).getLock() == 1) {
							if (((Item) objet).getUserId().equals(Preferences.getInstacne().getUsername())) {// 自己的
								Utils.tipToBuy(getActivity());
							} else {
								// 别人的
								Utils.tipOtherToBuy(getActivity());
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), TaskDetailFragment.class);
							intent.putExtra("value", 0);
							// gotoPager is passed no arguments, so the chosen item travels through
							// DataManager's current item, which must be set before navigating.
							DataManager.getInstance().setCurItem((Item) objet);
							gotoPager(TaskDetailFragment.class, null);
						}
					}
				});
		adapter.addBaseInfo(shareTask, 109, false, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {
					@Override
					public void onSelectObj(DBobject objet, int position) {
						if (((Item) objet).getLock() == 1) {
							if (((Item) objet).getUserId().equals(Preferences.getInstacne().getUsername())) {// 自己的
								Utils.tipToBuy(getActivity());
							} else {
								// 别人的
								Utils.tipOtherToBuy(getActivity());
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ReadAndEditFragment.class);
							intent.putExtra("value", 0);
							DataManager.getInstance().setCurItem((Item) objet);

							// For a shared task, the label is looked up from the search item. Its
							// edit flag is turned off when the item's label status is 2. It is
							// then stored as the current label, before the share user is built
							// from it.
							Label label = DataManager.getInstance().getLabelBySearchItem((Item) objet);
							if (DataManager.getInstance().getCurItem().getLabelStatus() == 2) {
								label.setEditStatus(false);
							}
							DataManager.getInstance().setCurLabel(label);

							// The share user is the label owner's id with the incoming share type.
							// It is stored so the opened page has a current share context.
							ShareUser user = new ShareUser();
							user.setShareUserId(label.getUserId());
							user.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
							DataManager.getInstance().setCurShareUser(user);
							
							gotoPager(ReadAndEditFragment.class, null);
						}
					}
				});
		// The archive tab exists only for member type 2. Its listener skips the lock check and
		// opens the edit page directly.
		if (Preferences.getInstacne().getMemberType() == 2) {
			adapter.addBaseInfo(archiveTask, 110, true, false, new TaskListViewAdapter<Item>(getActivity(), null),
					new ISelectObjectListener() {
						@Override
						public void onSelectObj(DBobject objet, int position) {
							Intent intent = new Intent();
							intent.setClass(TaskLabelsApp.getAppContext(), ReadAndEditFragment.class);
							intent.putExtra("value", 0);
							DataManager.getInstance().setCurItem((Item) objet);
							gotoPager(ReadAndEditFragment.class, null);
						}
					});
		}
		myCustomLayout.initWithFragmentManager(adapter);
		myCustomLayout.requestLayout();
		

		rlKeywordResult = (RelativeLayout) view.findViewById(R.id.rlKeywordResult);
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);

		// A keyword passed in the inherited bundle takes precedence. Without a bundle, the last
		// keyword kept by DataManager is used.
		if (bundle != null) {
			keyword = bundle.getString("keyWord");
		} else {
			keyword = DataManager.getInstance().getKeyWord();
		}

		String text = ((BaseActivity) getActivity()).getLanguageValue("sv_tip_text");
		// The keyword field is overwritten with the formatted heading. For example, a template
		// "Results for %s" with the keyword "milk" gives "Results for milk".
		keyword = String.format(text, keyword);
		tvKeyWord.setText(keyword);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only clicks whose view id is one of the popup's sort ids are handled here. The popup is
		// closed, the chosen id is stored as the order type, and the base is asked to refresh.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true, true);
		}
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		String text = ((BaseActivity) getActivity()).getLanguageValue("sv_tip_text");
		// The raw keyword is re-read from its source before formatting. Because the field already
		// holds formatted text, formatting it again would wrap the heading twice.
		keyword = bundle != null ? bundle.getString("keyWord") : DataManager.getInstance().getKeyWord();
		keyword = String.format(text, keyword);

		tvKeyWord.setText(keyword);
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// myCustomLayout is assigned only in initView, so an update that arrives before onStart is
		// skipped. The method still reports true.
		if (myCustomLayout != null) {
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}

	/**
	 * On tablets this screen takes the right-hand pane.
	 */
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (Utils.isTabletDevice()) {
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (Utils.isTabletDevice()) {
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		// Sort button opens the sort popup above the bottom tool bar
		arrList.add(createViewInfo(1, R.drawable.button_sort, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagButton == 0) {
					showSortWindow(rlKeywordResult, rlBottom.getHeight(),
							Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
				} else if (flagButton == 1) {
					showSortWindow(rlKeywordResult, rlBottom.getHeight(),
							Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
				} else if (flagButton == 2) {
					showSortWindow(rlKeywordResult, rlBottom.getHeight(),
							Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
				}
			}
		}));

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The right side of the bottom bar holds only the sync button.
		arrList.add(createSyncViewInfo());
		return arrList;
	}

	@Override
	protected void initFilterForUpdateUI() {

		// Registers the three event names this screen reacts to, each added with the flag true.
		addFilterForUpdateUI("OTHERS_DATA", true);

		addFilterForUpdateUI("DELETE_ITEM", true);

		addFilterForUpdateUI("SEARCH_KEYS", true);

	}

	@Override
	protected int getLayoutId() {
		// The layout must contain tvKeyWord, mycustomId, rlKeywordResult and the bottom tool bar
		// id, because initView casts and uses each of them.
		return R.layout.keyword_result_fragment;
	}

	@Override
	public void leftChangle(boolean isOpen) {

	}

	@Override
	protected void disAbleBnt() {

	}

	@Override
	protected void ableBnt() {

	}

	@Override
	public String getTitle() {
		// The title is read through LanguagePreferences each time it is asked for, so it follows
		// the current language.
		String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue(
				"kyw_srh_rslt_ttv_nor_title");
		return title;
	}

}
