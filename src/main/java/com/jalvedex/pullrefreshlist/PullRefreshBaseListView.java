/*
 * Pull-to-refresh list view built on a drag-sort list. An optional header is inflated with a
 * negative top padding equal to its height, so it starts hidden. Touch moves change that padding
 * and drive a small state machine: DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING and
 * LOADING. Releasing past the threshold calls refreshImp, which runs the OnRefreshListener on a
 * worker thread and keeps the header in its refreshing state for at least 500 ms. It then posts
 * onRefreshComplete, which scrolls the header back through the Scroller and computeScroll. The
 * paired PullListViewAdapter drives the footer through showFooterView, hideFooterView and
 * onLoadMornComplete.
 */
package com.jalvedex.pullrefreshlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.minetia.commonuilib.R;
import com.mobeta.android.dslv.DragSortListView;

/**
 * 带有刷新过程以及下拉显示的方法
 * 
 */
public abstract class PullRefreshBaseListView extends DragSortListView implements AbsListView.OnScrollListener {
    /**
     * 记录，减速
     */
    private Scroller scroller;
    /**
     * Milliseconds of scroll duration per pixel of header travel, so a 150 px retraction takes 150
     * ms.
     */
    private static final int MOVE_VELOCITY = 1;
    private static final String TAG = "PullToRefreshListView";
    /**
     * Header states. state is written both by touch handling and by runnables posted to the main
     * thread.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;
    private OnScrollListener onScrollListener = null;

    /**
     * Starts at DONE, meaning the header is at rest.
     */
    private int state = DONE;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    private TextView tipsTextview;
    private TextView lastUpdatedTextView;
    private OnRefreshListener refreshListener;

    /**
     * 刚开始的地方
     */
    private float lastY;
    /**
     * 头部需要的变量
     */
    private View headView;
    private View footView;
    private View loading;
    private View loadOverView;

    /**
     * 是否使能咯
     */
    private boolean enablePullUp = true;
    private boolean enablePullDown = true;

    private boolean enableGetData = true;
    /**
     * 需要加载
     */
    private View loadingView;
    /**
     * 刷新的类型
     */
    private RefreshHeaderBottomViewType mRefreshHeaderViewType = RefreshHeaderBottomViewType.COMMON;
    private RefreshHeaderBottomViewType mRefreshFootViewType = RefreshHeaderBottomViewType.COMMON;

    private ImageView arrowImageView;
    private ProgressBar progressBar;
    /**
     * Measured header height. A padding of -headContentHeight hides the header fully, and a
     * padding of 0 shows all of it.
     */
    private int headContentHeight;
    /**
     * 是否使用锁
     */
    private final Object lock = new Object();

    /**
     * 添加方法
     * 
     * @param context
     */
    public PullRefreshBaseListView(Context context) {
        super(context);
        // mContext must be assigned before init, which builds the Scroller from it.
        mContext = context;
        init();
    }
    public PullRefreshBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public PullRefreshBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    /**
     * 是否允许获取数据
     * 
     * @return
     */
    public boolean isEnableGetData() {
        return enableGetData;
    }
    /**
     * 设置使能刷新得么
     * 
     * @param enableGetData
     */
    public void setEnableGetData(boolean enableGetData) {
        // When false, refresh() and refreshByNoLoadingUI do nothing. refreshImp still animates the
        // header but skips refreshListener.refresh().
        this.enableGetData = enableGetData;
    }
    /**
     * 设置头是否需要上拉刷新下拉同步
     * 
     * @param enabllePullUp 布尔值
     * @param refreshFootViewType 刷新的头 是什么类型的
     */
    public void setEnablePullUp(boolean enabllePullUp, RefreshHeaderBottomViewType refreshFootViewType) {
        // The type is stored even when null, and a null type skips enabling. A later
        // setEnablePullUp(boolean) then compares null against COMMON and picks the progress-only
        // layout.
        this.mRefreshFootViewType = refreshFootViewType;
        if (refreshFootViewType != null) {
            setEnablePullUp(enabllePullUp);
        }
    }
    /**
     * 设置使能
     * 
     * @param enabllePullUp
     */
    public void setEnablePullUp(boolean enabllePullUp) {
        enablePullUp = enabllePullUp;
        // The footer is inflated at most once. Later calls only change the flag, so the footer
        // type must be set before the first enabling call.
        if (footView == null && enablePullUp) {
            if (mRefreshFootViewType == RefreshHeaderBottomViewType.COMMON) {
                // The COMMON footer holds a loading part and a load-over text, both labelled from
                // the subclass's string getters.
                footView = LayoutInflater.from(mContext).inflate(R.layout.pull_listview_footerview, null);
                // 如果是上下限的加载没有的话那么就是提示的加载完成
                loadingView = footView.findViewById(R.id.pullListViewLoading);
                loadOverView = footView.findViewById(R.id.pullListViewLoadOver);
                // 设置提示的布局
                loading = footView.findViewById(R.id.pullListLoadText);
                String loadText = getLoadString();
                String text = getLoadOverString();
                // 设置load的字符串
                ((TextView) loading).setText(loadText);
                ((TextView) loadOverView).setText(text);
            } else {
                // Other types use a progress-only footer, and loadOverView is left null.
                footView = LayoutInflater.from(mContext).inflate(R.layout.pull_listview_footerview_only_progress, null);
                // 如果是上下限的加载没有的话那么就是提示的加载完成
                loadingView = footView.findViewById(R.id.loadingView);
            }
            // 添加尾部
            addFooterView(footView);
        }
    }
    /**
     * 设置下拉刷新的时候头
     * 
     * @param enablePullDown
     * @param refreshHeaderViewType
     */
    public void setEnablePullDown(boolean enablePullDown, RefreshHeaderBottomViewType refreshHeaderViewType) {
        // Unlike the footer variant, a null header type is replaced by COMMON in
        // setEnablePullDown(boolean).
        this.mRefreshHeaderViewType = refreshHeaderViewType;
        if (refreshHeaderViewType != null) {
            setEnablePullDown(enablePullDown);
        }
    }
    /**
     * 使能下拉刷新
     * 
     * @param enablePullDown
     */
    public void setEnablePullDown(boolean enablePullDown) {
        this.enablePullDown = enablePullDown;
        if (mRefreshHeaderViewType == null) {
            mRefreshHeaderViewType = RefreshHeaderBottomViewType.COMMON;
        }
        // The header is inflated once, and drag-sorting is switched off when it is created.
        if (headView == null && this.enablePullDown) {
            setDragEnabled(false);
            if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.COMMON) {
                headView = LayoutInflater.from(mContext).inflate(R.layout.pull_listview_headerview, null);
                arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
                arrowImageView.setMinimumWidth(70);
                arrowImageView.setMinimumHeight(50);
                progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
                tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
                lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
            } else if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.ONLY_PROGRESSBAR) {
                headView = LayoutInflater.from(mContext).inflate(R.layout.pull_listview_headerview_only_progressbar, null);
                progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
            }
            // 这个地方要固定高度哟
            measureView(headView);
            // The header is measured before it is attached, so its height is known. A 60 px header
            // gets top padding -60, which pushes it fully above the list.
            headContentHeight = headView.getMeasuredHeight();
            headView.setPadding(0, -1 * headContentHeight, 0, 0);
            headView.invalidate();
            // 默认的 false
            addHeaderView(headView, null, false);
        }
    }
    /**
     * 设置刷新
     * 
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        // PullListViewAdapter.setPullLisetView calls this. refreshImp, refreshImpReal and
        // refreshByNoLoadingUI then call the listener on worker threads.
        this.refreshListener = refreshListener;
    }
    /**
     * 获取相配置的适配器
     */
    public PullListViewAdapter adapter;
    /**
     * 设置适配器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a PullListViewAdapter is kept in the adapter field and receives the pull-up
        // setting. Changing pull-up after setAdapter does not reach the adapter.
        if (adapter instanceof PullListViewAdapter) {
            this.adapter = (PullListViewAdapter) adapter;
            ((PullListViewAdapter) adapter).setEnableLoadMore(enablePullUp);
        }
        super.setAdapter(adapter);
    }
    /**
     * 初始化方法
     */
    private void init() {
        // Linear interpolation keeps the header's retraction at a constant speed, matching the
        // per-pixel duration.
        scroller = new Scroller(mContext, new LinearInterpolator());
        // The view listens to its own scroll events to pass the fling state to the adapter. A
        // caller's setOnScrollListener would replace this listener.
        setOnScrollListener(this);
        // animation 从0度转到-180度，reverseAnimation 从-180度转回0度，
        // RELATIVE_TO_SELF, 0.5f 表示以自身中心为旋转轴
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the arrow at its end angle after the 200 ms rotation, so the pull and
        // release states show opposite arrow directions.
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }
    /**
     * 测量View的宽高
     * 
     * @param child
     */
    private void measureView(View child) {
        // Measures a view that is not yet attached, so its height can be read before it is added
        // as a header.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed layout height is measured exactly; otherwise the view reports its natural
        // height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (child != null) {
            child.measure(childWidthSpec, childHeightSpec);
        }
    }
    /**
     * 将上面的东西隐藏
     */
    public void invisibleTopView() {
        if (headView != null) {
            // topView is an optional child; headers without it are left unchanged.
            View topView = headView.findViewById(R.id.topView);
            if (topView != null) {
                topView.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * 将尾部显示
     */
    public void showFooterView() {
        // Sets visibility directly, while hideFooterView posts its change. A show and a hide
        // issued in the same pass therefore end hidden.
        if (footView != null) {
            footView.setVisibility(VISIBLE);
        }
    }
    /**
     * 将尾部隐藏
     */
    public void hideFooterView() {
        if (footView != null) {
            // Posting defers the change to the footer's message queue, so this can be called from
            // a non-main thread such as a loadMorn worker.
            footView.post(new Runnable() {
                @Override
                public void run() {
                    footView.setVisibility(GONE);
                }
            });
        }
    }
    /**
     * 得到刷新后的时间
     * 
     * @return
     */
    protected abstract String getRefreshDateString();
    /**
     * 加载显示的内容
     * 
     * @return
     */
    protected abstract String getLoadOverString();
    /**
     * 加载
     * 
     * @return
     */
    protected abstract String getLoadString();
    /**
     * 释放刷新显示的内容
     * 
     * @return
     */
    protected abstract String getReleaseRefresh();
    /**
     * 下拉显示的内容
     * 
     * @return
     */
    protected abstract String getPullDownRefresh();
    /**
     * 刷新完成时需要调用的方法
     */
    public void onRefreshComplete() {
        // Can be called from any thread because the header reset is posted to the main looper. It
        // needs a header, since changeHeaderToDone reads headView, and a PullListViewAdapter set
        // through setAdapter.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                // 还得设置时间咯
                if (lastUpdatedTextView != null) {
                    lastUpdatedTextView.setText(getRefreshDateString());
                }
                state = DONE;
                changeHeaderToDone();
                adapter.notifyDataSetChanged();
            }
        };
        mainHandler.post(myRunnable);
    }
    protected Context mContext;
    /**
     * 上拉加载更多调用的方法
     */
    public void onLoadMornComplete(final boolean isLoadOver) {
        // Reached from PullListViewAdapter.setLoadOver. The update is posted to the context's main
        // looper, so callers may be on worker threads.
        Handler mainHandler = new Handler(mContext.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // 当提示类型为 普通的时候提示
                if (mRefreshFootViewType == RefreshHeaderBottomViewType.COMMON) {
	                // In the COMMON footer only the loading part is toggled; the load-over view is
	                // not changed here.
	                if (loadingView != null) {
	                    loadingView.setVisibility(isLoadOver ? View.GONE : View.VISIBLE);
	                }
                } else if (mRefreshFootViewType == RefreshHeaderBottomViewType.ONLY_PROGRESSBAR) {
                	// 如果当前加载到最后的时候
                	if (isLoadOver) {
                		// Same result as the COMMON branch: hidden when loading is over, visible
                		// otherwise. A null footer type changes nothing.
                		if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
					} else {
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
						}
					}
                }
            }
        };
        mainHandler.post(myRunnable);
    }
    /**
     * 滑动显示方式
     */
    @Override
    public void computeScroll() {
        // While a header scroll runs, each frame writes the Scroller's current value into the
        // header's top padding, then requests another frame.
        if (scroller.computeScrollOffset()) {
            headView.setPadding(0, scroller.getCurrY(), 0, 0);
            postInvalidate();
        }
        super.computeScroll();
    }
    /**
     * 改变头部显示的方法
     */
    private void changeHeaderToDone() {
        int paddingTop = headView.getPaddingTop();
        // The target is -headContentHeight, so the delta is the distance from the current padding.
        // With height 60 and padding 0 the delta is -60, taking 60 ms.
        int delatY = -1 * headContentHeight - headView.getPaddingTop();
        if (scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // startScroll restarts from the current padding whether or not an earlier scroll was still
        // running.
        scroller.startScroll(0, paddingTop, 0, delatY, Math.abs(delatY) * MOVE_VELOCITY);
        invalidate();
        // 不同的情况有不同的提示方式
        if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.COMMON) {
            // clearAnimation drops the fillAfter rotation, so the arrow returns to its base angle.
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.VISIBLE);
            tipsTextview.setText(mContext.getString(R.string.pull_to_refresh_pull_label));
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.ONLY_PROGRESSBAR) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 重新启动
     */
    public void uiToRefreshStart() {
        state = REFRESHING;
        changeHeaderToRefreshing();
    }
    /**
     * 结束
     */
    public void uiToRefreshDone() {
        state = DONE;
        changeHeaderToDone();
    }
    /**
     * 改变头为刷新状态
     */
    public void changeHeaderToRefreshing() {
        int paddingTop = headView.getPaddingTop();
        // The target padding of 0 shows exactly the full header. From an over-pulled padding of 40
        // the delta is -40, taking 40 ms.
        int delatY = -headView.getPaddingTop();
        if (scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(0, paddingTop, 0, delatY, Math.abs(delatY) * MOVE_VELOCITY);
        invalidate();
        // Both header layouts supply head_progressBar, so it is shown for either type.
        progressBar.setVisibility(View.VISIBLE);
        if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.COMMON) {
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.GONE);
            tipsTextview.setText(mContext.getString(R.string.pull_to_refreshing));
            lastUpdatedTextView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 改变头部显示
     */
    private void changeHeaderToPull() {
        // Entered when the header crosses back from positive to non-positive padding; the reverse
        // rotation turns the arrow back.
        if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.COMMON) {
            arrowImageView.setVisibility(View.VISIBLE);
            tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(reverseAnimation);
            String text = getPullDownRefresh();
            tipsTextview.setText(text);
        } else if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.ONLY_PROGRESSBAR) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 改变头部是否需要释放
     */
    private void changeHeaderToRelease() {
        // Entered when the padding first becomes positive, meaning the header is pulled beyond its
        // full height. Rotating to -180 flips the arrow.
        if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.COMMON) {
            arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(animation);
            // 显示释放刷新
            String text = getReleaseRefresh();
            tipsTextview.setText(text);
        } else if (mRefreshHeaderViewType == RefreshHeaderBottomViewType.ONLY_PROGRESSBAR) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置头部的View状态
     */
    private void setHeaderViewState() {
        // Syncs state with the list position before each touch. Resting at the top with the header
        // hidden gives DONE. A DONE state away from the top becomes LOADING, which blocks header
        // pulls in onTouchEvent.
        if (enablePullDown) {
            View firstChild = getChildAt(0);
            // A list with no children counts as resting.
            if (firstChild == null) {
                state = DONE;
            } else {
                int firstVisiblePosition = getFirstVisiblePosition();
                if (firstVisiblePosition == 0 && firstChild.getTop() == 0 && headView != null && headView.getPaddingTop() == -headContentHeight) {
                    state = DONE;
                } else {
                    if (state == DONE) {
                        state = LOADING;
                    }
                }
            }
        } else {
            View firstChild = getChildAt(0);
            if (firstChild == null) {
                state = DONE;
            } else {
                int firstVisiblePosition = getFirstVisiblePosition();
                // Without pull-down, being at the top leaves the current state unchanged.
                if (firstVisiblePosition == 0 && firstChild.getTop() == 0) {
                } else {
                    if (state == DONE) {
                        state = LOADING;
                    }
                }
            }
        }
    }
    /**
     * 改变头部显示的剧中位置
     * 
     * @param delatY
     */
    private void changHeadViewPaddingTop(float delatY) {
        // delatY is lastY minus the new Y, so a downward drag gives a negative value and raises
        // the padding.
        if (enablePullDown && headView != null) {
            int paddingTop = headView.getPaddingTop();
            int willPaddingTop = 0;
            // While the new padding stays at or below 0, the header follows the finger one to one
            // in PULL_To_REFRESH. For example, padding -60 and delatY -20 give -40.
            if (((paddingTop - delatY)) <= 0) {
                willPaddingTop = paddingTop - (int) delatY;
                state = PULL_To_REFRESH;
            } else {
                // Past 0, downward drags are damped to a third. Padding 30 with delatY -15 becomes
                // 35, and crossing from -10 with delatY -40 gives 30/3=10.
                if (delatY < 0) {
                    if (paddingTop > 0) {
                        willPaddingTop = paddingTop - ((int) delatY) / 3;
                    } else {
                        willPaddingTop = (int) (paddingTop - delatY) / 3;
                    }
                } else {
                    // Upward drags above 0 move one to one: padding 30 with delatY 10 gives 20,
                    // still RELEASE_To_REFRESH.
                    willPaddingTop = paddingTop - (int) delatY;
                }
                state = RELEASE_To_REFRESH;
            }
            // Clamped at fully hidden, which also ends the pull with DONE.
            if (willPaddingTop < -headContentHeight) {
                willPaddingTop = -headContentHeight;
                state = DONE;
            }
            // The arrow and text change only when the padding crosses zero, so their animation
            // does not restart on every move.
            if (paddingTop <= 0 && willPaddingTop > 0) {
                changeHeaderToRelease();
            } else if (paddingTop > 0 && willPaddingTop <= 0) {
                changeHeaderToPull();
            }
            headView.setPadding(0, willPaddingTop, 0, 0);
        }
    }
    /**
     * 在发生抬起动作后需要的响应，处理下拉时头部的移动和刷新
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // State is recomputed first, so a list scrolled away from the top cannot start a header
        // pull.
        setHeaderViewState();
        // 注意此处的onTouchEvent 方法是继承自 DragSortListView的方法
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // On release, a header pulled beyond its full height refreshes, and one still
                // partly hidden scrolls back to DONE. LOADING and REFRESHING are left unchanged.
                if (enablePullDown) {
                    switch (state) {
                        case DONE:
                            break;
                        case RELEASE_To_REFRESH:
                            refreshImp();
                            break;
                        default:
                            if (state == PULL_To_REFRESH) {
                                state = DONE;
                                changeHeaderToDone();
                            }
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //获取点击的点
                float delatY = lastY - ev.getY();
                //如果不是正在读
                if (enablePullDown && state != LOADING && !(state == DONE && delatY > 0) && state != REFRESHING) {
                    // Moves drive the header only near the top and not while refreshing, and a
                    // DONE header ignores upward drags. Returning true consumes the event, so the
                    // list does not scroll while the header moves.
                    changHeadViewPaddingTop(delatY);
                    // 这个函数的原型是一个浮点型 是一个头部实现下拉的效果
                    lastY = ev.getY();
                    // 拖动时取消按下和焦点状态
                    if (isPressed()) {
                        // The pressed and focus states are dropped so the touched row does not
                        // stay highlighted during a pull.
                        setPressed(false);
                        setFocusable(false);
                        setFocusableInTouchMode(false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // lastY is updated on every other event as well, so the first MOVE after a DOWN measures
        // from the touch-down point.
        lastY = ev.getY();
        return super.onTouchEvent(ev);
    }
    /**
     * 刷新函数
     */
    public void refresh() {
        // Programmatic refresh that needs both pull-down and data fetching enabled. It posts to
        // the main thread, and refreshImpFix then moves the work to a worker thread where
        // refreshImpReal holds the lock while the listener runs and sleeps.
        if (enablePullDown && enableGetData) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    refreshImpFix();
                }
            };

            mainHandler.post(myRunnable);
        }
    }
    /**
     * 该方法直接调用接口，当没有可用的数据时直接调用
     */
    public void refreshByNoLoadingUI() {
        // Runs the listener without touching the header or state. The adapter must be set because
        // the follow-up notifyDataSetChanged is posted without a null check.
        if (refreshListener != null && enableGetData) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshListener.refresh();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }).start();
        }
    }
    /**
     * 刷新方法的真正实现
     */
    public void refreshImp() {
        // The header changes on the calling thread, which is the UI thread when reached from
        // onTouchEvent. Without a listener the header stays in REFRESHING.
        state = REFRESHING;
        changeHeaderToRefreshing();
        if (refreshListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long tStart = System.currentTimeMillis();
                    if (enableGetData) {
                        refreshListener.refresh();
                    }
                    // Stretches the refresh to at least 500 ms so the spinner is visible. A 120 ms
                    // refresh sleeps 380 ms; a 700 ms one does not sleep.
                    long tDelta = 500 - (System.currentTimeMillis() - tStart);
                    if (tDelta > 0) {
                        try {
                            Thread.sleep(tDelta);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // onRefreshComplete posts to the main thread itself, so it is called directly
                    // from this worker.
                    onRefreshComplete();
                }
            }).start();
        }
    }
    /**
     * 在新线程中执行加锁的刷新过程
     */
    private void refreshImpFix() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshImpReal();
            }
        }).start();
    }
    /**
     * 真正的刷新过程方法，用synchronized修饰
     */
    private void refreshImpReal() {
        // The lock serialises overlapping programmatic refreshes. A second caller waits until the
        // first has finished its listener call, its padding to 500 ms and its completion post.
        synchronized (lock) {
            // The header change is posted rather than run here because this code runs on a worker
            // thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    state = REFRESHING;
                    changeHeaderToRefreshing();
                }
            };
            mainHandler.post(myRunnable);
            if (refreshListener != null) {
                long tStart = System.currentTimeMillis();
                if (enableGetData) {
                    refreshListener.refresh();
                }
                long tDelta = 500 - (System.currentTimeMillis() - tStart);
                if (tDelta > 0) {
                    try {
                        Thread.sleep(tDelta);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                onRefreshComplete();
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Passes on only whether the list is flinging, and writes the adapter's flag only when the
        // value would change.
        if (adapter != null) {
            // AbsListView.OnScrollListener.SCROLL_STATE_FLING 这个值为2
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                if (!adapter.isFling()) {
                    adapter.setFling(true);
                }
            } else {
                // 注意此处要修改否则的话，只能是fling
                if (adapter.isFling()) {
                    adapter.setFling(false);
                }
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    /**
     * 刷新操作
     */
    public void refreshDatas() {
        // Does nothing until a PullListViewAdapter has been set through setAdapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
