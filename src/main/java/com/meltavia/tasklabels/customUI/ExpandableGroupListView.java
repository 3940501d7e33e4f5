/*
 * Subclasses ExpandableListView without changing its behaviour; all three constructors pass their
 * arguments straight to the matching superclass constructors, so layouts can inflate it by name.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The list of shared labels grouped by user.
 */
public class ExpandableGroupListView extends ExpandableListView {

	public ExpandableGroupListView(Context context) {
		super(context);
	}

	public ExpandableGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
