/*
 * Adapts a list to a ListView-style BaseAdapter, with view holders of a given class built by
 * reflection. getView reuses the holder stored as the convertView's tag, or builds a new one
 * through the holder class's (Context, ViewGroup, int) constructor. It then lets the subclass's
 * fill bind the item and falls back to the holder's own fill when that returns false.
 */
package com.jalvedex.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class CommonAdapter<DataSourceClz, ViewHolderClz extends CommonViewHolder> extends BaseAdapter {
	protected Context mContext;
	protected List<DataSourceClz> mDatas;
	protected LayoutInflater mInflater;
	protected final int mItemLayoutId;
	protected Class<ViewHolderClz> mViewHolderClz;

	public CommonAdapter(Context context, List<DataSourceClz> data, Class<ViewHolderClz> vhClz, int itemLayoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = data;
		mItemLayoutId = itemLayoutId;
		mViewHolderClz = vhClz;
	}

	public void setDataSource(List<DataSourceClz> data) {
		// Keeps the given list itself, not a copy.
		this.mDatas = data;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public DataSourceClz getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderClz viewHolder = getViewHolder(convertView, parent);
		// The position is set before either fill runs, so the holder carries the current row.
		viewHolder.setPosition(position);
		if (!fill(viewHolder, getItem(position))) {
			// 如果子类不需要填充，由CommonAdapter处理
			viewHolder.fill(getItem(position), position);
		}
		return viewHolder.getConvertView();
	}

	private ViewHolderClz getViewHolder(View convertView, ViewGroup parent) {
		ViewHolderClz viewhold = null;
		CommonViewHolder holder;
		if (convertView == null) {
			try {
				Class[] paramsClz = new Class[]{Context.class, ViewGroup.class, int.class};
				// The holder class must declare exactly this constructor; it may be private
				// because access is forced, and any failure becomes a RuntimeException with a
				// constructor's own exception unwrapped.
				Constructor<ViewHolderClz> con = mViewHolderClz.getDeclaredConstructor(paramsClz);
				con.setAccessible(true);
				viewhold = con.newInstance(mContext, parent, mItemLayoutId);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			}
			holder = viewhold;
		} else {
			// A recycled view must carry its holder as its tag, or this cast gives null or fails.
			holder = (CommonViewHolder) convertView.getTag();
		}
		return (ViewHolderClz) holder;
	}

	/**
	 * 外部实现数据填充{@link CommonViewHolder#fill(Object, int)}
	 *
	 * @return true 外部已经实现了数据填充，否则由{@link CommonViewHolder#fill(Object, int)}子类填充
	 */
	public abstract boolean fill(ViewHolderClz holder, DataSourceClz data);
}
