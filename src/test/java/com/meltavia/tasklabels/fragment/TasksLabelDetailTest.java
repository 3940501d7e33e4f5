package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.openStarted;
import static com.meltavia.tasklabels.fragment.TaskScreens.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.view.View;
import android.widget.ListView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

/**
 * J12: a task added with the quick-add row of a label's page is filed under the label and
 * listed there.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksLabelDetailTest {

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setHomePageType(0);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void quickAddFilesTheTaskUnderTheLabel() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		Label label = new Label();
		label.setLabelName("chores");
		label.setLabelType(1);
		label.setLabelOrder(System.currentTimeMillis());
		label.setUserId("ann");
		label.setLabelColor("237,115,0,255");
		label.setLabelIcon("light.png");
		assertTrue(DataManager.getInstance().newLabel(label, false));
		com.minetia.datamanage.NotifyCenter.sendBoardcastByDataUpdate("NEW_LABEL");
		settle();

		ListView labelList = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		for (int i = labelList.getHeaderViewsCount(); i < labelList.getAdapter().getCount(); i++) {
			if ("chores".equals(((Label) labelList.getAdapter().getItem(i)).getLabelName())) {
				labelList.performItemClick(null, i, 0);
			}
		}
		View detail = openStarted(LabelDetailFragment.class).getSupportFragmentManager()
				.findFragmentById(R.id.contentFragment).getView();
		assertEquals(new ArrayList<String>(), subjects(detail));

		AddTaskEditText add = (AddTaskEditText) detail.findViewById(R.id.etSearch);
		add.setText("mop the floor");
		add.setSelection(add.length());
		add.getText().insert(add.length(), "\n");
		settle();

		assertEquals(Arrays.asList("mop the floor"), subjects(detail));
		assertEquals("mop the floor", DataManager.getInstance().getItemListByLabel(label, 0, 10).get(0).getItemSubject());
	}
}
