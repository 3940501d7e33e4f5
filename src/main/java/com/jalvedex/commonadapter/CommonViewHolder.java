package com.jalvedex.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of CommonAdapter, which builds it by reflection through the (Context, ViewGroup,
 * int) constructor: it inflates the row layout and is kept as the row's tag for reuse.
 */
public abstract class CommonViewHolder<T> {

	protected Context mContext;
	protected View mConvertView;
	protected int mPosition;

	public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Fills the row, unless the adapter's fill has already done it.
	 */
	public abstract void fill(T data, int position);

	public View getConvertView() {
		return mConvertView;
	}
}
