/*
 * Robolectric tests run Sync.startSync against a StubServer that is started on a fresh port before
 * each test and stopped after it. The sync helper reads each outcome from the broadcasts recorded
 * once startSync returns. Calling device again for the same user sets up another device, so data
 * checked afterwards must have crossed the server. The tests cover uploads, edits and deletes, a
 * connection failure and what it leaves behind, a missing token, where an error dialog appears,
 * and lock flags on tasks in a shared label.
 */
package com.meltavia.sync;

import static com.meltavia.tasklabels.Members.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.fragment.LabelDetailFragment;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.stubserver.StubSubscription;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.SdcardOperateUtil;

/** Sync.startSync as the screens call it, between two devices of one user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	/**
	 * A fixed due time shared by every task these tests create.
	 */
	private static final long NO_DUE = 4102416000000L;

	@Before
	public void register() throws Exception {
		// the host's storage: Robolectric reports none unless told
		ShadowStatFs.registerStats(SdcardOperateUtil.getSDPath(), 100000, 100000, 100000);
		// StubServer.start is given 0, and the port it returns goes into the server URL, so the
		// app talks to this test's stub.
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		// The account must exist on the server before device signs it in on this device.
		Members.register("alice01", "secret1", "alice@example.com");
		device("alice01", "secret1");
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/**
	 * Returns SUCCESS, the error broadcast's BROADCAST_CONTENT text, or null if neither step was
	 * broadcast. When several matching broadcasts arrive, the last one wins because the loop keeps
	 * overwriting outcome.
	 */
	private static String sync(String type) {
		// Clearing first stops broadcasts from an earlier sync in the same test from deciding this
		// outcome.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Sync.getInstance(RuntimeEnvironment.getApplication()).startSync(type);
		String outcome = null;
		for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Sync.SYNC_STEP_ERROR.equals(intent.getStringExtra("BROADCAST_CONTENTS"))) {
				outcome = intent.getStringExtra("BROADCAST_CONTENT");
			} else if (Sync.SYNC_STEP_SUCCESS.equals(intent.getStringExtra("BROADCAST_CONTENTS"))) {
				outcome = Sync.SUCCESS;
			}
		}
		return outcome;
	}

	private static Label newLabel(String name) {
		// The label is owned by whichever user name Preferences currently holds, so tests that
		// switch users get labels for the new user.
		return Members.newLabel(name, Preferences.getInstacne().getUsername());
	}

	private static Item newTask(String subject, Label label) {
		Item item = new Item();
		item.setItemSubject(subject);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setDueTime(NO_DUE);
		item.setUserId(Preferences.getInstacne().getUsername());
		item.setModifiedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setItemOrder(System.currentTimeMillis());
		ArrayList<Label> labels = new ArrayList<Label>();
		labels.add(label);
		// The task is saved with its one label, and the assertion stops the test if the save
		// fails.
		assertTrue(DataManager.getInstance().newItem(item, labels));
		return item;
	}

	private static List<String> labelNames() {
		List<String> names = new ArrayList<String>();
		for (Label label : DataManager.getInstance().getLabels()) {
			names.add(label.getLabelName());
		}
		return names;
	}

	@Test
	public void aTaskAndALabelReachTheUsersOtherDevice() throws Exception {
		// The ampersand and angle brackets check that such characters survive the round trip
		// through the server unchanged.
		Label label = newLabel("Home & garden");
		Item task = newTask("Water the <roses>", label);
		assertEquals(Sync.SUCCESS, sync(Sync.SYNC_TYPE_NORMAL));

		// A second device call sets the same account up again, so what is read next had to come
		// back from the server.
		device("alice01", "secret1");

		assertEquals("[Home & garden]", labelNames().toString());
		Item arrived = DataManager.getInstance().getItemById(task.getSyncId());
		assertEquals("Water the <roses>", arrived.getItemSubject());
		// getItemsByLabel must report true for the label that arrived, which links the task to its
		// label on the new device.
		assertTrue(DataManager.getInstance().getItemsByLabel(DataManager.getInstance().getLabels().get(0)));
	}

	@Test
	public void anEditAndADeleteTravelTheSameWay() throws Exception {
		Label label = newLabel("Work");
		Item kept = newTask("Report", label);
		Item dropped = newTask("Old memo", label);
		assertEquals(Sync.SUCCESS, sync(Sync.SYNC_TYPE_NORMAL));

		device("alice01", "secret1");
		Item edited = DataManager.getInstance().getItemById(kept.getSyncId());
		edited.setItemSubject("Quarterly report");
		// The edit is saved with every label on this device, and in this test that is the single
		// Work label.
		assertTrue(DataManager.getInstance().updateItem(edited, DataManager.getInstance().getLabels()));
		assertTrue(DataManager.getInstance().deleteItem(DataManager.getInstance().getItemById(dropped.getSyncId()), false));
		assertEquals(Sync.SUCCESS, sync(Sync.SYNC_TYPE_NORMAL));

		device("alice01", "secret1");
		List<String> subjects = new ArrayList<String>();
		for (Item item : DataManager.getInstance().getItems(Constants.ITEM_CATEGORY.EN_ITEM_ALL_CATE)) {
			subjects.add(item.getItemSubject());
		}
		// Only the edited task remains on the third device, so both the edit and the delete
		// reached the server.
		assertEquals("[Quarterly report]", subjects.toString());
	}

	@Test
	public void aFailedUploadRollsBackAndReportsTheConnectionError() throws Exception {
		Label label = newLabel("Errands");
		// With the server stopped before the first sync, the upload fails with a connection error.
		StubServer.stop();

		assertEquals(Sync.CONNECTION_ERROR, sync(Sync.SYNC_TYPE_NORMAL));

		// After the failure the label is still present with the same sync id, its finish-sync mark
		// is still 0, and the sync flag is false.
		assertEquals("[Errands]", labelNames().toString());
		assertFalse(Preferences.getInstacne().getSyncFlag());
		assertEquals(0, DataManager.getInstance().getLabels().get(0).getIsFinishSync());
		assertEquals(label.getSyncId(), DataManager.getInstance().getLabels().get(0).getSyncId());
	}

	/** The sync flag says whether the last sync went through. */
	@Test
	public void theSyncFlagTellsWhetherTheLastSyncSucceeded() throws Exception {
		newLabel("Errands");
		assertEquals(Sync.SUCCESS, sync(Sync.SYNC_TYPE_NORMAL));
		// Sync.getInstance returns the same object the helper used, so isSyncSuccess reflects the
		// sync that just ran.
		assertTrue(Sync.getInstance(RuntimeEnvironment.getApplication()).isSyncSuccess());

		StubServer.stop();
		assertEquals(Sync.CONNECTION_ERROR, sync(Sync.SYNC_TYPE_NORMAL));
		assertFalse(Sync.getInstance(RuntimeEnvironment.getApplication()).isSyncSuccess());
	}

	/** A sync refused for want of a token keeps what was added since the last sync. */
	@Test
	public void aSyncWithoutATokenKeepsALabelAddedSince() throws Exception {
		newLabel("Work");
		assertEquals(Sync.SUCCESS, sync(Sync.SYNC_TYPE_NORMAL));
		newLabel("Errands");
		// An empty token makes the second sync end in ERROR, and the label added since the first
		// sync must survive it.
		Preferences.getInstacne().setToken("");

		assertEquals(Sync.ERROR, sync(Sync.SYNC_TYPE_NORMAL));

		assertTrue(labelNames().contains("Errands"));
	}

	/** A sync started from a label page that fails says why on that page, not on the stopped Home below it. */
	@Test
	public void aFailedSyncFromALabelPageSaysWhyOnThePage() throws Exception {
		// The shared static dialog field is cleared first so the polling loop below can tell when
		// a new dialog has been set.
		BaseActivity.mOneBtnsDialog = null;
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		DataManager.getInstance().setCurLabel(newLabel("Errands"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class)
				.putExtra("FRAGMENT_NAME", LabelDetailFragment.class.getName());
		EmptyActivityPhone page = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		// Home is paused and stopped only after the page is built, so it sits stopped beneath the
		// page when the error comes back.
		home.pause().stop();
		StubServer.stop();

		page.findViewById(R.drawable.button_sync).performClick();
		// Polls for up to 600 rounds of 50 ms, about 30 seconds, idling the main looper each round
		// until a dialog is recorded.
		for (int i = 0; i < 600 && BaseActivity.mOneBtnsDialog == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}

		assertSame(page, BaseActivity.mOneBtnsDialog.getActivity());
		assertEquals("Unable to connect to the server. Please check the network and try again.",
				((TextView) BaseActivity.mOneBtnsDialog.getView().findViewById(R.id.tvContent)).getText().toString());
		// The error must appear only on the page: Home's fragment manager must have no fragment
		// under the OneBtnsDialog tag.
		assertNull(home.get().getSupportFragmentManager().findFragmentByTag(OneBtnsDialog.class.getName()));
	}

	@Test
	public void aLockedIdMarksASharedTaskLocked() throws Exception {
		// bob, a free member with a one-task limit, shares a label holding two tasks with alice
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		Members.register("bob01", "secret2", "bob@example.com");
		StubSubscription.confirm("bob01", 1, 10, 1);
		Preferences.getInstacne().setUsername("bob01");
		Preferences.getInstacne().setToken(membership.getToken());
		Label shared = newLabel("Shopping");
		Item first = newTask("Milk", shared);
		// The 5 ms pause gives Bread later modified and order times than Milk, so the two tasks
		// have a clear first and second.
		Thread.sleep(5);
		Item second = newTask("Bread", shared);
		// as ShareYourLabelFragment adds a user by name
		ShareUser alice = new ShareUser();
		alice.setShareUserId("alice01");
		alice.setMapLabel(false);
		alice.setMapLabelDynamic(true);
		alice.setnEditableMode(0);
		alice.setStatus(2);
		alice.setnEditableModeDynamic(1);
		alice.setShareType(1);
		alice.setThirdPartyType(0);
		alice.setSelectShare(true);
		ArrayList<ShareUser> users = new ArrayList<ShareUser>();
		users.add(alice);
		// The label is shared with alice01 before the sync, so the share goes to the server
		// together with both tasks.
		assertTrue(DataManager.getInstance().shareLabelToUsers(shared, users, "for you"));
		assertEquals(Sync.SUCCESS, sync(Sync.SYNC_TYPE_NORMAL));

		device("alice01", "secret1");

		// Under bob's one-task limit, the earlier task arrives unlocked (0) and the later one
		// arrives locked (1).
		assertEquals(0, DataManager.getInstance().getItemById(first.getSyncId()).getLock());
		assertEquals(1, DataManager.getInstance().getItemById(second.getSyncId()).getLock());
	}
}
