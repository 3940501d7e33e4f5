package com.jalvedex.PullToRefreshNew;

import android.view.View;

/**
 * 具有下拉和上拉功能的view的接口
 *
 */
public interface Pullable {
    /**
     * 判断是否滑动到顶部，也就是说，能否执行下拉操作
     *
     * @return true表示可以执行下拉操作，否则表示不能
     */
    boolean canPullDown();

    /**
     * 判断是否滑动到底部，也就是说，能否执行上拉操作
     *
     * @return true表示可以执行上拉操作，否则表示不能
     */
    boolean canPullUp();

    /**
     * 返回被包裹的view
     */
    View getView();
}
