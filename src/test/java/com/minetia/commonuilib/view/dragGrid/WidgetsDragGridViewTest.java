/*
 * Drives a two-column DragGridView of four text cells with synthetic touches, and checks that
 * dragging the first cell onto the last reorders the adapter's own list and reports where the item
 * landed. The test advances the main looper's clock by hand between events and draws the grid
 * between steps, so every timed stage runs in a known order.
 */
package com.minetia.commonuilib.view.dragGrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A long press on a DragGridView cell and a move onto another cell moves that item there. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsDragGridViewTest {

	@Test
	public void dragMovesItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
		// A one-slot array lets the anonymous adapter write out the drop position; -1 stays if the
		// callback never comes.
		final int[] dropped = {-1};
		DragGridAdapter<String> adapter = new DragGridAdapter<String>(items) {
			@Override
			protected View getItemView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = new FrameLayout(parent.getContext());
				TextView text = new TextView(parent.getContext());
				text.setText(getItem(position));
				cell.addView(text, new FrameLayout.LayoutParams(200, 200));
				return cell;
			}

			@Override
			public void afterDragoperator(int position) {
				dropped[0] = position;
			}
		};
		DragGridView grid = new DragGridView(activity);
		grid.setNumColumns(2);
		grid.setAdapter(adapter);
		activity.setContentView(grid);
		// Fixed 400 by 400 bounds with two columns give 200-pixel cells, so (100,100) lands on "a"
		// at position 0 and (300,300) on "d" at position 3.
		grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 400);

		touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
		// The test relies on the press being held for 300 ms of looper time to turn it into a
		// drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch(grid, MotionEvent.ACTION_MOVE, 300, 300);
		// The cells slide in 150 ms animations, which run as the grid is drawn; the move is
		// committed when the last one ends.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		grid.draw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		grid.draw(canvas);
		shadowOf(Looper.getMainLooper()).idle();
		touch(grid, MotionEvent.ACTION_UP, 300, 300);

		// Taking "a" out of position 0 and putting it at position 3 shifts b, c and d up one.
		assertEquals(Arrays.asList("b", "c", "d", "a"), items);
		assertEquals(3, dropped[0]);
	}

	/**
	 * Down time and event time are the same instant, and the event is recycled once the view has
	 * handled it.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
