/*
 * Starts OtherFragmentActivity with an intent naming ChooseLabelEditFragment, checks the title and
 * Done texts of the page it shows, then checks that clicking Done finishes the host activity.
 */
package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltavia.tasklabels.activitys2.OtherFragmentActivity;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OtherFragmentActivity hosts the fragment named in its intent; ChooseLabelEditFragment's Done closes it. */
@RunWith(RobolectricTestRunner.class)
public class LibsChooseLabelEditTest {

	@Test
	public void doneClosesTheHost() {
		// The fragment is named by its full class name, which is the form the host reads from the
		// "fragmentName" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherFragmentActivity.class)
				.putExtra("fragmentName", ChooseLabelEditFragment.class.getName())
				.putExtra("CurrentShowPage", 0);
		OtherFragmentActivity host = Robolectric.buildActivity(OtherFragmentActivity.class, intent).setup().get();
		// setup() takes the activity through create, start and resume, and idling the main looper
		// runs any posted work, so the fragment's views exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();

		TextView title = host.findViewById(R.id.tvTitle);
		assertEquals("Edit Labels", title.getText().toString());
		TextView done = host.findViewById(R.id.tvDone);
		assertEquals("Done", done.getText().toString());
		// performClick runs the listener at once, so isFinishing can be read right after without
		// idling.
		done.performClick();
		assertTrue(host.isFinishing());
	}
}
