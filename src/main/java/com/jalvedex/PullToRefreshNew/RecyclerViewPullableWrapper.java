/*
 * Edge tests for a RecyclerView, worked out from its layout manager's first and last visible
 * positions and the adapter's item count. The constructor also adds a scroll listener. Once a
 * listener is set, it reports new last-visible positions as the list scrolls toward its end.
 * canPullDown and canPullUp store the positions they compute in public fields that the getters
 * return.
 */
package com.jalvedex.PullToRefreshNew;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewPullableWrapper extends PullableWrapper<RecyclerView> {
    /**
     * Written only by canPullDown and canPullUp; stays -1 until one of them runs.
     */
    public int mFirstVisiblePosition = -1; // 当前第一个显示的item位置

    /**
     * Written only by canPullUp; stays -1 until it runs.
     */
    public int mLastVisiblePosition = -1; // 当前最后一个显示的item位置
    /**
     * Last position already sent to the scroll-up listener; it lets onScrolled skip repeat reports
     * of the same position.
     */
    private int mTempLastVisiblePosition = -1; //临时最后一个显示的item位置

    private OnScrollUpListener mOnScrollUpListener; //滑动刷新监听器

    /**
     * 滑动刷新监听器
     */
    public interface OnScrollUpListener {
        void onScrollUp(int lastVisiblePosition);
    }

    protected RecyclerViewPullableWrapper(RecyclerView view) {
        super(view);
        //滑动刷新
        getView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positions are not tracked while no listener is set.
                if (mOnScrollUpListener == null)
                    return;

                final int lastVisiblePos = getLastVisibleItemPosition();

                // No change at the bottom edge, so there is nothing to report.
                if (lastVisiblePos == mTempLastVisiblePosition)
                    return;

                // Reports when the last visible item moved further down, or when the list shows
                // item 0 again; e.g. 9 then 12 reports 12, while 12 then 10 reports only if
                // position 0 is first visible.
                if (mTempLastVisiblePosition < lastVisiblePos || getFirstVisibleItemPosition() == 0) {
                    mTempLastVisiblePosition = getLastVisibleItemPosition();
                    mOnScrollUpListener.onScrollUp(mTempLastVisiblePosition);
                }
            }
        });
    }

    @Override
    public boolean canPullDown() {
        RecyclerView.LayoutManager lm = getView().getLayoutManager();

        if (lm == null )
            return false;

        mFirstVisiblePosition = getFirstVisibleItemPosition();
        // Null if that position has no laid-out view.
        View topChildView = lm.findViewByPosition(mFirstVisiblePosition);

        if (getView().getAdapter() == null) return false;

        int adapterItemCount = getView().getAdapter().getItemCount();
        int topMargin = 0;
        // The first child's top margin is subtracted so an item with a margin still counts as
        // flush; e.g. top 8 with topMargin 8 gives 0.
        if (topChildView != null
                && topChildView.getLayoutParams() != null
                && topChildView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            topMargin = ((ViewGroup.MarginLayoutParams) topChildView.getLayoutParams()).topMargin;
        }

        // An empty adapter always allows a pull. Otherwise item 0 must be first visible, and its
        // top, less its margin, must sit at the RecyclerView's top.
        return adapterItemCount == 0 ||
                (topChildView != null
                        && topChildView.getTop() - topMargin == 0
                        && mFirstVisiblePosition == 0);
    }

    @Override
    public boolean canPullUp() {
        RecyclerView.LayoutManager lm = getView().getLayoutManager();

        if (lm == null)
            return false;

        mFirstVisiblePosition = getFirstVisibleItemPosition();
        mLastVisiblePosition = getLastVisibleItemPosition();
        if (getView().getAdapter() == null) return false;
        int adapterItemCount = getView().getAdapter().getItemCount();

        // The last adapter item must be the last visible one, with its bottom within the measured
        // height; e.g. 20 items, last visible 19, bottom 900, height 960 allows it.
        return adapterItemCount == 0 || (mLastVisiblePosition == adapterItemCount - 1 && lm.findViewByPosition(adapterItemCount - 1).getBottom() <= getView().getMeasuredHeight());
    }

    /**
     * Returns 0 for any other layout manager; staggered grids use only the first span's position.
     */
    public int getFirstVisibleItemPosition() {
        int firstVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = getView().getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        else if (layoutManager instanceof LinearLayoutManager)
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One slot per span, filled by the layout manager.
            final int[] firstViewPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstViewPositions);
            firstVisibleItemPosition = firstViewPositions[0];
        }
        return firstVisibleItemPosition;
    }

    /**
     * Returns 0 for any other layout manager; staggered grids use only the first span's position.
     */
    public int getLastVisibleItemPosition() {
        int lastVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = getView().getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof LinearLayoutManager)
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final int[] lastVisibleItemPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisibleItemPositions);
            lastVisibleItemPosition = lastVisibleItemPositions[0];
        }
        return lastVisibleItemPosition;
    }

    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    public int getLastVisiblePosition() {
        return mLastVisiblePosition;
    }


    /**
     * While this is null, onScrolled returns at once.
     */
    public void setOnScrollUpListener(OnScrollUpListener mOnScrollUpListener) {
        this.mOnScrollUpListener = mOnScrollUpListener;
    }
}
