/*
 * Lists labels for a plain ListView with recycled rows. setLabels swaps the whole list and redraws
 * at once, and a null list shows nothing.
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

import java.util.ArrayList;

/**
 * The labels of a group or of the favorites, in the rows of the label list (LabelViewHolder).
 */
public class GroupLabelsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null: it starts empty and setLabels turns null into an empty list, so getCount needs
	 * no check.
	 */
	private ArrayList<Label> mLabels = new ArrayList<Label>();

	public GroupLabelsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The given list is kept by reference, not copied.
	 */
	public void setLabels(ArrayList<Label> labels) {
		mLabels = (labels != null) ? labels : new ArrayList<Label>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLabels.size();
	}

	@Override
	public Label getItem(int position) {
		return mLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list is reordered.
		return position;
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
		// The row returned is whatever holder.setView gives back, not convertView itself.
		return holder.setView(mLabels.get(position), false);
	}
}
