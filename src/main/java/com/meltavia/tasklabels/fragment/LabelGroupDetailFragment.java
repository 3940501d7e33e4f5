/*
 * Lists the labels of DataManager's current label group, with a "no labels" text shown when the
 * list is empty. updateData fills mLabels from DataManager, and refreshUIview then sets the title
 * and hands mLabels to the adapter, so fresh data needs updateData to run first. The page reloads
 * on the group, label and item broadcasts registered in initFilterForUpdateUI. Tapping a label
 * makes it DataManager's current label and opens LabelDetailFragment. The edit button opens
 * GroupDialog.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.adapters.GroupLabelsAdapter;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The labels of DataManager's current group. A label opens its detail page; the edit button
 * opens GroupDialog on the group (rename, change labels, delete).
 */
public class LabelGroupDetailFragment extends CustomToolBarFragment {

	private ListView lvLabels;
	private TextView tvIndication;
	private GroupLabelsAdapter mAdapter;
	/**
	 * Labels last loaded by updateData. This is null until a current group exists, and it keeps
	 * its old value when no group is current.
	 */
	private ArrayList<Label> mLabels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		tvIndication = (TextView) mBaseView.findViewById(R.id.tvIndication);
		// Only the text is set here; refreshUIview shows or hides this view depending on the
		// adapter count.
		tvIndication.setText(LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("lb_grp_txt_nolabels"));
		lvLabels = (ListView) mBaseView.findViewById(R.id.lvLabels);
		mAdapter = new GroupLabelsAdapter(getActivity());
		lvLabels.setAdapter(mAdapter);
		lvLabels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The label detail page is opened with no arguments, so the tapped label reaches
				// it only through DataManager's current label, set below.
				Label label = mAdapter.getItem(position);
				label.clearItems();
				DataManager.getInstance().setCurLabel(label);
				gotoPager(LabelDetailFragment.class, null);
			}
		});
		return mBaseView;
	}

	@Override
	protected void initFilterForUpdateUI() {
		// Each of these broadcast names makes the page reload its labels and redraw.
		addFilterForUpdateUI("CHANGE_GROUP", true);
		addFilterForUpdateUI("UPDATE_GROUP", true);
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("DELETE_LABEL", true);
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// getLabelsByGroup takes no group argument, so it reads DataManager's current group;
		// without one, nothing is fetched.
		if (DataManager.getInstance().getCurLabelGroup() != null) {
			mLabels = DataManager.getInstance().getLabelsByGroup(0, 99999999, false);
		}
		return true;
	}

	@Override
	public boolean refreshUIview() {
		LabelGroup group = DataManager.getInstance().getCurLabelGroup();
		if (group != null) {
			// The title follows the group name, so a renamed group shows its new name on the next
			// refresh.
			setTitle(group.getGroupName());
		}
		mAdapter.setLabels(mLabels);
		// For example, an empty group gives a count of 0, so the indication becomes VISIBLE and
		// the list shows no rows.
		tvIndication.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.label_group_detail_fragment;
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
	public int isShowBottomToolBar() {
		// Phones show the bottom toolbar and tablets hide it, which matches the sync button being
		// added only on phones below.
		return Utils.isTabletDevice() ? View.GONE : View.VISIBLE;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The more-menu button is added only on phones; on tablets the list is empty.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// GroupDialog gets no arguments, so it has to find the group through shared state. The
		// dialog is tagged with its class name.
		arrList.add(createViewInfo(1, R.drawable.button_edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GroupDialog().show(getFragmentManager(), GroupDialog.class.getName());
			}
		}));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// On tablets no sync button is added.
		if (!Utils.isTabletDevice()) {
			arrList.add(createSyncViewInfo());
		}
		return arrList;
	}

	/**
	 * The enable and disable hooks of the base class do nothing on this page.
	 */
	@Override
	protected void disAbleBnt() {
	}

	@Override
	protected void ableBnt() {
	}
}
