/*
 * Supplies the cells for SelectItemView's grid. The item count is the length of the colour array,
 * and each cell gets a filled dot, with a dark grey ring added when it is selected.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Colour picker: a grid of colour dots from setColorArray; the selected one is ringed.
 */
public class SelectColorView extends SelectItemView {

	private int[] colorArray = new int[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorArray(int[] colorArray) {
		this.colorArray = colorArray;
		// The row count depends on the array length, so the height must be measured again.
		requestLayout();
		invalidate();
	}

	@Override
	protected int getItemCount() {
		return colorArray.length;
	}

	@Override
	protected void drawItem(Canvas canvas, int index, RectF cell, boolean selected) {
		// Sizes scale with the cell. For a 60 px cell, the radius is 30, the dot 21 and the ring
		// 25.5 with a 3 px stroke, so the ring covers 24 to 27 and clears the dot.
		float radius = cell.width() / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorArray[index]);
		canvas.drawCircle(cell.centerX(), cell.centerY(), radius * 0.7f, paint);
		if (selected) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * 0.1f);
			paint.setColor(Color.DKGRAY);
			canvas.drawCircle(cell.centerX(), cell.centerY(), radius * 0.85f, paint);
		}
	}
}
