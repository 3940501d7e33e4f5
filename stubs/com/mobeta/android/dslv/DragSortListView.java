// Stand-in for com.mobeta.android.dslv.DragSortListView (drag-sort-listview), which no registry
// serves; the app used a modified copy with three constructors. Only what the app calls: while
// drag is enabled, a long press on a row and a move drag that row (it follows the finger), and
// lifting the finger fires DropListener.drop(from, to) once, with adapter positions that leave out
// header views. With drag disabled every touch goes to the ListView untouched.
package com.mobeta.android.dslv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	private boolean mDragEnabled = true;
	private DropListener mDropListener;

	private int mDownX;
	private int mDownY;
	private int mDragPos = INVALID_POSITION;
	private View mDragView;

	private Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			mDragView = getChildAt(mDragPos - getFirstVisiblePosition());
			if (mDragView == null) {
				return;
			}
			mDragView.setAlpha(0.6f);
			// The list stops its own handling of this gesture (scrolling, long click).
			long now = SystemClock.uptimeMillis();
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
			DragSortListView.super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
	};

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
		if (!enabled) {
			removeCallbacks(mStartDrag);
			endDrag();
		}
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mDragEnabled) {
			return super.dispatchTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			int position = pointToPosition(x, y);
			if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
				mDragPos = position;
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragView != null) {
				mDragView.setTranslationY(y - mDownY);
				return true;
			}
			if (Math.abs(y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				removeCallbacks(mStartDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			if (mDragView != null) {
				int from = mDragPos;
				endDrag();
				if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null) {
					mDropListener.drop(from - getHeaderViewsCount(), dropPosition(x, y) - getHeaderViewsCount());
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The row under the finger; above or below the rows, the first or last visible one. Kept
	 * within the adapter's items.
	 */
	private int dropPosition(int x, int y) {
		int to = pointToPosition(x, y);
		if (to == INVALID_POSITION) {
			to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		to = Math.max(to, getHeaderViewsCount());
		return Math.min(to, getCount() - getFooterViewsCount() - 1);
	}

	private void endDrag() {
		if (mDragView != null) {
			mDragView.setTranslationY(0);
			mDragView.setAlpha(1f);
			mDragView = null;
		}
	}
}
