/*
 * Tells the pull-to-refresh logic whether an AbsListView is scrolled to its top or bottom edge, so
 * that a pull in that direction may start. An empty list allows pulls both ways.
 */
package com.jalvedex.PullToRefreshNew;

import android.view.ViewGroup;
import android.widget.AbsListView;

public class ListViewPullableWrapper extends PullableWrapper<AbsListView> {

	protected ListViewPullableWrapper(AbsListView view) {
		super(view);
	}

	@Override
	public boolean canPullDown() {
		// The first child's top margin is subtracted so that an item offset by its margin still
		// counts as at the top. For example, topMargin 10 with top 10 gives 0, which allows the
		// pull.
		int margin = 0;

		if (getView().getChildAt(0) != null
				&& getView().getChildAt(0).getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			margin = ((ViewGroup.MarginLayoutParams) getView().getChildAt(0)
					.getLayoutParams()).topMargin;
		}

		if (getView().getCount() == 0) {
			return true;
		} else if (getView().getFirstVisiblePosition() == 0
				&& getView().getChildAt(0).getTop()-margin >= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canPullUp() {
		if (getView().getCount() == 0) {
			return true;
		} else if (getView().getLastVisiblePosition() == (getView().getCount() - 1)) {
			// getChildAt indexes only visible children, so the last item is the child at last
			// minus first, for example 9 - 3 = 6. Its bottom must lie within the measured height.
			if (getView().getChildAt(
					getView().getLastVisiblePosition()
							- getView().getFirstVisiblePosition()) != null
					&& getView()
							.getChildAt(
									getView().getLastVisiblePosition()
											- getView()
													.getFirstVisiblePosition())
							.getBottom() <= getView().getMeasuredHeight()) {
				return true;
			}
		}
		return false;
	}

}
