package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;

/**
 * Tool bar page whose task list can be put in manual order. The manual-sort button opens
 * SortTaskUnderLabelFragment for the list of the given data status.
 */
public abstract class CustomToolBarWithSortFragment extends CustomToolBarFragment {

	/**
	 * Pages with a draggable list pass the switch on to it.
	 */
	protected void setDragEnabled(boolean bSupportDrag) {
	}

	protected boolean isDragEnabled() {
		return false;
	}

	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createManualMenuSortInfo(final int nDataStatus) {
		return createViewInfo(1, R.drawable.edit_sort, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).initPopupBaseRect(v);
				Bundle bundle = new Bundle();
				bundle.putInt("DATA_STATUS", nDataStatus);
				gotoPager(SortTaskUnderLabelFragment.class, bundle);
			}
		});
	}
}
