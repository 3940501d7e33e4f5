/*
 * One Robolectric test shows an indeterminate GBCardToast with a fade over the activity's content
 * frame. It then lets ten seconds of main-looper time pass and expects the toast to still be
 * there.
 */
package com.jalvedex.supertoast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.minetia.core.util.GBAnimationUtil;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** An indeterminate card toast is shown and stays until it is dismissed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsCardToastTest {

	@Test
	public void anIndeterminateToastStaysOnScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		GBCardToast toast = new GBCardToast(activity, android.R.id.content, R.layout.search_key_item);
		toast.setIndeterminate(true);
		toast.show(GBAnimationUtil.GBAnimationType.AnimationType_Fade);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The content frame of a bare Activity starts with no children, so a count of 1 means the
		// toast view is still attached after ten seconds.
		assertEquals(1, content.getChildCount());
	}
}
