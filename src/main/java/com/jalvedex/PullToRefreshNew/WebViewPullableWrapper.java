/*
 * Edge tests for a WebView: pull-down at scroll offset 0, pull-up once the offset reaches the
 * scaled content height minus the view's measured height.
 */
package com.jalvedex.PullToRefreshNew;

import android.webkit.WebView;

/**
 * Pullable wrapper for WebView
 */
public class WebViewPullableWrapper extends PullableWrapper<WebView> {
    protected WebViewPullableWrapper(WebView view) {
        super(view);
    }

    @Override
    public boolean canPullDown() {
        return getView().getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return getView().getScrollY() >= (getView().getContentHeight() * getView()
                .getScale() - getView().getMeasuredHeight());
    }
}
