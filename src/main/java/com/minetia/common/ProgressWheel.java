/*
 * Draws a light grey full ring, then a blue arc sweeping progress degrees from the top, then the
 * text centred in the view. Both setters store the value and call invalidate, so the next onDraw
 * uses it.
 */
package com.minetia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by progress (0 to 360 degrees), with a text in its
 * middle.
 */
public class ProgressWheel extends View {
	private int progress = 0;
	private String text = "";
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(6 * density);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(6 * density);
		barPaint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by the stroke width, so the stroke, which is centred on the oval's
		// edge, stays inside the view.
		float inset = rimPaint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// -90 starts the arc at the top, and progress is the sweep in degrees: 90 fills a quarter,
		// 360 the whole ring.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
		// Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
		// vertically; ascent -14 and descent 4 move the baseline 5 below the middle.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
