package com.minetia.commonuilib.view.dragGrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of DragGridView. While an item is dragged (dragPosition set), the cell where it now
 * sits, curPosition, is drawn invisible; exchange moves the item as the grid's animation shifts
 * the others. Subclasses build the cells in getItemView and learn the end of a drag in
 * afterDragoperator.
 */
public abstract class DragGridAdapter<T> extends BaseAdapter {

	protected List<T> mDatas;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private int curPosition = AdapterView.INVALID_POSITION;

	public DragGridAdapter(List<T> datas) {
		mDatas = datas;
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * Called when a drag has ended, with the position the item was dropped at.
	 */
	public abstract void afterDragoperator(int position);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getItemView(position, convertView, parent);
		boolean dragged = dragPosition != AdapterView.INVALID_POSITION && position == curPosition;
		view.setVisibility(dragged ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	public void setDragPosition(int dragPosition) {
		this.dragPosition = dragPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * Moves the item at from to to; the items between shift by one.
	 */
	public void exchange(int from, int to) {
		mDatas.add(to, mDatas.remove(from));
		curPosition = to;
		notifyDataSetChanged();
	}
}
