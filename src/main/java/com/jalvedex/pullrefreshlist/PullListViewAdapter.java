/*
 * Base adapter that pairs with a PullRefreshBaseListView and pages its data in. setPullLisetView
 * registers the adapter as the view's refresh listener. Subclasses feed pages through addDatas,
 * which advances the running start index and decides whether the footer shows. getView also
 * triggers paging: while load-more is enabled and not over, it starts a background thread with its
 * own Looper and calls loadMorn once few rows remain below the last visible one. The hasFinished
 * flag allows one pending load at a time, and setLoadOver passes the end-of-data state to the list
 * view's footer.
 */
package com.jalvedex.pullrefreshlist;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * UI模板的下拉刷新上拉加载的控件
 * 
 */
public abstract class PullListViewAdapter<T> extends BaseAdapter implements OnRefreshListener {
    /**
     * 是否正在滚动
     */
    protected boolean mListViewIsScrolling;
    /**
     * 该标志是否界面继续变幻位置 标志是否需要重新定位显示
     */
    private boolean fling = false;
    /**
     * 是否能够加载更多
     */
    private boolean isLoadingMore = false;
    /**
     * 是否加载完毕
     */
    private boolean isLoadOver = false;
    /**
     * 是否使能
     */
    protected boolean enableLoadMore = true;
    /**
     * 表格竖列的值
     */
    private int viewType = 0;
    /**
     * 要显示列表的控件
     */
    protected PullRefreshBaseListView mListView;
    /**
     * 提供显示的数据集合
     */
    protected ArrayList<T> datas;
    /**
     * 获取的页数
     */
    protected int mPageNums = 10;
    /**
     * 每一页一共有多少条数据
     * 
     * @return
     */
    public int getPageNumber() {
        // mPageNums works as the page size. addDatas compares each batch against it to guess
        // whether more pages exist, and getView uses it to size the prefetch window.
        return mPageNums;
    }
    /**
     * 设置每一页的数据范围
     * 
     * @param nPageNum
     */
    public void setPageNumber(int nPageNum) {
        this.mPageNums = nPageNum;
    }
    /**
     * 设置控件
     * 
     * @param listView
     */
    public void setPullLisetView(PullRefreshBaseListView listView) {
        // Registering as the refresh listener routes a pull-down refresh on the list into this
        // adapter's refresh(). The footer starts hidden until a full page arrives.
        this.mListView = listView;
        listView.setOnRefreshListener(this);
        listView.hideFooterView();
    }
    /**
     * 添加以及刷新 appendAtStart
     * 
     * @param addDatas
     */
    protected void addDatas(ArrayList<T> addDatas, boolean addByRefresh) {
        // Creates the backing list on demand, so an adapter that never received setDatas can still
        // accept pages.
        if (datas == null) {
            datas = new ArrayList<T>();
        }
        if (addDatas != null) {
            // startIndex advances by each batch size. For example, pages of 10, 10 and 4 leave it
            // at 24, which getStartIndex then reports.
            addStartIndex(addDatas.size());
            // A batch at least as large as the page size (10 by default) suggests more data may
            // follow, so the footer is shown and load-over is cleared. A shorter batch leaves the
            // footer state as it was.
            if (addDatas.size() >= getPageNumber() && mListView != null) {
                mListView.showFooterView();
                setLoadOver(false);
            }
            datas.addAll(addDatas);
        }
        notifyDataSetChanged();
        // With no rows at all the footer is hidden. This step dereferences mListView, so
        // setPullLisetView must have run whenever the data can end up empty.
        if (datas.size() == 0) {
            mListView.hideFooterView();
        }
    }

    /**
     * 起始的index是什么
     */
    private int startIndex = 0;
    /**
     * 离开进行一次累加
     */
    public void addStartIndex(int listSize) {
        // Only grows; clearData and setDatas do not reset this counter.
        startIndex += listSize;
    }
    /**
     * 现在在哪儿
     * 
     * @return
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * 获取所有的数据
     * 
     * @return
     */
    public List<T> getDatas() {
        // Never returns null; the list is created on first access.
        if (datas == null) {
            datas = new ArrayList<T>();
        }
        return datas;
    }
    /**
     * 设置数据
     * 
     * @param tmpDatas
     */
    public void setDatas(ArrayList<T> tmpDatas) {
        // Replaces the list reference as given. startIndex and the footer are left unchanged, and
        // notifyDataSetChanged is not called here.
        this.datas = tmpDatas;
    }
    /**
     * 清空数据
     */
    public void clearData() {
        // Empties the list in place (or creates it), so the same reference stays bound to the
        // adapter.
        if (datas == null) {
            datas = new ArrayList<T>();
        } else {
            datas.clear();
        }
        // setLoadOver calls into mListView, so without a list view only the flag is reset
        // directly.
        if (mListView != null) {
            setLoadOver(false);
            mListView.hideFooterView();
        } else {
            isLoadOver = false;
        }
    }
    /**
     * 设置是否加载更多
     * 
     * @param enableLoadMore
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        // Set by PullRefreshBaseListView.setAdapter from its pull-up setting. When false, getView
        // never triggers loadMorn.
        this.enableLoadMore = enableLoadMore;
    }
    /**
     * 判断飞出放大么
     * 
     * @return
     */
    public boolean isFling() {
        return fling;
    }
    /**
     * 设置飞出放大
     * 
     * @param fling
     */
    public void setFling(boolean fling) {
        if (this.fling && !fling) {// 当前一个状态为true，后面一个状态为false
            this.fling = fling;
        } else {
            this.fling = fling;
        }
    }
    /**
     * True when no load-more is in flight. getView sets it to false when it starts a loadMorn
     * thread, and only setHasFinished sets it back.
     */
    private boolean hasFinished = true;
    
    /**
     * Must be called with true after a loadMorn finishes, otherwise getView will not start another
     * page.
     */
    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }
    /**
     * 获取完成吗
     * 
     * @return
     */
    private boolean isHasFinished() {
        return hasFinished;
    }
    /**
     * 列表的切换
     * 
     * @param startPosition
     * @param toPosition
     */
    public void exChange(int startPosition, int toPosition) {
    };
    /**
     * 锁定
     */
    public void lock() {
    }
    /**
     * 加锁
     * 
     * @return
     */
    public boolean tryLock() {
        return false;
    }
    /**
     * 解锁
     */
    public void unlock() {
    }

    /**
     * 是否加载完健了
     * 
     * @return
     */
    public boolean isLoadOver() {
        return isLoadOver;
    }
    /**
     * 设置加载是否结束
     * 
     * @param isLoadOver
     */
    public void setLoadOver(boolean isLoadOver) {
        // Requires mListView. On true the footer is hidden first; onLoadMornComplete then toggles
        // the footer's loading indicator on the main thread.
        this.isLoadOver = isLoadOver;
        if (isLoadOver) {
            mListView.hideFooterView();
        }
        mListView.onLoadMornComplete(isLoadOver);
    }
    public PullListViewAdapter() {
    }
    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        // Null data counts as zero rows.
        return datas != null ? datas.size() : 0;
    }
    /**
     * 集合的值
     */
    public T getItem(int position) {
        return datas.get(position);
    }
    /**
     * 获取ID
     */
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are inserted.
        return position;
    }
    /**
     * 加载更多
     */
    public void loadMorn() {

    }
    /**
     * 刷新
     */
    @Override
    public void refresh() {

    }
    /**
     * 设置每一列的值
     * 
     * @param viewType
     */
    public void setColumnNumForLine(int viewType) {
        // In getView's arithmetic, this value plus one acts as the number of items per row, so 0
        // means one column.
        this.viewType = viewType;
    }
    /**
     * 每一列的值是多少
     * 
     * @return
     */
    public int getColumnNumForLine() {
        return viewType;
    }

    /**
     * 继承 getView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked on every getView call. The last visible position must first reach mPageNums /
        // ((columns+1)*2); for one column and the default page that is 10/(1*2)=5.
        int lastPosition = mListView.getLastVisiblePosition();
        if (enableLoadMore) {
            if (lastPosition >= mPageNums / ((getColumnNumForLine() + 1) * 2)) {
                if (!isLoadOver()) {
                    // dexCount estimates the rows left below the last visible one. The threshold
                    // parses as (page/(columns+1))*2. For one column, 20 items and last visible
                    // 14: 20-14=6 < 20, so a load starts.
                    int dexCount = datas.size() / (getColumnNumForLine() + 1) - lastPosition;
                    if (dexCount < getPageNumber() / (getColumnNumForLine() + 1) * 2 && isHasFinished()) {
                        // Cleared before the thread starts, so later getView calls during the same
                        // scroll do not start more loads.
                        setHasFinished(false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker gets its own Looper so loadMorn can create Handlers
                                // on it. Looper.loop() then keeps this thread alive until that
                                // looper is quit.
                                Looper.prepare();
                                loadMorn();
                                Looper.loop();
                            }
                        }).start();
                    }
                }
            }
        }
        return convertView;
    }
}
