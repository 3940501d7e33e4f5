/*
 * Draws a round progress indicator sized to the smaller side of the view. Each setter stores its
 * value and calls invalidate, so onDraw repaints from the current state: a grey ring, then either
 * the checked fill with a tick or an arc of angle degrees with an optional exclamation mark.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A task's completion ring: an arc of angle degrees from the top, clockwise, in the progress
 * colour. Checked, it is a filled circle with a tick; otherwise it may show an exclamation mark.
 */
public class ProgressCircleView extends View {

	private boolean checked;
	/**
	 * Sweep in degrees: 0 draws no arc and 360 draws a full circle.
	 */
	private int angle;
	private int progressColor = Color.GREEN;
	private boolean isShowExclamationMark;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}

	public void setIsShowExclamationMark(boolean isShowExclamationMark) {
		this.isShowExclamationMark = isShowExclamationMark;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		// The oval is inset by one stroke width so the centred stroke stays inside the view. For
		// 100 px, the stroke is 10 and the oval runs from 10 to 90.
		rect.set(stroke, stroke, size - stroke, size - stroke);
		paint.setStrokeWidth(stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(rect, paint);
		paint.setColor(progressColor);
		// The checked state returns early, so angle and the exclamation mark are ignored while
		// checked.
		if (checked) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawOval(rect, paint);
			Path tick = new Path();
			// Tick points are fractions of size, so the mark scales with the view.
			tick.moveTo(size * 0.3f, size * 0.5f);
			tick.lineTo(size * 0.45f, size * 0.65f);
			tick.lineTo(size * 0.72f, size * 0.36f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawPath(tick, paint);
			return;
		}
		// The arc starts at -90 degrees, the top, and sweeps clockwise. useCenter is false, so no
		// lines are drawn to the centre.
		canvas.drawArc(rect, -90, angle, false, paint);
		if (isShowExclamationMark) {
			// The mark keeps the progress colour set above and is filled so the glyph is solid; a
			// baseline at 0.7 of size roughly centres a 0.6-size glyph.
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(size * 0.6f);
			canvas.drawText("!", size / 2, size * 0.7f, paint);
		}
	}
}
