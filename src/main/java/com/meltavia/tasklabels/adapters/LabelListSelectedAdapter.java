/*
 * Shows all labels, each ticked when a working copy of the group's labels holds one with the same
 * sync id. The copy is made in the constructor, so taps change only the copy. getTempRelLabels
 * returns that copy for the caller to save. Each tap toggles the label in the copy and redraws the
 * whole list.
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
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The labels of EditLabelGroup's list with a check mark each; a tap on a row checks or unchecks
 * it. getTempRelLabels holds the checked labels, starting with the group's labels.
 */
public class LabelListSelectedAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Label> allLabels;
	/**
	 * Its own list, filled by addAll, so ticking never changes the caller's list. A null list
	 * starts with nothing checked.
	 */
	private ArrayList<Label> tempRelLabels = new ArrayList<Label>();

	public LabelListSelectedAdapter(Context context, ArrayList<Label> allLabels, ArrayList<Label> relLabels) {
		this.context = context;
		this.allLabels = allLabels;
		if (relLabels != null) {
			tempRelLabels.addAll(relLabels);
		}
	}

	public ArrayList<Label> getTempRelLabels() {
		return tempRelLabels;
	}

	@Override
	public int getCount() {
		// allLabels is used without a null check, so the constructor must be given a list.
		return allLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return allLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_label, parent, false);
		}
		final Label label = allLabels.get(position);
		((TextView) convertView.findViewById(R.id.labelName)).setText(label.getLabelName());
		convertView.findViewById(R.id.vColor1).setBackgroundColor(Utils.getColorByString(label.getLabelColor()));
		((ImageView) convertView.findViewById(R.id.ivChecked)).setImageResource(
				indexOfRelLabel(label) >= 0 ? R.drawable.option_on : R.drawable.option_off);
		// A new listener is set each time the row is drawn, so a recycled view always toggles the
		// label it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nIndex = indexOfRelLabel(label);
				// Example: tapping a checked label removes its entry from the copy; tapping it
				// again appends the label object from allLabels at the end.
				if (nIndex >= 0) {
					tempRelLabels.remove(nIndex);
				} else {
					tempRelLabels.add(label);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private int indexOfRelLabel(Label label) {
		for (int i = 0; i < tempRelLabels.size(); i++) {
			// The sync id comparison here is case-sensitive.
			if (tempRelLabels.get(i).getSyncId().equals(label.getSyncId())) {
				return i;
			}
		}
		return -1;
	}
}
