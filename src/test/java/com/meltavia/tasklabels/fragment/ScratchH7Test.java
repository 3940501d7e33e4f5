package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

@RunWith(RobolectricTestRunner.class)
public class ScratchH7Test {
	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setHomePageType(0);
		Preferences.getInstacne().setTaskLimit(100);
	}
	@After
	public void tearDown() { StubServer.stop(); }
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); }
	}
	private static int rows(ListView l) { return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); }

	@Test
	public void scratch() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		Label label = new Label();
		label.setLabelName("home"); label.setLabelType(1); label.setIsDeleted(0);
		label.setLabelOrder(System.currentTimeMillis()); label.setUserId("ann");
		label.setLabelColor("237,115,0,255"); label.setLabelIcon("light.png");
		assertTrue(DataManager.getInstance().newLabel(label, false));
		for (String s : new String[] {"b task", "a task", "c task"}) {
			Item item = new Item(); item.setItemSubject(s); item.setItemName(""); item.setItemPriority(2); item.setItemRepeatType("N");
			item.setDueTime(System.currentTimeMillis()+3600000); item.setUserId("ann"); item.setItemType(1); item.setItemOrder(System.currentTimeMillis());
			ArrayList<Label> ls = new ArrayList<Label>(); ls.add(label);
			assertTrue(DataManager.getInstance().newItem(item, ls));
			Thread.sleep(5);
		}
		com.minetia.datamanage.NotifyCenter.sendBoardcastByDataUpdate("NEW_LABEL");
		settle();
		System.out.println("H7 right=" + home.getRightFragment());
		ListView labels = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		System.out.println("H7 label rows=" + rows(labels));
		System.out.println("H7 listener? " + labels.getOnItemClickListener());
		labels.performItemClick(null, labels.getHeaderViewsCount(), 0);
		settle();
		System.out.println("H7 curLabel=" + DataManager.getInstance().getCurLabel() + " frags=" + home.getSupportFragmentManager().getFragments());
		System.out.println("H7 right=" + home.getRightFragment());
		ListView tasks = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		System.out.println("H7 task rows=" + rows(tasks));
		for (int i = 0; i < rows(tasks); i++) System.out.println("H7  " + ((Item) tasks.getAdapter().getItem(i + 1)).getItemSubject());
		// sort popup: by name
		home.getRightFragment().getView().findViewById(R.drawable.button_sort).performClick();
		Field f = PopupWindowManager.class.getDeclaredField("mPopupWindow"); f.setAccessible(true);
		PopupWindow pw = (PopupWindow) f.get(null);
		System.out.println("H7 popup showing=" + pw.isShowing());
		pw.getContentView().findViewById(R.id.tvAlpa).performClick();
		settle();
		tasks = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		for (int i = 0; i < rows(tasks); i++) System.out.println("H7 sorted " + ((Item) tasks.getAdapter().getItem(i + 1)).getItemSubject());
		// open a task, then its time stamps
		tasks.performItemClick(null, 1, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("H7 next=" + next + " " + (next == null ? "" : next.getStringExtra("FRAGMENT_NAME")));
		Activity detail = Robolectric.buildActivity(com.meltavia.tasklabels.activitys2.EmptyActivityPhone.class, next).setup().get();
		settle();
		TaskDetailFragment page = (TaskDetailFragment) ((androidx_or_support) null == null ? ((com.meltavia.tasklabels.activitys2.EmptyActivityPhone) detail).getSupportFragmentManager().findFragmentById(R.id.contentFragment) : null);
		page.getView().findViewById(R.string.tsk_dtl_btn_nor_tmsp).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("H7 ts next=" + next + " " + (next == null ? "" : next.getExtras()));
		Activity ts = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		settle();
		View v = ts.getWindow().getDecorView();
		System.out.println("H7 created=" + ((TextView) v.findViewById(R.id.tvCreatedTime)).getText() + " modified=" + ((TextView) v.findViewById(R.id.tvModifiedTime)).getText());
		// ring: complete the task
		page.getView().findViewById(R.id.pcvProgress).performClick();
		settle();
		page.getView().findViewById(R.string.pub_btn_nor_save).performClick();
		settle();
		System.out.println("H7 checked=" + DataManager.getInstance().getCurItem().isChecked());
	}
	interface androidx_or_support {}
}
