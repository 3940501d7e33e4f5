package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen holder of a popup page. Its one child gets the popup size and is placed next to the
 * anchor rect: to its right, above it, or in the middle of the screen. The child is kept inside
 * the holder's bounds.
 */
public class PopupViewGroup extends ViewGroup {

	public enum ShowPlaceType {
		RIGHT, TOP, SCREEN_CENTER
	}

	private Rect mAnchorRect = new Rect();
	private ShowPlaceType mShowPlaceType = ShowPlaceType.SCREEN_CENTER;
	private int mPopupWidth;
	private int mPopupHeight;

	public PopupViewGroup(Context context) {
		super(context);
	}

	public PopupViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * anchorRect is in screen coordinates, as BaseActivity.POP_RECT holds it.
	 */
	public void setPopupInfo(Rect anchorRect, ShowPlaceType showPlaceType, int nWidth, int nHeight) {
		mAnchorRect = anchorRect;
		mShowPlaceType = showPlaceType;
		mPopupWidth = nWidth;
		mPopupHeight = nHeight;
		requestLayout();
	}

	/**
	 * True when the point (in this view's coordinates) lies on the popup child.
	 */
	public boolean isInPopup(float x, float y) {
		View child = getChildAt(0);
		return x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidth = MeasureSpec.getSize(widthMeasureSpec);
		int nHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(nWidth, nHeight);
		View child = getChildAt(0);
		if (child != null) {
			child.measure(MeasureSpec.makeMeasureSpec(Math.min(mPopupWidth, nWidth), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.min(mPopupHeight, nHeight), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		int nWidth = r - l;
		int nHeight = b - t;
		int nChildWidth = child.getMeasuredWidth();
		int nChildHeight = child.getMeasuredHeight();
		int left;
		int top;
		if (mShowPlaceType == ShowPlaceType.RIGHT) {
			left = mAnchorRect.right - location[0];
			top = mAnchorRect.top - location[1];
		} else if (mShowPlaceType == ShowPlaceType.TOP) {
			left = mAnchorRect.centerX() - location[0] - nChildWidth / 2;
			top = mAnchorRect.top - location[1] - nChildHeight;
		} else {
			left = (nWidth - nChildWidth) / 2;
			top = (nHeight - nChildHeight) / 2;
		}
		left = Math.max(0, Math.min(left, nWidth - nChildWidth));
		top = Math.max(0, Math.min(top, nHeight - nChildHeight));
		child.layout(left, top, left + nChildWidth, top + nChildHeight);
	}
}
