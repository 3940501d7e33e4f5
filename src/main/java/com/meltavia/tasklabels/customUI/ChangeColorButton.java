package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Clickable image button that darkens its image while pressed. Its content description is drawn
 * on it as its word, since its image is a plain placeholder shape.
 */
public class ChangeColorButton extends ImageView {

	private static final Paint WORD = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChangeColorButton(Context context) {
		this(context, null);
	}

	public ChangeColorButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			setColorFilter(Color.argb(0x60, 0, 0, 0));
		} else {
			clearColorFilter();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!TextUtils.isEmpty(getContentDescription())) {
			int width = (int) wordPaint(this).measureText(getContentDescription().toString()) + getPaddingLeft() + getPaddingRight();
			setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), width), widthMeasureSpec), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWord(this, canvas);
	}

	/**
	 * Draws view's content description across its middle, white on a dark edge so that it reads on
	 * any image or background.
	 */
	public static void drawWord(ImageView view, Canvas canvas) {
		CharSequence word = view.getContentDescription();
		if (TextUtils.isEmpty(word)) {
			return;
		}
		Paint paint = wordPaint(view);
		float y = (view.getHeight() - paint.ascent() - paint.descent()) / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawText(word.toString(), view.getWidth() / 2f, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(word.toString(), view.getWidth() / 2f, y, paint);
	}

	private static Paint wordPaint(ImageView view) {
		float density = view.getResources().getDisplayMetrics().scaledDensity;
		WORD.setTextSize(12 * density);
		WORD.setStrokeWidth(3 * density);
		WORD.setTextAlign(Paint.Align.CENTER);
		WORD.setTypeface(Typeface.DEFAULT_BOLD);
		return WORD;
	}
}
