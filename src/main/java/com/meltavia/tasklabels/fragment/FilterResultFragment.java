/*
 * Lists the tasks under the labels chosen in the filter dialog, with those label names written
 * above the list. initView, run on every onStart, builds a one-tab pager adapter with a task list
 * adapter and a selection listener, hands it to myCustomLayout and writes the label names.
 * updateData and refreshUIview forward to myCustomLayout once it exists. Showing the page again
 * and picking a sort order both call notifyBase(true, true), and SEARCH_BY_LABEL is the only
 * update event registered.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The tasks under the labels picked in FilterDialogFragment (DataManager's current label list),
 * status 111. On tablets a new pick arrives as SEARCH_BY_LABEL, on phones as the page shown again.
 */
public class FilterResultFragment extends CustomToolBarFragment {

	private RelativeLayout rlFilterResult;
	private RelativeLayout rlBottom;
	private TextView tvFilterLabels;
	/**
	 * Null until the first onStart runs initView, which is why updateData and refreshUIview check
	 * it first.
	 */
	private CustomListRelativeLayout myCustomLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}

	@Override
	public void onStart() {
		// initView runs on each start, so the pager adapter and the selection listener are built
		// anew each time the page starts.
		initView(mBaseView);
		super.onStart();
	}

	public void initView(View view) {
		rlFilterResult = (RelativeLayout) view.findViewById(R.id.rlFilterResult);
		// This is the base class's bottom tool bar; its height is the offset passed to
		// showSortWindow.
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		tvFilterLabels = (TextView) view.findViewById(R.id.tvFilterLabels);
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);

		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(), false);
		String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("pub_tsk_tab_0_title");
		// One tab, titled from the pub_tsk_tab_0_title key, with data status 111.
		adapter.addBaseInfo(title, 111, true, false, new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {
					@Override
					public void onSelectObj(DBobject objet, int position) {
						Item item = (Item) objet;
						// Ownership is decided by comparing the task's user id with the signed-in
						// username; a null user id would throw here.
						boolean bIsMine = item.getUserId().equals(Preferences.getInstacne().getUsername());
						// A task with lock 1 opens nothing: the owner gets the own-task purchase
						// tip, anyone else the other-user tip.
						if (item.getLock() == 1) {
							if (bIsMine) {
								Utils.tipToBuy(getActivity());
							} else {
								Utils.tipOtherToBuy(getActivity());
							}
							return;
						}
						DataManager.getInstance().setCurItem(item);
						// Own tasks open TaskDetailFragment from the current item; others go
						// through their label.
						if (bIsMine) {
							gotoPager(TaskDetailFragment.class, null);
						} else {
							// A task of a shared label opens read/edit as from that label's owner.
							Label label = DataManager.getInstance().getLabelBySearchItem(item);
							// With label status 2 the label's edit status is turned off before it
							// becomes current, so the current label carries edit status false.
							if (item.getLabelStatus() == 2) {
								label.setEditStatus(false);
							}
							DataManager.getInstance().setCurLabel(label);
							// The current share user is the label's owner with the incoming share
							// type, set before the page opens.
							ShareUser user = new ShareUser();
							user.setShareUserId(label.getUserId());
							user.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
							DataManager.getInstance().setCurShareUser(user);
							gotoPager(ReadAndEditFragment.class, null);
						}
					}
				});
		myCustomLayout.initWithFragmentManager(adapter);
		showLabelNames();
	}

	private void showLabelNames() {
		String strNames = "";
		// Example: labels Work and Home give "Work, Home"; an empty list, as ListEmpty reports it,
		// leaves the text empty.
		ArrayList<Label> labels = DataManager.getInstance().getCurLabelList();
		if (!ObjectUtil.ListEmpty(labels)) {
			for (Label label : labels) {
				strNames += (strNames.length() == 0 ? "" : ", ") + label.getLabelName();
			}
		}
		tvFilterLabels.setText(strNames);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The tapped view id itself is stored as the order type when getSortIds contains it, and
		// the list is then reloaded.
		if (PopupWindowManager.getSortIds().contains(v.getId())) {
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true, true);
		}
	}

	@Override
	public boolean refreshUIview() {
		// The base refresh runs first; the label names are rewritten on every refresh, since the
		// current label list can change between picks.
		super.refreshUIview();
		if (myCustomLayout != null) {
			showLabelNames();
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
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SEARCH_BY_LABEL", true);
	}

	/**
	 * Phones get no SEARCH_BY_LABEL: a new pick shows this page again, which then reloads.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only on becoming visible; hiding the page triggers nothing here.
		if (!hidden) {
			notifyBase(true, true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.filter_result_fragment;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("flt_rslt_ttv_nor_title");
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
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Sort on both devices: showSortWindow gets the result area, the bottom bar height as
		// offset and the keyword-search category.
		arrList.add(createViewInfo(1, R.drawable.button_sort, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortWindow(rlFilterResult, rlBottom.getHeight(), Constants.ITEM_CATEGORY.EN_ITEM_KEYWORD_SEARCH_CATE, null);
			}
		}));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Sync is shown on tablets too, unlike the top left buttons.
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
