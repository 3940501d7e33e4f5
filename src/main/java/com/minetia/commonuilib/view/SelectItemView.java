/*
 * Lays items out in a grid of equal square cells, column cells wide, leaving the item count and
 * drawing to subclasses. onMeasure sizes the height to fit all rows, onDraw walks the items row by
 * row, and onTouchEvent turns a lifted finger into a selected index.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Grid of square cells, column cells to a row, of which one is selected; a tap selects the cell
 * under the finger. Base of SelectColorView and SelectIconView, which draw the cells.
 */
abstract class SelectItemView extends View {

	/**
	 * Must be at least 1, since the cell size and the row count both divide by it.
	 */
	private int column = 6;
	private int selectItem = 0;
	private final RectF cell = new RectF();

	SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract int getItemCount();

	protected abstract void drawItem(Canvas canvas, int index, RectF cell, boolean selected);

	public void setColumn(int column) {
		this.column = column;
		requestLayout();
		invalidate();
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		invalidate();
	}

	public int getSelectItem() {
		return selectItem;
	}

	private int getCellSize() {
		return getWidth() / column;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Ceiling division: 14 items in 6 columns gives (14 + 5) / 6 = 3 rows.
		int rows = (getItemCount() + column - 1) / column;
		setMeasuredDimension(width, resolveSize(rows * (width / column), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = getCellSize();
		for (int i = 0; i < getItemCount(); i++) {
			int left = (i % column) * size;
			int top = (i / column) * size;
			cell.set(left, top, left + size, top + size);
			drawItem(canvas, i, cell, i == selectItem);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A zero cell size, before layout or when the width is under column pixels, would cause a
		// division by zero below.
		if (event.getAction() == MotionEvent.ACTION_UP && getCellSize() > 0) {
			int col = (int) event.getX() / getCellSize();
			int index = (int) event.getY() / getCellSize() * column + col;
			// col can reach column when the width is not a multiple of it. A width of 365 with 6
			// columns gives 60 px cells, and x = 362 falls in column 6, which is rejected.
			if (col < column && index < getItemCount()) {
				setSelectItem(index);
			}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
		// view so that ACTION_UP arrives.
		return true;
	}
}
