/*
 * RecyclerView adapter that lays its data out as rows of 1, 2 or 3 items, with an optional header
 * view as row 0. The current display value sets both the view type of each data row and the number
 * of items per row. Changing mode therefore changes the row count and, when attached, redraws
 * every row. Data is replaced either with a full refresh or through a DiffUtil pass in which only
 * the header row matches between old and new.
 */
package com.jalvedex.commonadapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minetia.core.util.BaseUtils;

import java.util.List;

public abstract class BaseItemAdapter<DataSourceClz> extends CommonRecyclerViewAdapter<DataSourceClz, BaseItemAdapter.BaseViewHolder> implements IDisplayItemAdapter<DataSourceClz> {
    /**
     * These values serve as items per row in computeRows and as view types; DISPLAY_HEADER is only
     * a view type.
     */
    protected final int DISPLAY_ONE = 1;
    protected final int DISPLAY_FOUR = 2;
    protected final int DISPLAY_NINE = 3;
    protected final int DISPLAY_HEADER = 4;
    /**
     * Current mode; the default is one item per row.
     */
    protected int DISPLAY = 1;

    /**
     * Its hashCode is the fixed item id of the header row.
     */
    private final String ID_DISPLAY_HEADER = "ID_DISPLAY_HEADER";

    protected View mHeaderView;
    protected List<DataSourceClz> newDatas;
    /**
     * Row count taken just before a diff update; used as the old list size.
     */
    private int oldItemCount;
    /**
     * Only the header counts as the same item in the old and new lists. Sizes are the adapter's
     * row counts from getItemCount, header included.
     */
    private DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
        @Override
        public int getOldListSize() {
            return oldItemCount;
        }

        @Override
        public int getNewListSize() {
            return getItemCount();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return mHeaderView != null && oldItemPosition == 0 && newItemPosition == 0;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return mHeaderView != null && oldItemPosition == 0 && newItemPosition == 0;
        }
    };

    public BaseItemAdapter(View headerView) {
        super(null);
        setHeaderView(headerView);
    }

    @Override
    public void setHeaderView(View HeaderView) {
        this.mHeaderView = HeaderView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Removes the item animator, so row inserts, removals and changes are not animated.
        getRecyclerView().setItemAnimator(null);
    }

    @Override
    public void loadItemsAndNotify(List<DataSourceClz> items) {
        setDataSet(items);
        // Every row is redrawn; no diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public void loadItemsAndNotifyExceptHeader(List<DataSourceClz> items) {
        // calculateDiff reads the old row count stored here and the new row count from
        // getItemCount. So the old count must be stored before setDataSet, and the diff must
        // run after it.
        newDatas = items;
        oldItemCount = getItemCount();
        setDataSet(items);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void displayOne() {
        setDISPLAY(DISPLAY_ONE);
        // Notifies only when getRecyclerView returns non-null.
        if (getRecyclerView() != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void displayFour() {
        setDISPLAY(DISPLAY_FOUR);
        if (getRecyclerView() != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void displayNine() {
        setDISPLAY(DISPLAY_NINE);
        if (getRecyclerView() != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Ceiling division; e.g. 7 items with 3 per row gives 2 + 1 = 3 rows, and 0 items gives 0.
     */
    protected int computeRows(int dataLength) {
        int result = dataLength / DISPLAY;
        result += dataLength % DISPLAY == 0 ? 0 : 1;
        return result;
    }

    @Override
    protected void setupItemViewClickListener(BaseViewHolder holder, DataSourceClz item, int finalPosition) {

    }

    @Override
    public int getItemCount() {
        // The header adds one row; e.g. 5 items, 2 per row, with a header gives 3 + 1 = 4.
        return computeRows(mDataSet.size()) + (mHeaderView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row takes the current mode as its view type.
        return position == 0 && mHeaderView != null ? DISPLAY_HEADER : DISPLAY;
    }

    @Override
    protected DataSourceClz getItem(int position) {
        // Returns null instead of delegating when the BaseUtils check fails or the position is
        // past the data size.
        return !BaseUtils.isNullOrEmpty(mDataSet) && position < mDataSet.size() ? super.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position == 0 && mHeaderView != null ? ID_DISPLAY_HEADER.hashCode() : super.getItemId(position);
    }

    /**
     * Index of a row's first item: the row index without the header times the mode; e.g. header
     * present, mode 3, row 2 gives 3 * 1 = 3.
     */
    protected int getFitStartPosition(int position) {
        return getItemViewType(position)*(mHeaderView == null ? position : position - 1);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The id must name a TextView inside this row, or the cast fails.
         */
        public void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }

    protected void setDISPLAY(int DISPLAY) {
        this.DISPLAY = DISPLAY;
    }
}
