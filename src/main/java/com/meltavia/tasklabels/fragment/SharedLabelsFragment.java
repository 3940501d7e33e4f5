/*
 * Shows labels that others have shared with the user, in two switchable modes: a flat list of
 * recently shared labels, and an expandable list that groups labels under the users who shared
 * them. initData loads recentLabel and shareUsers from DataManager, keeping only share users whose
 * status is 0. onStart and updateData both call initData, and refreshUIview then redraws the
 * active mode through gotoViewType, which switches on clickFlag. Tapping a label stores it in
 * DataManager and opens LabelDetailFragment. On tablets a refresh replays the saved selection so
 * the detail pane keeps showing the same label, and empty data opens EmptyObjectFragment instead.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ShareExListAdapter;
import com.meltavia.tasklabels.adapters.ShareLabelAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.ExpandableGroupListView;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 *  @note : 完成shareLabel的ui界面的显示和操作, 有两个模式,recent shared labels/all shared labels,展示ui 内容信息
 */
public class SharedLabelsFragment extends CustomToolBarFragment {
	/**
	 * Mode switch read by gotoViewType: 0 selects the recent list (the starting mode) and 1
	 * selects the grouped list; the tab listeners change it only when the mode actually changes.
	 */
	private int clickFlag = 0;
	private int mRecentSelected = -1;
	private TextView noDataText;
	private TextView tvList, tvRecent, tvShared;
	private ExpandableGroupListView expandableListView;
	private ShareExListAdapter shareExListAdapter;
	private ShareLabelAdapter listViewAdapter;
	private ListView llRecentShared;
	/**
	 * Both lists are replaced by initData on every reload, and the click listeners index into them
	 * directly with the adapter positions they receive.
	 */
	private ArrayList<Label> recentLabel = new ArrayList<Label>();
	private ArrayList<ShareUser> shareUsers = new ArrayList<ShareUser>();
	private LinearLayout llPadBlock;
	private RelativeLayout rlTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		initView(view);

		return view;
	}

	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		super.setIsReceiveBroadcast(bIsReceive);
	}

	@Override
	protected void initFilterForUpdateUI() {
		// Registers the broadcast names this fragment wants UI updates for, including NEW_ITEM,
		// which SortTaskUnderLabelFragment sends when its Done bar is tapped.
		addFilterForUpdateUI("HIDE_BLOCK_USER_LABEL", true);
		addFilterForUpdateUI("SHOW_CAPSULES", true);

		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		addFilterForUpdateUI("SYNC_DATA", true);
	}

	public void initView(View view) {
		String recent = LanguagePreferences.getInstanse(
										TaskLabelsApp.getAppContext())
										.getPreferenceStringValue("shrd_lb_pg_ttv_nor_rctshrs");
		String share = LanguagePreferences.getInstanse(
										TaskLabelsApp.getAppContext())
										.getPreferenceStringValue("shrd_lb_pg_ttv_nor_allshrdlb");

		expandableListView = (ExpandableGroupListView) view.findViewById(R.id.shareExList);
		noDataText = (TextView) view.findViewById(R.id.noDataText);
		tvList = (TextView) view.findViewById(R.id.tvList);
		tvRecent = (TextView) view.findViewById(R.id.tvRecent);
		tvShared = (TextView) view.findViewById(R.id.tvShared);
		TextView tvAllowBlockView = (TextView) view.findViewById(R.id.ttvallowblockId);
		tvAllowBlockView.setText(LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
													.getPreferenceStringValue("shr_lb_pad_allowblock"));
		llPadBlock = (LinearLayout) view.findViewById(R.id.llPadBlock);

		// Tablets show the allow/block entry and its panel here, while phones hide both and reach
		// BlockFragment through the bottom toolbar buttons instead.
		if (Utils.isTabletDevice()) {
			tvAllowBlockView.setVisibility(View.VISIBLE);
		} else {
			tvAllowBlockView.setVisibility(View.GONE);
			llPadBlock.setVisibility(View.GONE);
		}

		tvAllowBlockView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).initPopupBaseRect(findViewById(R.id.ttvallowblockId));
				gotoPager(BlockFragment.class, null);
			}
		});

		// The starting highlight puts the recent tab first, matching clickFlag 0.
		tvRecent.setBackgroundColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.btn_selected));
		tvShared.setBackgroundColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.btn_unselected));

		listViewAdapter = new ShareLabelAdapter(TaskLabelsApp.getAppContext().getApplicationContext());
		llRecentShared = (ListView) view.findViewById(R.id.llRecentShared);
		// The grouped adapter starts empty, and gotoAllShareLabelView gives it shareUsers when
		// that mode is shown.
		shareExListAdapter = new ShareExListAdapter(TaskLabelsApp.getAppContext(), new ArrayList<ShareUser>());
		expandableListView.setAdapter(shareExListAdapter);
		llRecentShared.setAdapter(listViewAdapter);

		tvRecent.setText(recent);
		tvShared.setText(share);

		tvRecent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the tab that is already active does nothing, so the view is not rebuilt
				// needlessly.
				if (clickFlag == 1) {
					clickFlag = 0;
					gotoViewType();
				}
			}
		});

		tvShared.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickFlag == 0) {
					clickFlag = 1;
					gotoViewType();
				}
			}
		});

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
										int childPosition, long id) {
				Label label = null;

				// The selection is saved before the label lookup so that gotoAllShareLabelView can
				// replay it after the next refresh.
				shareExListAdapter.setSelectGroupIndex(groupPosition);
				shareExListAdapter.setSelectChildIndex(childPosition);

				// Both levels are checked for emptiness before indexing; for example group 1,
				// child 2 reads the third label of the second share user.
				if (!ObjectUtil.ListEmpty(shareUsers)) {
					ArrayList<Label> tempLabels = shareUsers.get(groupPosition).getArrLabels();

					if (!ObjectUtil.ListEmpty(tempLabels)) {
						label = tempLabels.get(childPosition);
					}
				}

				if (label != null) {
					// The grouped mode stores the sharing user along with the label, whereas the
					// recent-list handler sets only the label.
					DataManager.getInstance().setShareUser(shareUsers.get(groupPosition));
					DataManager.getInstance().setCurLabel(label);

					Bundle b = new Bundle();
					// The bundle marks the detail page as opened from the shared-labels screen.
					b.putString("from_share_label", "from_share_label");
					gotoPager(LabelDetailFragment.class, b);
				}

				// On tablets this list stays visible beside the detail pane, so it is redrawn to
				// show the new selection highlight.
				if (Utils.isTabletDevice()) {
					shareExListAdapter.notifyDataSetChanged();
				}

				// Returns false, so the child click is reported as not consumed.
				return false;
			}
		});

		llRecentShared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is saved so that gotoRecentShareLabelView can click it again after a
				// refresh.
				listViewAdapter.setSelectIndex(position);
				Label label = null;

				if (!ObjectUtil.ListEmpty(recentLabel)) {
					label = recentLabel.get(position);
				}

				if (label != null) {
					DataManager.getInstance().setCurLabel(label);
					Bundle b = new Bundle();
					b.putString("from_share_label", "from_share_label");
					gotoPager(LabelDetailFragment.class, b);
				}

				if (Utils.isTabletDevice()) {
					listViewAdapter.notifyDataSetChanged();
				}
			}
		});

		setTitle( getTitle() );
	}

	private void gotoAllShareLabelView() {
		if (shareExListAdapter != null) {
			shareExListAdapter.setData(shareUsers);
			if (shareUsers != null && shareUsers.size() > 0) {
				if (Utils.isTabletDevice()) {
					int nGroupIndex = shareExListAdapter.getSelectGroupIndex();
					int nChildIndex = shareExListAdapter.getSelectChildIndex();
					// The saved selection is checked against the freshly loaded data, because the
					// lists may have shrunk; for example, a saved group index of 2 is skipped when
					// only two share users remain.
					if (nGroupIndex >= 0 && nGroupIndex < shareUsers.size()
							&& nChildIndex >= 0 && shareUsers.get(nGroupIndex).getArrLabels() != null
							&& nChildIndex < shareUsers.get(nGroupIndex).getArrLabels().size()) {
						// The flat row index is built from the saved group and child, and
						// performItemClick then runs through the child-click listener above, which
						// reopens that label's detail.
						long packedPositionForChild = ExpandableListView.getPackedPositionForChild(nGroupIndex, nChildIndex);
						int nPostion = expandableListView.getFlatListPosition(packedPositionForChild);
						expandableListView.expandGroup(shareExListAdapter.getSelectGroupIndex());
						expandableListView.performItemClick(expandableListView, nPostion, 0);
					}
				}
				shareExListAdapter.notifyDataSetChanged();
			} else {
				if (Utils.isTabletDevice()) {
					showEmptyUI();
					gotoPager(EmptyObjectFragment.class, null);
				}
			}
		}

		// The tab colours are swapped so that the all-shared tab is shown as selected.
		getView().findViewById(R.id.tvRecent).setBackgroundColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.btn_unselected));
		getView().findViewById(R.id.tvShared).setBackgroundColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.btn_selected));

		// When shareUsers is empty, the localized no-content text takes the place of the grouped
		// list.
		if (shareUsers == null || shareUsers.size() == 0) {
			String strNoData = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
					.getPreferenceStringValue("shr_lb_txt_ifnocontent");
			noDataText.setText(strNoData);
			noDataText.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.INVISIBLE);
		} else {
			noDataText.setVisibility(View.INVISIBLE);
			expandableListView.setVisibility(View.VISIBLE);
		}
		// The recent list is hidden in grouped mode, and gotoRecentShareLabelView does the reverse
		// for the expandable list.
		llRecentShared.setVisibility(View.INVISIBLE);
	}

	/**
	 * Mirrors gotoAllShareLabelView for the flat recent list: it hands over the data, replays the
	 * saved selection or opens the empty page on tablets, then sets the tab colours and
	 * visibility.
	 */
	private void gotoRecentShareLabelView() {
		if (listViewAdapter != null) {
			listViewAdapter.setData(recentLabel);
			if (Utils.isTabletDevice()) {
				if (recentLabel == null || recentLabel.size() == 0) {
					showEmptyUI();
					gotoPager(EmptyObjectFragment.class, null);
				} else {
					int nPostion = listViewAdapter.getSelectIndex();
					// The replay happens only if the saved index is still inside the reloaded
					// list.
					if (nPostion >= 0 && nPostion < recentLabel.size()) {
						llRecentShared.performItemClick(llRecentShared, nPostion, 0);
					}
				}
			}

			listViewAdapter.notifyDataSetChanged();
		}

		tvRecent.setBackgroundColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.btn_selected));
		tvShared.setBackgroundColor(TaskLabelsApp.getAppContext().getResources().getColor(R.color.btn_unselected));

		if (recentLabel == null || recentLabel.size() == 0) {
			String strNoData = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
					.getPreferenceStringValue("shr_lb_txt_ifnocontent");
			noDataText.setText(strNoData);
			noDataText.setVisibility(View.VISIBLE);
			llRecentShared.setVisibility(View.INVISIBLE);
		} else {
			noDataText.setVisibility(View.INVISIBLE);
			llRecentShared.setVisibility(View.VISIBLE);
		}
		expandableListView.setVisibility(View.INVISIBLE);
	}

	private void gotoViewType() {
		if (1 == clickFlag) {
			gotoAllShareLabelView();
		} else if (clickFlag == 0) {
			gotoRecentShareLabelView();
		}

	}

	/**
	 *  @note : 初始化该界面所有数据
	 */
	public void initData() {
		recentLabel = new ArrayList<Label>();
		if (shareUsers != null && shareUsers.size() > 0) {
			shareUsers.clear();
		}
		shareUsers = new ArrayList<ShareUser>();
		shareUsers.clear();
		recentLabel = DataManager.getInstance().getRecentShareLabels();

		// Fetches every share user with their labels, using the arguments shown.
		ArrayList<ShareUser> tempShareUsers = DataManager.getInstance().getShareUserAndLabels(null, 99999999);
		if ((tempShareUsers != null) && (!tempShareUsers.isEmpty())) {
			for (ShareUser shareUser : tempShareUsers) {
				// Users whose status is not 0 are dropped, so group positions refer to this
				// filtered list rather than to the DataManager result.
				if (shareUser.getStatus() == 0)
					shareUsers.add(shareUser);
			}
		}
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Only reloads the data; the redraw is left to refreshUIview.
		initData();
		return true;
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		// Redraws whichever mode clickFlag currently selects.
		gotoViewType();

		return true;
	}

	@Override
	public void onStart() {
		// The data is loaded before the base onStart runs.
		initData();
		super.onStart();

		// On phones, the toolbar items are found by the same string resource ids passed to
		// createViewInfo below, and their localized text is filled in.
		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_back))
					.setText(LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
							.getPreferenceStringValue("pub_btn_nor_back"));
			((TextView) findViewById(R.string.shrd_lb_pg_nor_btn_list))
					.setText(LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
							.getPreferenceStringValue("shrd_lb_pg_nor_btn_list"));
		}
	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext())
				.getPreferenceStringValue("shrd_lb_pg_ttv_nor_title");
		return title;
	}

	/**
	 * The fragment sits on the right side on phones and on the left side on tablets.
	 */
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	public int isShowBottomToolBar() {
		if (Utils.isTabletDevice()) {
		}
		return 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sharelabel_list_new;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		// Phones get a more-menu item and a back item in the top-left toolbar, while tablets get
		// an empty list.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if( !Utils.isTabletDevice() ) {
			arrList.add( createMoreMenuViewInfo() );
			arrList.add( createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {
				@Override public void onClick(View v) {
					goBack();
				}
			}) );
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if( !Utils.isTabletDevice() ) {
			arrList.add( createAppLogoTextViewInfo() );
		}

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		// On phones, the text entry and the icon entry both open BlockFragment.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if( !Utils.isTabletDevice() ) {
			arrList.add( createViewInfo(0, R.string.shrd_lb_pg_nor_btn_list, new View.OnClickListener() {
				@Override public void onClick(View v) {
					gotoPager(BlockFragment.class, null);
				}
			}) );
			arrList.add( createViewInfo(1, R.drawable.hold_back_blue, new View.OnClickListener() {
				@Override public void onClick(View v) {
					gotoPager(BlockFragment.class, null);
				}
			}) );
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
