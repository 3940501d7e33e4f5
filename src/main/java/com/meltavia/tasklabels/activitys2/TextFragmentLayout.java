package com.meltavia.tasklabels.activitys2;

import android.content.Context;
import android.util.AttributeSet;

import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;

/**
 * The tab layout of the label pickers (filter and group dialogs): a CustomListRelativeLayout
 * whose page-change listener is told both the page shown and the page asked for.
 */
public class TextFragmentLayout extends CustomListRelativeLayout {

	private OnPageChangeListener mPageChangeLister = null;

	public TextFragmentLayout(Context context) {
		super(context);
	}

	public TextFragmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPageChangeLister(OnPageChangeListener pageChangeLister) {
		mPageChangeLister = pageChangeLister;
	}

	@Override
	public void changeToPosition(int nPosition) {
		// The listener may refuse the change; a tap on the page shown asks nothing.
		if (mPageChangeLister != null && nPosition != getCurrentShowPage()
				&& !mPageChangeLister.onPageWillChanged(getCurrentShowPage(), nPosition)) {
			return;
		}
		super.changeToPosition(nPosition);
	}

	public void changeToPostion(int nPosition) {
		changeToPosition(nPosition);
	}

	/**
	 * Returning true lets the page change from fromPosition to toPosition; false keeps it.
	 */
	public interface OnPageChangeListener {
		boolean onPageWillChanged(int fromPosition, int toPosition);
	}
}
