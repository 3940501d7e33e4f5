/*
 * Reports neither edge, so a pull-down or pull-up never starts on this view.
 */
package com.jalvedex.PullToRefreshNew;

import android.view.View;

/**
 *不支持拉动
 */
public class UnPullableWrapper extends PullableWrapper<View> {
    protected UnPullableWrapper(View view) {
        super(view);
    }

    @Override
    public boolean canPullDown() {
        return false;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
