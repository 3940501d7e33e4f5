/*
 * One test adds three TextViews to a TabBarViewGroup, measures it 300 wide and lays it out, and
 * checks the equal-width slots. It then clicks the middle tab and checks the listener's position
 * and each tab's enabled state.
 */
package com.jalvedex.viewgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TabBarViewGroup gives each tab an equal slot, and a click selects the tab by disabling it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTabBarViewGroupTest {

	@Test
	public void tabsShareTheWidthAndAClickSelectsOne() {
		TabBarViewGroup bar = new TabBarViewGroup(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			bar.addView(new TextView(RuntimeEnvironment.getApplication()),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		}
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		bar.layout(0, 0, 300, bar.getMeasuredHeight());
		// The height comes from the children's 40 pixels rather than the 100-pixel AT_MOST limit.
		// Three tabs across 300 pixels get 100 each, so the third tab starts at 200.
		assertEquals(40, bar.getMeasuredHeight());
		assertEquals(100, bar.getChildAt(1).getWidth());
		assertEquals(200, bar.getChildAt(2).getLeft());

		// A one-element array lets the anonymous listener record the position; -1 means no click
		// arrived.
		final int[] clicked = {-1};
		bar.setOnItemClickListener(new TabBarViewGroup.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, int position) {
				clicked[0] = position;
			}
		});
		bar.getChildAt(1).performClick();
		assertEquals(1, clicked[0]);
		// Only the clicked tab ends up disabled, and the other two stay enabled.
		assertFalse(bar.getChildAt(1).isEnabled());
		assertTrue(bar.getChildAt(0).isEnabled());
		assertTrue(bar.getChildAt(2).isEnabled());
	}
}
