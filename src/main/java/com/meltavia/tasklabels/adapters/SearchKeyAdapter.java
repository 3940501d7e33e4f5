/*
 * Binds each item of a paging list to a one-line row showing a label name. Recycled rows are
 * reused, and each row shown is reported to the base adapter's paging check.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;

/**
 * Rows of the saved search keys (status 1006), which come as labels named by the key.
 */
public class SearchKeyAdapter<T> extends PullLisViewBaseAdapter<T> {

	public SearchKeyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_key_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvKeyName)).setText(((Label) getItem(position)).getLabelName());
		loadMoreIfNeed(position);
		return convertView;
	}
}
