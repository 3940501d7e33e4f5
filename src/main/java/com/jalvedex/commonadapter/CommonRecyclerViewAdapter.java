/*
 * Base RecyclerView adapter over its own copy of a list. The final onBindViewHolder looks up the
 * item and attaches a click listener that forwards the item and position. It then hands off to the
 * subclass's bindDataToItemView. The adapter also tracks the RecyclerView it is attached to so
 * subclasses can reach it.
 */
package com.jalvedex.commonadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter<DataSourceClz,
		ViewHolderClz extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<ViewHolderClz> {

	protected List<DataSourceClz> mDataSet = new ArrayList<>();
	protected OnItemClickListener<DataSourceClz> mItemClickListener;

	public CommonRecyclerViewAdapter(List<DataSourceClz> dataSet) {
		setDataSet(dataSet);
	}

	public void setDataSet(List<DataSourceClz> dataSet) {
		// Items are copied into the adapter's own list, so later changes to the caller's list are
		// not seen; a list BaseUtils reports as null or empty leaves the adapter empty.
		mDataSet.clear();
		if (!BaseUtils.isNullOrEmpty(dataSet)) {
			mDataSet.addAll(dataSet);
		}
	}

	protected DataSourceClz getItem(int position) {
		return mDataSet.get(position);
	}

	protected int getItemIndex(DataSourceClz item) {
		// Uses equals, so it gives the first equal item's index, or -1 when none matches.
		return mDataSet.indexOf(item);
	}

	@Override
	public int getItemCount() {
		return mDataSet.size();
	}

	protected final View inflateItemView(ViewGroup viewGroup, int layoutId) {
		return inflateItemView(viewGroup, layoutId, false);
	}

	protected final View inflateItemView(ViewGroup viewGroup, int layoutId, boolean attachToRoot) {
		return LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, attachToRoot);
	}

	protected abstract void bindDataToItemView(ViewHolderClz viewHolder, DataSourceClz item, int position);

	@Override
	public final void onBindViewHolder(ViewHolderClz viewHolder, int i) {
		DataSourceClz item = getItem(i);
		// The listener is rebuilt on each bind so it captures this bind's item and position; a
		// moved item reports its old position until rebound.
		setupItemViewClickListener(viewHolder, item, i);
		bindDataToItemView(viewHolder, item, i);
	}

	public interface OnItemClickListener<T> {
		void onClick(T item, int position);
	}

	public void setOnItemClickListener(OnItemClickListener<DataSourceClz> listener) {
		mItemClickListener = listener;
	}

	protected void setupItemViewClickListener(final ViewHolderClz viewHolder,
											  final DataSourceClz item, final int position) {
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after binding still receives clicks.
				if (mItemClickListener != null) {
					mItemClickListener.onClick(item, position);
				}
			}
		});
	}

	private RecyclerView mRecyclerView; // 列表View

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		mRecyclerView = null;
	}

	/**
	 * Null unless attached; BaseSectionItemAdapter's scroll and drawing code depends on it while
	 * attached.
	 */
	protected RecyclerView getRecyclerView() {
		return mRecyclerView;
	}
}
