package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.jalvedex.pullrefreshlist.OnRefreshListener;
import com.jalvedex.pullrefreshlist.PullRefreshBaseListView;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The pull-to-refresh list of the app's object lists (jalvedex PullRefreshBaseListView, so a
 * drag-sort list with the pull header as its first row). Subclasses load rows in pages of
 * loadCount: loadMoreData fetches them on a worker thread and gathers them with addOrClearData,
 * then isLoadFinish hands them to the adapter on the main thread.
 */
public abstract class PullRefreshBaseView<T> extends PullRefreshBaseListView {

	protected int loadCount = 150;
	protected int cacheCount = 200;
	private boolean mEnableLoadOver = true;
	private final List<T> mLoadedData = new ArrayList<T>();

	public PullRefreshBaseView(Context context) {
		super(context);
		initPullRefreshBaseView();
	}

	public PullRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPullRefreshBaseView();
	}

	public PullRefreshBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPullRefreshBaseView();
	}

	private void initPullRefreshBaseView() {
		setEnablePullDown(true);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void refresh() {
				refreshData();
			}
		});
	}

	/**
	 * Whether the "all loaded" footer is shown under the rows.
	 */
	public void setEnableLoadOver(boolean enable) {
		mEnableLoadOver = enable;
		setEnablePullUp(enable);
	}

	public void setLoadCount(int count) {
		loadCount = count;
	}

	public void setCacheCount(int count) {
		cacheCount = count;
	}

	/**
	 * Pull-down refresh.
	 */
	public void refreshData() {
	}

	/**
	 * Loads the next page, or the first one again when isClearData.
	 */
	public void loadMoreData(boolean isClearData) {
	}

	/**
	 * Gathers loaded rows: bIsClear drops those gathered so far, bIsAdd adds list.
	 */
	public void addOrClearData(boolean bIsAdd, List<T> list, boolean bIsClear) {
		synchronized (mLoadedData) {
			if (bIsClear) {
				mLoadedData.clear();
			}
			if (bIsAdd && list != null) {
				mLoadedData.addAll(list);
			}
		}
	}

	/**
	 * Ends a load: the gathered rows replace the adapter's (isClearData) or follow them.
	 */
	@SuppressWarnings("unchecked")
	public void isLoadFinish(final boolean isClearData) {
		final List<T> loaded;
		synchronized (mLoadedData) {
			loaded = new ArrayList<T>(mLoadedData);
			mLoadedData.clear();
		}
		final PullLisViewBaseAdapter<T> listAdapter = (PullLisViewBaseAdapter<T>) adapter;
		if (listAdapter == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listAdapter.lock();
				try {
					if (isClearData) {
						listAdapter.getDatas().clear();
						listAdapter.resetLoadBase();
					}
					listAdapter.getDatas().addAll(loaded);
				} finally {
					listAdapter.unlock();
				}
				listAdapter.notifyDataSetChanged();
				if (mEnableLoadOver) {
					onLoadMornComplete(loaded.size() < loadCount);
				}
			}
		});
	}

	@Override
	protected String getRefreshDateString() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	@Override
	protected String getLoadOverString() {
		return LanguagePreferences.getInstanse(mContext).getPreferenceStringValue("pub_TaskListNoData");
	}

	@Override
	protected String getLoadString() {
		return LanguagePreferences.getInstanse(mContext).getPreferenceStringValue("pub_loading");
	}

	@Override
	protected String getReleaseRefresh() {
		return mContext.getString(com.minetia.commonuilib.R.string.pull_to_refresh_release_label);
	}

	@Override
	protected String getPullDownRefresh() {
		return mContext.getString(com.minetia.commonuilib.R.string.pull_to_refresh_pull_label);
	}
}
