/*
 * Supplies SelectItemView's cells from a list of drawables. Each icon is drawn inset within its
 * cell, on top of a light grey rounded square when it is the selected item.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon picker: a grid of the icons from setIconList; the selected one has a grey background.
 */
public class SelectIconView extends SelectItemView {

	private List<Drawable> iconList = new ArrayList<Drawable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The paint is used only for the selection background, so its colour is set once here.
		paint.setColor(Color.LTGRAY);
	}

	public void setIconList(List<Drawable> iconList) {
		this.iconList = iconList;
		requestLayout();
		invalidate();
	}

	@Override
	protected int getItemCount() {
		return iconList.size();
	}

	@Override
	protected void drawItem(Canvas canvas, int index, RectF cell, boolean selected) {
		// The inset is 15% of the cell on each side. A 60 px cell gives 9, leaving a 42 px icon,
		// and the same value rounds the background's corners.
		int inset = (int) (cell.width() * 0.15f);
		if (selected) {
			// Drawn before the icon so that the icon sits on top.
			canvas.drawRoundRect(cell, inset, inset, paint);
		}
		Drawable icon = iconList.get(index);
		icon.setBounds((int) cell.left + inset, (int) cell.top + inset, (int) cell.right - inset, (int) cell.bottom - inset);
		icon.draw(canvas);
	}
}
