/*
 * Label rows with a check mark, where the checked set is mSelectedObjs from the base adapter.
 * Preselected labels are copied, and on each data change any of them found among the loaded rows
 * move into the selection. Taps toggle a row by sync id, after allowing for list header views,
 * before the base click handling reports and redraws.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Label rows with a check mark; a tap checks or unchecks the label. The checked labels are
 * getSelectedObjs. Labels given to the constructor start checked once their row is loaded, so a
 * tab takes only the preselected labels it lists.
 */
public class LabelSelectedListAdapter<T> extends PullLisViewBaseAdapter<T> {

	/**
	 * A copy of the given list. Entries leave it as they move into mSelectedObjs, so each
	 * preselected label is moved at most once.
	 */
	private ArrayList<T> mPreSelectedObjs;

	public LabelSelectedListAdapter(Context context, ArrayList<T> preSelectedObjs) {
		super(context);
		mPreSelectedObjs = new ArrayList<T>(preSelectedObjs);
	}

	@Override
	public void notifyDataSetChanged() {
		// Scans the loaded rows and stops early once no preselected entries remain. Example:
		// preselected A and B with loaded rows B and C: B moves to the selection, and A waits for
		// a later page.
		for (int i = 0; i < getDatas().size() && !mPreSelectedObjs.isEmpty(); i++) {
			T obj = getDatas().get(i);
			int nIndex = indexOfSyncId(mPreSelectedObjs, obj);
			if (nIndex >= 0) {
				mPreSelectedObjs.remove(nIndex);
				// The loaded row object is what gets selected, not the preselected copy.
				mSelectedObjs.add(obj);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_label, parent, false);
		}
		Label label = (Label) getItem(position);
		((TextView) convertView.findViewById(R.id.labelName)).setText(label.getLabelName());
		convertView.findViewById(R.id.vColor1).setBackgroundColor(Utils.getColorByString(label.getLabelColor()));
		((ImageView) convertView.findViewById(R.id.ivChecked)).setImageResource(
				indexOfSyncId(mSelectedObjs, getItem(position)) >= 0 ? R.drawable.option_on : R.drawable.option_off);
		loadMoreIfNeed(position);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions count header views. A tap on a header toggles nothing, but it still goes
		// to the base handler.
		int nIndex = position - (mListView != null ? mListView.getHeaderViewsCount() : 0);
		if (nIndex >= 0 && nIndex < getCount()) {
			T obj = getItem(nIndex);
			int nSelected = indexOfSyncId(mSelectedObjs, obj);
			if (nSelected >= 0) {
				mSelectedObjs.remove(nSelected);
			} else {
				mSelectedObjs.add(obj);
			}
		}
		// The base handler then reports the clicked object and redraws, which draws the new tick.
		super.onItemClick(parent, view, position, id);
	}

	private int indexOfSyncId(ArrayList<T> list, T obj) {
		for (int i = 0; i < list.size(); i++) {
			if (((DBobject) list.get(i)).getSyncId().equals(((DBobject) obj).getSyncId())) {
				return i;
			}
		}
		return -1;
	}
}
