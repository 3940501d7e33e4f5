package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.minetia.networkimage.ImageCacheView;

/**
 * A round avatar with a coloured border. It shows the picture at the url given to setImageUrl
 * (ImageCacheView), or the default image, or, for a user with no picture, the first letter of the
 * user name.
 */
public class RoundedImageView extends ImageCacheView {

	private int mBorderColor = Color.GRAY;
	private String mUserName;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	/**
	 * The name drawn as the avatar while there is no picture.
	 */
	public void setUserName(String userName) {
		mUserName = userName;
		invalidate();
	}

	/**
	 * NetworkImageView shows "no image" as a drawable without a bitmap.
	 */
	private boolean hasPicture() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap() != null;
		}
		return drawable != null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		float borderWidth = radius / 12f + 1;

		if (!hasPicture() && !TextUtils.isEmpty(mUserName)) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mBorderColor);
			canvas.drawCircle(cx, cy, radius, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(radius);
			mPaint.setTextAlign(Paint.Align.CENTER);
			String letter = mUserName.substring(0, 1).toUpperCase();
			canvas.drawText(letter, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
			return;
		}

		canvas.save();
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setColor(mBorderColor);
		canvas.drawCircle(cx, cy, radius - borderWidth / 2, mPaint);
	}
}
