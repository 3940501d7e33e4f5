package com.meltavia.tasklabels.fragment;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.minetia.common.model.Item;
import com.minetia.tasklabels.R;

/** What the task screens' tests share: letting the app's threads settle, the pages started, the listed tasks. */
final class TaskScreens {

	private TaskScreens() {
	}

	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** The last started intent that opens the named page, taking every started intent off the queue. */
	static Intent started(String fragmentName) {
		Intent found = null;
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			if (fragmentName.equals(i.getStringExtra("FRAGMENT_NAME"))) {
				found = i;
			}
		}
		return found;
	}

	static EmptyActivityPhone openStarted(Class<?> page) throws InterruptedException {
		EmptyActivityPhone screen = Robolectric.buildActivity(EmptyActivityPhone.class, started(page.getName())).setup().get();
		settle();
		return screen;
	}

	static List<String> subjects(View page) {
		ListView list = (ListView) page.findViewById(R.id.listViewId);
		List<String> names = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((Item) list.getAdapter().getItem(i)).getItemSubject());
		}
		return names;
	}
}
