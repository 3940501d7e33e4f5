package com.minetia.core.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtil {
	/**
	 * remove all subviews from the view group
	 * @param viewItem
	 * @param especiallyView: this view will not be removed from the view item
	 */
	public static void removeSubViews(ViewGroup viewItem, View especiallyView) {
		if (null == viewItem) {
			return ;
		}
		
		int nChildCount = viewItem.getChildCount();
		// iterate backwards so removals do not shift the remaining indices
		for (int i=nChildCount-1; i>=0; --i ) {
			// Compared by reference. A null especiallyView removes every child.
			if ( especiallyView != viewItem.getChildAt(i)) {
				viewItem.removeViewAt(i);
			}
		}
	}
}
