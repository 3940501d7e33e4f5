/*
 * Shows the label groups in the tablet's left pane and opens the one tapped. The list draws the
 * groups field through LeftFragmentAdapter. updateData reloads that field from DataManager in
 * group order, and refreshUIview hands it to the adapter, redraws, and shows the empty-list hint
 * when there are no groups. The NEW_GROUP, UPDATE_GROUP and DELETE_GROUP filters registered in
 * initFilterForUpdateUI ask for that reload. A tap stores the group as DataManager's current group
 * before the detail page is opened.
 */
package com.meltavia.tasklabels.activity.pad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.adapters.LeftFragmentAdapter;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.meltavia.tasklabels.fragment.LabelGroupDetailFragment;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablet left pane: the label groups, as in the phone drawer. A group opens
 * LabelGroupDetailFragment on the right (a locked one the premium prompt). New groups come from
 * the add popup (AddFragment).
 */
public class GroupListFragment extends CustomToolBarFragment {

	private ListView lvGroups;
	private TextView tvIndication;
	private LeftFragmentAdapter mAdapter;
	/**
	 * Starts empty rather than null, so the adapter and the click listener have a list before the
	 * first updateData. updateData replaces the object, so the adapter only sees the new list
	 * after refreshUIview's setDatas.
	 */
	private List<LabelGroup> groups = new ArrayList<LabelGroup>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		tvIndication = (TextView) mBaseView.findViewById(R.id.tvIndication);
		tvIndication.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_txt_grouplistnodata"));
		lvGroups = (ListView) mBaseView.findViewById(R.id.lvGroups);
		mAdapter = new LeftFragmentAdapter(getActivity(), groups);
		lvGroups.setAdapter(mAdapter);
		lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header view is added to lvGroups, so position indexes groups directly.
				LabelGroup group = groups.get(position);
				// A lock value of 1 stops here with the premium prompt, and the current group is
				// left unchanged.
				if (group.getLock() == 1) {
					Utils.showPermiumDialog(getActivity(), true);
					return;
				}
				DataManager.getInstance().setCurLabelGroup(group);
				gotoPager(LabelGroupDetailFragment.class, null);
			}
		});
		return mBaseView;
	}

	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("NEW_GROUP", true);
		addFilterForUpdateUI("UPDATE_GROUP", true);
		addFilterForUpdateUI("DELETE_GROUP", true);
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		List<LabelGroup> list = DataManager.getInstance().getGroupsByOrder();
		// A null result from DataManager becomes an empty list, so refreshUIview can call isEmpty
		// and the adapter counts zero rows.
		groups = (list != null) ? list : new ArrayList<LabelGroup>();
		return true;
	}

	@Override
	public boolean refreshUIview() {
		mAdapter.setDatas(groups);
		mAdapter.notifyDataSetChanged();
		// The hint shows only when there are no groups and is removed otherwise.
		tvIndication.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.group_list_fragment;
	}

	@Override
	public String getTitle() {
		return LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_title");
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	@Override
	public int isShowBottomToolBar() {
		return View.GONE;
	}

	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
