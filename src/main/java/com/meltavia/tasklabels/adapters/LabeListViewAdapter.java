/*
 * Draws label rows for the pull-to-refresh list, marks the selected row, and asks for the next
 * page once a row far enough into the loaded ones is drawn.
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
 * Label rows with their open-task counts and sharers (LabelViewHolder).
 */
public class LabeListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	public LabeListViewAdapter(Context context) {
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
		holder.setView((Label) getItem(position), false);
		// When selection is by sync id, isSelected also records the matching row's list position
		// as the select index.
		holder.setSelectedStatus(isSelected(position));
		// May start a worker thread that loads the next page if this position has reached the
		// threshold.
		loadMoreIfNeed(position);
		return convertView;
	}
}
