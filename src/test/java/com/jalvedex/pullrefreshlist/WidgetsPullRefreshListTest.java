/*
 * Robolectric tests place a PullRefreshBaseListView subclass on a bare activity and give it a
 * three-row adapter whose refresh counts down a latch. They lay the list out at 480 by 800 and
 * feed it a synthetic downward drag. One test leaves pull-up as it is and another turns it off,
 * and both expect refresh. A third test checks only that PullableWrapper reports an empty GridView
 * as pullable.
 */
package com.jalvedex.pullrefreshlist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvedex.PullToRefreshNew.PullableWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Pulling the list down past its header and letting go calls the adapter's refresh; PullableWrapper takes a GridView. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsPullRefreshListTest {

	/**
	 * Supplies fixed status strings for the base list; no test checks them.
	 */
	static class List extends PullRefreshBaseListView {
		List(Activity activity) {
			super(activity);
		}

		protected String getRefreshDateString() { return "now"; }
		protected String getLoadOverString() { return "over"; }
		protected String getLoadString() { return "loading"; }
		protected String getReleaseRefresh() { return "release"; }
		protected String getPullDownRefresh() { return "pull"; }
	}

	@Test
	public void pullAndReleaseRefreshes() throws Exception {
		List list = new List(Robolectric.buildActivity(Activity.class).setup().get());
		list.setEnablePullDown(true);
		assertTrue(refreshesOnPullDown(list));
	}

	/** Pull-down still refreshes a list whose pull-up is turned off, as the app's main lists are. */
	@Test
	public void pullDownRefreshesWithPullUpOff() throws Exception {
		List list = new List(Robolectric.buildActivity(Activity.class).setup().get());
		list.setEnablePullDown(true);
		list.setEnablePullUp(false);
		assertTrue(refreshesOnPullDown(list));
	}

	@Test
	public void anEmptyGridViewCanBePulled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(PullableWrapper.newInstance(new GridView(activity)).canPullDown());
	}

	/**
	 * Whether the list, given three rows and laid out on its activity, calls its adapter's refresh
	 * once a finger pulls it down past its header and lets go.
	 */
	private static boolean refreshesOnPullDown(List list) throws InterruptedException {
		final CountDownLatch refreshed = new CountDownLatch(1);
		PullListViewAdapter<String> adapter = new PullListViewAdapter<String>() {
			@Override
			public void refresh() {
				refreshed.countDown();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(parent.getContext());
				view.setText(getItem(position));
				return view;
			}
		};
		adapter.setDatas(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		list.setAdapter(adapter);
		adapter.setPullLisetView(list);
		((Activity) list.getContext()).setContentView(list);
		// Measuring and laying out by hand gives the list its 480 by 800 size at once, so the
		// touch events below hit a laid-out list.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		// The finger goes down at y=100, moves to 200 and then 500, 400 pixels in all, and lifts
		// at 500. This is far enough past the header for the release to trigger refresh.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		touch(list, MotionEvent.ACTION_UP, 500);
		// Waits at most five seconds and returns false on timeout, so a missing refresh fails the
		// calling test instead of hanging it.
		return refreshed.await(5, TimeUnit.SECONDS);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, x is fixed at 100 and metaState is 0. The event
		// is recycled after dispatch because obtain took it from the pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
