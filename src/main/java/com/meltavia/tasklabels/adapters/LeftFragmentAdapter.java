/*
 * Shows each label group's name in a recycled row. The group list is held by reference, and a null
 * list shows no rows.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minetia.common.model.LabelGroup;
import com.minetia.tasklabels.R;

import java.util.List;

/**
 * The label groups under the fixed rows of the left drawer.
 */
public class LeftFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<LabelGroup> mGroups;

	public LeftFragmentAdapter(Context context, List<LabelGroup> groups) {
		mContext = context;
		mGroups = groups;
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged afterwards, as
	 * GroupListFragment.refreshUIview does.
	 */
	public void setDatas(List<LabelGroup> groups) {
		mGroups = groups;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called with it.
		return mGroups != null ? mGroups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.left_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvGroupName)).setText(mGroups.get(position).getGroupName());
		return convertView;
	}
}
