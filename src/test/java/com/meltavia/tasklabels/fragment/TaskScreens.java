package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.minetia.common.model.Item;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

/**
 * What the task screens' tests share: letting the app's threads settle, the today page, the pages
 * started, quick add, the saved and listed tasks, and the task screen's fields.
 */
public final class TaskScreens {

	private TaskScreens() {
	}

	/** The server stand-in (AppStart.serverAndPermissions) with ann signed in, her home page on the phone. */
	static TestRule annSignedIn() {
		return RuleChain.outerRule(AppStart.serverAndPermissions()).around(new ExternalResource() {
			@Override
			protected void before() {
				Preferences.getInstacne().setUsername("ann");
				Preferences.getInstacne().setHomePageType(0);
			}
		});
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

	/** The app started with the today page chosen in the drawer. */
	static HomeActivity today() throws InterruptedException {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		return home;
	}

	/** The task screen that the add button of Home's current page opens for a new task. */
	static TaskDetailFragment newTask(HomeActivity home) throws InterruptedException {
		home.getRightFragment().getView().findViewById(R.id.ivSearch).performClick();
		return (TaskDetailFragment) openStarted(TaskDetailFragment.class).getSupportFragmentManager()
				.findFragmentById(R.id.contentFragment);
	}

	/** Types a task into the page's quick-add field and presses Enter. */
	public static void quickAdd(View page, String subject) {
		AddTaskEditText add = (AddTaskEditText) page.findViewById(R.id.etSearch);
		add.setText(subject);
		add.setSelection(add.length());
		add.getText().insert(add.length(), "\n");
	}

	/** The last of all tasks (the drawer's 103 list) with the given name, or null. */
	static Item savedTask(String subject) {
		Item saved = null;
		for (Item item : DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true)) {
			if (subject.equals(item.getItemSubject())) {
				saved = item;
			}
		}
		return saved;
	}

	static List<String> subjects(View page) {
		ListView list = (ListView) page.findViewById(R.id.listViewId);
		List<String> names = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((Item) list.getAdapter().getItem(i)).getItemSubject());
		}
		return names;
	}

	/** A task's screen shows its name in the completion ring's row, and the "Notes" heading right over its notes. */
	static void assertNameByRingAndNotesUnderHeading(View page, String name, String notes) {
		TextView nameField = (TextView) page.findViewById(R.id.detailDes);
		TextView notesField = (TextView) page.findViewById(R.id.etTaskName);
		assertEquals(name, nameField.getText().toString());
		assertSame(page.findViewById(R.id.pcvProgress).getParent(), nameField.getParent());
		assertEquals(notes, notesField.getText().toString());
		ViewGroup column = (ViewGroup) notesField.getParent();
		int above = column.indexOfChild(notesField) - 1;
		while (column.getChildAt(above).getVisibility() != View.VISIBLE) {
			above--;
		}
		assertEquals("Notes", ((TextView) column.getChildAt(above)).getText().toString());
	}
}
