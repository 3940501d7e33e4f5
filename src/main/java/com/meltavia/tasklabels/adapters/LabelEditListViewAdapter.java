/*
 * Draws label rows for the pull-to-refresh list with setView's flag set to true, and asks for the
 * next page as rows near the threshold are drawn.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.customUI.LabelViewHolder;

/**
 * Label rows to pick one for editing: the name and colour only.
 */
public class LabelEditListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	public LabelEditListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_list_item, parent, false);
			holder = new LabelViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}
		holder.setView((Label) getItem(position), true);
		// Rows here never show as selected, whatever the select index or sync id.
		holder.setSelectedStatus(false);
		// Same paging rule as the other list adapters: drawing a row far enough into the latest
		// page may load the next one.
		loadMoreIfNeed(position);
		return convertView;
	}
}
