/*
 * Edge tests for a ScrollView: pull-down at scroll offset 0, pull-up once the offset reaches the
 * first child's height minus the view's height.
 */
package com.jalvedex.PullToRefreshNew;

import android.widget.ScrollView;

/**
 * Pullable wrapper for ScrollView
 */
public class ScrollViewViewPullableWrapper extends PullableWrapper<ScrollView> {
    protected ScrollViewViewPullableWrapper(ScrollView view) {
        super(view);
    }

    @Override
    public boolean canPullDown() {
        return getView().getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // E.g. child 2000, view 800: pull-up allowed from offset 1200.
        return getView().getScrollY() >= (getView().getChildAt(0).getHeight() - getView()
                .getMeasuredHeight());
    }
}
