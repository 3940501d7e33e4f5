/*
 * Subclasses the support DrawerLayout with no added behaviour; each of its three constructors only
 * forwards to the matching DrawerLayout constructor, so layouts can name it directly.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The drawer layout of the phone home screen (new_activity_home).
 */
public class GBDrawerLayout extends DrawerLayout {

	public GBDrawerLayout(Context context) {
		super(context);
	}

	public GBDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
