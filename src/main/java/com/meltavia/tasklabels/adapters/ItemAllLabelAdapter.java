/*
 * Shows every label with a tick when the task's associated labels hold one with the same sync id,
 * ignoring case. The constructor and both setters rebuild the tick array and pass it to the
 * listener, so the listener also hears the starting state. None of them calls
 * notifyDataSetChanged, so the drawn ticks only change on the list's next redraw.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The label checklist of the task screen: every label, ticked when the task has it. Each change
 * of the lists reports the ticks (1 or 0 per label, in the order of all) to the listener.
 */
public class ItemAllLabelAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Label> mAllLabels;
	private ArrayList<Label> mAssociatedLabels;
	private InterfaceManager.OnSelectedLabelListener mListener;

	public ItemAllLabelAdapter(Context context, ArrayList<Label> allLabels, ArrayList<Label> associatedLabels,
			InterfaceManager.OnSelectedLabelListener listener) {
		mContext = context;
		mAllLabels = allLabels;
		mAssociatedLabels = associatedLabels;
		mListener = listener;
		notifyChecked();
	}

	/**
	 * Replacing the labels reports the ticks again, in the order of the new list.
	 */
	public void setData(ArrayList<Label> allLabels) {
		mAllLabels = allLabels;
		notifyChecked();
	}

	public void setAssocitatedLabel(ArrayList<Label> associatedLabels) {
		mAssociatedLabels = associatedLabels;
		notifyChecked();
	}

	private boolean isAssociated(Label label) {
		if (mAssociatedLabels != null) {
			for (Label temp : mAssociatedLabels) {
				// Labels match by sync id with case ignored, not by object identity, so separately
				// loaded copies of a label still count as associated.
				if (temp.getSyncId().equalsIgnoreCase(label.getSyncId())) {
					return true;
				}
			}
		}
		return false;
	}

	private void notifyChecked() {
		// One entry per label, in the order of the full list. Example: labels A, B, C with the
		// task holding C gives [0, 0, 1]. A null full list gives an empty array, because getCount
		// returns 0.
		int[] checked = new int[getCount()];
		for (int i = 0; i < checked.length; i++) {
			checked[i] = isAssociated(mAllLabels.get(i)) ? 1 : 0;
		}
		// The array is built even with no listener; it is then dropped.
		if (mListener != null) {
			mListener.checkedLabel(checked);
		}
	}

	@Override
	public int getCount() {
		// A null full list counts as zero rows.
		return mAllLabels != null ? mAllLabels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAllLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_label, parent, false);
		}
		Label label = mAllLabels.get(position);
		((TextView) convertView.findViewById(R.id.labelName)).setText(label.getLabelName());
		convertView.findViewById(R.id.vColor1).setBackgroundColor(Utils.getColorByString(label.getLabelColor()));
		((ImageView) convertView.findViewById(R.id.ivChecked))
				.setImageResource(isAssociated(label) ? R.drawable.option_on : R.drawable.option_off);
		return convertView;
	}
}
