/*
 * Adapts a flat label list to rows drawn by LabelViewHolder. One selected position, starting at 0
 * and set by the owner, is drawn highlighted on tablets. setData swaps the reference only, and a
 * null list counts as empty.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.customUI.LabelViewHolder;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The recently shared labels. On tablets the chosen label's row is highlighted.
 */
public class ShareLabelAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Label> mLabels;
	private int mSelectIndex = 0;

	public ShareLabelAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<Label> labels) {
		mLabels = labels;
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		mSelectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return mLabels != null ? mLabels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_list_item, parent, false);
			holder = new LabelViewHolder(mContext, convertView);
			// The holder rides on the row's tag, so a recycled row reuses it instead of looking
			// its views up again.
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}
		holder.setView(mLabels.get(position), false);
		// Set on every bind so a recycled row that was highlighted is cleared when it shows
		// another position.
		holder.setSelectedStatus(Utils.isTabletDevice() && position == mSelectIndex);
		return convertView;
	}
}
