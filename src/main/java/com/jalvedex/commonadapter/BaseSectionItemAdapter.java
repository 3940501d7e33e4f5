/*
 * Flattens sections and their rows into adapter positions for a RecyclerView and keeps one section
 * header pinned over the top of the list. computeSectionInfo rebuilds the position map whenever
 * the header, display mode or data set changes, and the count, view-type, bind and id lookups all
 * read that map. Once attached, a scroll listener picks the header holder for the section of the
 * first visible position. An item decoration draws that holder over the list, and a touch listener
 * forwards taps in its area to it. A custom recycled-view pool keeps that holder from being handed
 * to another position.
 */
package com.jalvedex.commonadapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseSectionItemAdapter<DataSourceClz> extends BaseItemAdapter<DataSourceClz> {
	/**
	 * View type for section headers; the header view uses 4 and cellTypes lists 1 to 3 by default,
	 * so 5 keeps them apart.
	 */
	private final int DISPLAY_SECTION = 5;

	// 记录列表中所有位置的对应关系
	protected class IndexPath {
		/**
		 * Row index within its section, -1 for a section header; the header view leaves row and
		 * section at 0.
		 */
		public int row;
		public int section;
		public int viewType;

		IndexPath setRow(int row) {
			this.row = row;
			return this;
		}

		IndexPath setSection(int section) {
			this.section = section;
			return this;
		}

		IndexPath setViewType(int viewType) {
			this.viewType = viewType;
			return this;
		}

		@Override
		public String toString() {
			return "IndexPath{" +
					"row=" + row +
					", section=" + section +
					", viewType=" + viewType +
					'}';
		}
	}

	/**
	 * Maps adapter position to IndexPath; its size is the item count, so positions must run from 0
	 * with no gaps.
	 */
	private final SparseArray<IndexPath> mIndexPaths = new SparseArray<>();
	/**
	 * Section header positions in section order, so get(section) gives that section's header
	 * position; empty when numberOfSection returns 0.
	 */
	private final ArrayList<Integer> mSectionIndexs = new ArrayList<>();
	/**
	 * Last holder bound for each section header, keyed by section; it is the holder drawn as the
	 * pinned header and the one getSectionViewHolder returns.
	 */
	private final SparseArray<BaseViewHolder> mSectionsLinks = new SparseArray<>();
	// 父类构造期间仍为 null，此时跳过分区计算
	protected final Object isConsturcted = new Object();

	protected BaseSectionItemAdapter(View HeaderView) {
		super(HeaderView);
		// With stable ids, RecyclerView asks getItemId for a position before it asks the pool for
		// a holder, which is how the pool learns nextPositionToShow.
		setHasStableIds(true);
	}

	@Override
	public void setHeaderView(View HeaderView) {
		super.setHeaderView(HeaderView);
		computeSectionInfo();
	}

	@Override
	protected void setDISPLAY(int DISPLAY) {
		super.setDISPLAY(DISPLAY);
		computeSectionInfo();
	}

	@Override
	public void setDataSet(List<DataSourceClz> dataSet) {
		super.setDataSet(dataSet);
		computeSectionInfo();
	}

	/**
	 * Call after the section or row counts change without a new data set, so the map is rebuilt
	 * before RecyclerView rereads counts and types.
	 */
	public void notifySectionItemsChanged() {
		computeSectionInfo();
		this.notifyDataSetChanged();
	}

	/**
	 * 获取分区数量
	 */
	protected abstract int numberOfSection();

	/**
	 * 获取分区内行数量
	 *
	 * @param section 分区
	 */
	protected abstract int numberOfRowInSection(int section);

	/**
	 * 计算分区信息,分区分布
	 */
	private void computeSectionInfo() {
		// The maps are still null at that point as well, so clearing them would throw.
		if (isConsturcted == null)
			return;

		mIndexPaths.clear();
		if (mHeaderView != null) {
			// Position 0 is the header view with type 4, so the loops below start at 1.
			mIndexPaths.put(0, new IndexPath().setViewType(4));
		}

		mSectionIndexs.clear();
		int sectionCount = numberOfSection();
		int index = mHeaderView == null ? 0 : 1;
		if (sectionCount == 0) {//　没有分区概念，用普通的列表ＩＤ来表示
			// With no sections, rows come from section 0 and no header positions are recorded, so
			// the pinned-header logic stays off.
			int cells = numberOfRowInSection(0);
			int rows = computeRows(cells);
			for (int i = 0; i < rows; i++) {
				mIndexPaths.put(index++, new IndexPath().setViewType(typeForCell(0, i)).setSection(0).setRow(i));
			}
		} else {
			// Example: with a header and two sections whose computeRows give 2 and 1, positions
			// are 0 header, 1 section 0, 2 and 3 its rows, 4 section 1, 5 its row; mSectionIndexs
			// is [1, 4] and the count is 6.
			for (int section = 0; section < sectionCount; section++) {
				int cells = numberOfRowInSection(section);
				mSectionIndexs.add(index);
				mIndexPaths.put(index++, new IndexPath().setViewType(typeForSection(section)).setSection(section).setRow(-1));
				// computeRows turns the section's cell count into the number of rows placed after
				// its header.
				int rows = computeRows(cells);
				for (int i = 0; i < rows; i++) {
					mIndexPaths.put(index++, new IndexPath().setViewType(typeForCell(section, i)).setSection(section).setRow(i));
				}
			}
		}

		// Type registries that onCreateViewHolder and bindDataToItemView consult; both check
		// section types first, so a type listed in both is treated as a section.
		mCellTypes.clear();
		mSectionTypes.clear();

		List<Integer> cellTypes = cellTypes();
		if (cellTypes != null) {
			for (Integer cellType : cellTypes) {
				mCellTypes.put(cellType, cellType);
			}
		}
		List<Integer> sectionTypes = sectionTypes();
		if (sectionTypes != null) {
			for (Integer sectionType : sectionTypes) {
				mSectionTypes.put(sectionType, sectionType);
			}
		}
	}

	private int typeForSection(int section) {
		return DISPLAY_SECTION;
	}

	/**
	 * Any type returned here must also be listed by cellTypes, or onCreateViewHolder will not
	 * build a cell holder for it.
	 */
	protected int typeForCell(int section, int row) {
		return DISPLAY;
	}

	protected List<Integer> cellTypes() {
		return Arrays.asList(1, 2, 3);
	}

	private List<Integer> sectionTypes() {
		return Collections.singletonList(DISPLAY_SECTION);
	}

	protected abstract BaseViewHolder onCreateCellViewHolder(ViewGroup viewGroup, int itemId);

	protected abstract BaseViewHolder onCreateSectionViewHolder(ViewGroup viewGroup);

	protected abstract void bindDataToCellView(RecyclerView.ViewHolder viewHolder, IndexPath indexPath);

	protected abstract void bindDataToSectionView(RecyclerView.ViewHolder viewHolder, int section);

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Header view
		if (viewType == 4) {
			// Type 4 wraps the single header view in a new holder.
			return new BaseViewHolder(mHeaderView);
		} else if (mSectionTypes.indexOfKey(viewType) >= 0) {
			return onCreateSectionViewHolder(viewGroup);
		} else if (mCellTypes.indexOfKey(viewType) >= 0) {
			return onCreateCellViewHolder(viewGroup, viewType);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return mIndexPaths.size();
	}

	@Override
	protected final void bindDataToItemView(BaseViewHolder viewHolder, DataSourceClz item, int i) {
		if (mSectionTypes.indexOfKey(getItemViewType(i)) >= 0) {
			// The holder is recorded under its section before the subclass fills it, so the pinned
			// header and getSectionViewHolder see the latest bound holder.
			mSectionsLinks.put(mIndexPaths.get(i).section, viewHolder);
			bindDataToSectionView(viewHolder, mIndexPaths.get(i).section);
		} else if (mCellTypes.indexOfKey(getItemViewType(i)) >= 0) {
			bindDataToCellView(viewHolder, mIndexPaths.get(i));
		}
	}

	@Override
	public int getItemViewType(int i) {
		try {
			// A position missing from the map gives null, and the resulting exception is caught so
			// type 0 is returned.
			return mIndexPaths.get(i).viewType;
		} catch (Exception e) {

		}
		return 0;
	}

	@Override
	public void onViewRecycled(BaseViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public long getItemId(int position) {
		// Read by RecyclerViewPoolForSection as the position about to be shown.
		nextPositionToShow = position;
		// Section header positions get idForSection, cells get idForCell, and the header view
		// falls back to the parent's id.
		return mSectionIndexs.contains(Integer.valueOf(position)) ? idForSection(position) : (mIndexPaths.get(position).viewType != 4 ? idForCell(mIndexPaths.get(position).section, mIndexPaths.get(position).row, position) : super.getItemId(position));
	}

	protected long idForCell(int section, int row, int position) {
		// Example: DISPLAY 2, section 3, row 7 gives 20000 + 7 + 3000 = 23007; ids stay distinct
		// only while rows stay below 1000 and sections below 10.
		return DISPLAY * 10000 + row + section * 1000;
	}

	private long idForSection(int position) {
		int viewType = mIndexPaths.get(position).viewType;
		// Example: section 3 gives 5 * 10000 + 3 = 50003.
		return viewType * 10000 + mIndexPaths.get(position).section;
	}

	private final SparseArray<Integer> mCellTypes = new SparseArray<>();
	private final SparseArray<Integer> mSectionTypes = new SparseArray<>();

	/**
	 * Pool that keeps the pinned header holder tied to its own position.
	 */
	class RecyclerViewPoolForSection extends RecyclerView.RecycledViewPool {
		private final ArrayList<BaseViewHolder> mCache = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder getRecycledView(int viewType) {
			BaseViewHolder vh = (BaseViewHolder) super.getRecycledView(viewType);
			// Only section holders are filtered, and only while a header is pinned and the pool
			// actually had a holder of that type.
			if (mSectionTypes.indexOfKey(viewType) >= 0 && mSectionStickyed != null && vh != null) {
				// If the pinned header's own position is next, the returned holder is swapped for
				// the pinned one; otherwise the pinned holder is never given to another section
				// while the decoration still draws it.
				if (nextPositionToShow == mSectionStickeyPosition) {
					if (vh != mSectionStickyed) {
						putRecycledView(vh);
						vh = findStickey(viewType);
					}
				} else {
					if (vh == mSectionStickyed) {
						vh = findNotStickey(viewType);
					}
				}
			}
			return vh;
		}

		@Override
		public void putRecycledView(RecyclerView.ViewHolder scrap) {
			super.putRecycledView(scrap);
		}

		private BaseViewHolder findStickey(int viewType) {
			BaseViewHolder vh = null;
			// 进行列表复用时从中去除后重新复用
			int storeCount = getRecycledViewCount(viewType);
			for (int i = 0; i < storeCount; i++) {
				vh = (BaseViewHolder) super.getRecycledView(viewType);
				if (vh == mSectionStickyed) {
					break;
				}
				mCache.add(vh);
				vh = null;
			}
			// 恢复
			for (BaseViewHolder value : mCache) {
				putRecycledView(value);
			}
			mCache.clear();
			return vh;
		}

		private BaseViewHolder findNotStickey(int viewType) {
			// May return null if only the pinned holder was stored; the pinned holder goes back
			// into the pool either way.
			BaseViewHolder anotherVh = (BaseViewHolder) super.getRecycledView(viewType);
			putRecycledView(mSectionStickyed);
			return anotherVh;
		}
	}

	private final RecyclerViewPoolForSection mPool = new RecyclerViewPoolForSection();
	private final SectionDecoration mSectionDecoration = new SectionDecoration();

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(onScrollListener);
		recyclerView.addItemDecoration(mSectionDecoration);
		recyclerView.addOnItemTouchListener(onItemTouchListener);
		mPool.clear();
		// The list must use this pool for the pinned-holder rules to apply at all.
		recyclerView.setRecycledViewPool(mPool);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(onScrollListener);
		recyclerView.removeItemDecoration(mSectionDecoration);
		recyclerView.removeOnItemTouchListener(onItemTouchListener);
	}

	protected BaseViewHolder getSectionViewHolder(int section) {
		// Null for a section whose header has not been bound yet.
		return mSectionsLinks.get(section);
	}

	private class SectionDecoration extends RecyclerView.ItemDecoration {
		public SectionDecoration() {
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDrawOver(c, parent, state);
			if (mSectionStickyed != null) {
				c.save();
				// Draws at the top edge, shifted by the list's left padding; mRect, used for taps,
				// also starts at 0, 0.
				c.translate(getRecyclerView().getPaddingLeft(), 0);
				mSectionStickyed.itemView.draw(c);
				c.restore();
			}
		}
	}

	private BaseViewHolder mSectionStickyed;
	private int mSectionStickeyPosition; // 吸顶分区头在列表中的位置
	private final int[] offset = new int[2];

	private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// No section headers means nothing to pin.
			if (mSectionIndexs.isEmpty())
				return;

			int firstVisiblePosition = getFirstVisibleItemPosition();
			IndexPath indexPath = mIndexPaths.get(firstVisiblePosition);
			if (indexPath.viewType != 4) // 首个可见项不是头部
			{
				// Null when that section's header was never bound, in which case the tap area is
				// emptied.
				mSectionStickyed = mSectionsLinks.get(indexPath.section);
				// The pinned position is the section's header position, which the pool compares
				// with nextPositionToShow.
				mSectionStickeyPosition = mSectionIndexs.get(indexPath.section);
				if (mSectionStickyed != null) {
					mRect.set(0, 0, mSectionStickyed.itemView.getMeasuredWidth(), mSectionStickyed.itemView.getMeasuredHeight());
				} else {
					mRect.set(0, 0, 0, 0);
				}
			} else {
				// The header view is first visible, so nothing is pinned.
				mSectionStickyed = null;
				mSectionStickeyPosition = -1;
				mRect.set(0, 0, 0, 0);
			}
		}
	};

	// 下个展示的item
	private int nextPositionToShow;
	private final Rect mRect = new Rect();

	private int getFirstVisibleItemPosition() {
		RecyclerView.LayoutManager lm = getRecyclerView().getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			return ((GridLayoutManager) lm).findFirstVisibleItemPosition();
		} else if (lm instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
		} else if (lm instanceof StaggeredGridLayoutManager) {
			// Staggered grids report one position per span; the first span's value is used.
			return ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)[0];
		}
		// Other layout managers report 0.
		return 0;
	}

	private final RecyclerView.SimpleOnItemTouchListener onItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			// The gesture is intercepted only when the detector's tap handler returns true.
			return gestureDetector.onTouchEvent(e);
		}
	};

	private final GestureDetector gestureDetector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap inside the pinned header's measured area is replayed to its view as a down and
			// an up 500 ms later, so that view's own click handling runs and the list consumes the
			// real tap.
			if (mSectionStickyed != null && mRect.contains((int) e.getX(), (int) e.getY())) {
				long downTime = SystemClock.uptimeMillis();
				final MotionEvent tempDownEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, e.getX(), e.getY(), 0);
				downTime += 500;
				final MotionEvent tempUpEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, e.getX(), e.getY(), 0);
				mSectionStickyed.itemView.dispatchTouchEvent(tempDownEvent);
				mSectionStickyed.itemView.dispatchTouchEvent(tempUpEvent);
				// Obtained events are recycled once dispatched.
				tempDownEvent.recycle();
				tempUpEvent.recycle();
				return true;
			}

			return false;
		}
	});

}
