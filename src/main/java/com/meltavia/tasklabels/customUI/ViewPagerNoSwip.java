package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of CustomListRelativeLayout: pages change by its tab buttons only, so a swipe goes
 * to the list on the page (which may be dragging a row).
 */
public class ViewPagerNoSwip extends ViewPager {

	public ViewPagerNoSwip(Context context) {
		super(context);
	}

	public ViewPagerNoSwip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
