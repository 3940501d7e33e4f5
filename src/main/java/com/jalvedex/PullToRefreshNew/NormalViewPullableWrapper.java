/*
 * Lets any plain view be pulled down and up at all times, with no scroll check.
 */
package com.jalvedex.PullToRefreshNew;

import android.view.View;

public class NormalViewPullableWrapper extends PullableWrapper<View> {

	protected NormalViewPullableWrapper(View view) {
		super(view);
	}

	@Override
	public boolean canPullDown() {
		return true;
	}

	@Override
	public boolean canPullUp() {
		return true;
	}

}
