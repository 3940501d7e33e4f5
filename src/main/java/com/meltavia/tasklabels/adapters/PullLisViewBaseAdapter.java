package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jalvedex.pullrefreshlist.PullListViewAdapter;
import com.minetia.common.model.DBobject;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.customUI.ObjectPullRefreshListVIew;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of the adapters of ObjectListFragment. The rows live in datas (guarded by lock/unlock, since
 * the list loads them on a worker thread); the select index is a list position, header included.
 */
public abstract class PullLisViewBaseAdapter<T> extends PullListViewAdapter<T> {

	protected Context mContext;
	protected boolean mDragEnabled = false;
	protected String mSelectSyncID = null;
	protected int mSelectIndex = -1;
	protected int mGetDataStatus;
	protected boolean mIsMyData;
	protected ISelectObjectListener mObjSelectListener;
	protected ArrayList<T> mSelectedObjs = new ArrayList<T>();

	private final ReentrantLock mLock = new ReentrantLock();
	private int mBeginLoadNewData = 0;
	private int mLoadBase = 0;
	private boolean mIsLoading = false;

	public PullLisViewBaseAdapter(Context context) {
		mContext = context;
	}

	public void setListView(ObjectPullRefreshListVIew<T> listView) {
		mListView = listView;
	}

	public void setGetDataStatus(int nStatus, boolean isMyData) {
		mGetDataStatus = nStatus;
		mIsMyData = isMyData;
	}

	public void setObjSelectListener(ISelectObjectListener listener) {
		mObjSelectListener = listener;
	}

	public void setDragEnabled(boolean bSupportDrag) {
		mDragEnabled = bSupportDrag;
	}

	/**
	 * The row of this sync id is shown selected; its list position becomes the select index once
	 * the row is drawn.
	 */
	public void setSelectSynID(String strSyncID) {
		mSelectSyncID = strSyncID;
		notifyDataSetChanged();
	}

	public void setSelectIndex(int nIndex) {
		mSelectIndex = nIndex;
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}

	public ArrayList<T> getSelectedObjs() {
		return mSelectedObjs;
	}

	public void clearSelectedObjs() {
		mSelectedObjs.clear();
	}

	/**
	 * Rows are loaded in pages; the next page is asked for once a row this far into the latest
	 * page is drawn.
	 */
	public void setBeginLoadNewData(int nBegin) {
		mBeginLoadNewData = nBegin;
	}

	/**
	 * The list calls this after a reload from the first row.
	 */
	public void resetLoadBase() {
		mLoadBase = 0;
	}

	protected void loadMoreIfNeed(int position) {
		if (mBeginLoadNewData <= 0 || mIsLoading || position < mLoadBase + mBeginLoadNewData
				|| !(mListView instanceof ObjectPullRefreshListVIew)) {
			return;
		}
		mLoadBase = getCount();
		mIsLoading = true;
		final ObjectPullRefreshListVIew<?> listView = (ObjectPullRefreshListVIew<?>) mListView;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listView.loadMoreData(false);
				mIsLoading = false;
			}
		}).start();
	}

	/**
	 * Whether the row of data index nIndex is the selected one: by sync id when one was given,
	 * else by the select index.
	 */
	protected boolean isSelected(int nIndex) {
		T obj = getItem(nIndex);
		int nPosition = nIndex + (mListView != null ? mListView.getHeaderViewsCount() : 0);
		if (mSelectSyncID != null && obj instanceof DBobject) {
			if (mSelectSyncID.equals(((DBobject) obj).getSyncId())) {
				mSelectIndex = nPosition;
				return true;
			}
			return false;
		}
		return mSelectIndex == nPosition;
	}

	/**
	 * A position outside the rows (nothing to select) reports a null object.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int nIndex = position - (mListView != null ? mListView.getHeaderViewsCount() : 0);
		DBobject obj = null;
		lock();
		try {
			if (nIndex >= 0 && nIndex < getCount()) {
				obj = (DBobject) getItem(nIndex);
			}
		} finally {
			unlock();
		}
		mSelectSyncID = null;
		mSelectIndex = position;
		notifyDataSetChanged();
		if (mObjSelectListener != null) {
			mObjSelectListener.onSelectObj(obj, position);
		}
	}

	@Override
	public void lock() {
		mLock.lock();
	}

	@Override
	public boolean tryLock() {
		return mLock.tryLock();
	}

	@Override
	public void unlock() {
		mLock.unlock();
	}

	/**
	 * Moves a row; adapters that keep an order persist it.
	 */
	@Override
	public void exChange(int startPosition, int toPosition) {
		if (datas == null || startPosition < 0 || toPosition < 0 || startPosition >= datas.size()
				|| toPosition >= datas.size()) {
			return;
		}
		T obj = datas.remove(startPosition);
		datas.add(toPosition, obj);
		notifyDataSetChanged();
	}
}
