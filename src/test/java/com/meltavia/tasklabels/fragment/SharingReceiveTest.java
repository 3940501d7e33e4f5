/*
 * Runs two app users against a local StubServer. The Members helpers register both accounts and
 * switch the device's login, and shareWithBob saves a share as alice and syncs it. The tests then
 * log in as bob and check what his device shows and stores. sync() runs Sync on the application
 * and drains the main looper. Several steps poll with short sleeps because lists and server checks
 * finish on worker threads. DataManager is a singleton, so the current label set on it is the one
 * the opened pages read.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.Members.device;
import static com.meltavia.tasklabels.Members.newLabel;
import static com.meltavia.tasklabels.Members.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.SdcardOperateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Label sharing, the receiving side: alice shares a label with bob on the server stand-in; bob, on his own
 * device, allows or blocks her after a sync, finds the label in Shared labels and reads its memo;
 * he renames a task of her editable label from its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingReceiveTest {

	@Before
	public void setUp() throws Exception {
		// Registers 100000 blocks as the total, free and available counts for the SD card path,
		// for any code that reads its StatFs.
		ShadowStatFs.registerStats(SdcardOperateUtil.getSDPath(), 100000, 100000, 100000);
		// start(0) takes any free port and returns it, and the app's server URL is pointed at that
		// loopback port.
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		register("bob01", "secret2", "bob@example.com");
		register("alice01", "secret1", "alice@example.com");
		// setUp ends logged in as alice01, after both accounts exist on the server.
		device("alice01", "secret1");
	}

	@After
	public void tearDown() {
		// The server is stopped after every test, so the next setUp starts a fresh one.
		StubServer.stop();
	}

	private static void sync(String type) {
		// Runs a sync of the given type, then idles so the main-thread callbacks it posts, such as
		// dialogs, have run before the caller asserts.
		Sync.getInstance(RuntimeEnvironment.getApplication()).startSync(type);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As alice: a new label shared with bob as ShareYourLabelFragment saves it, then a sync. */
	private static Label shareWithBob(String name, int editMode, String memo) {
		Label label = newLabel(name, "alice01");
		ShareUser bob = new ShareUser();
		bob.setShareUserId("bob01");
		bob.setMapLabel(false);
		bob.setMapLabelDynamic(true);
		// The fixed editable mode is 0 and the chosen mode goes in the dynamic field: editMode 1
		// gives bob an editable label and 0 a read-only one, as bobMayEditOnlyWhereAliceChose
		// checks.
		bob.setnEditableMode(0);
		bob.setStatus(2);
		bob.setnEditableModeDynamic(editMode);
		bob.setShareType(1);
		bob.setThirdPartyType(0);
		bob.setSelectShare(true);
		ArrayList<ShareUser> users = new ArrayList<ShareUser>();
		users.add(bob);
		// The sync that follows sends the share to the server, where bob's device picks it up
		// after the login switch.
		assertTrue(DataManager.getInstance().shareLabelToUsers(label, users, memo));
		sync(Sync.SYNC_TYPE_NORMAL);
		return label;
	}

	private static ShareUser sharer(String userName) {
		// Scans the friend list across all user types and returns null when no entry has this id,
		// which aNameThatIsNoUserIsRefused relies on.
		for (ShareUser user : DataManager.getInstance().getFriendList(0, 99999, Constants.USER_TYPE.EN_USER_ALL)) {
			if (userName.equals(user.getShareUserId())) {
				return user;
			}
		}
		return null;
	}

	private static List<String> recentNames() {
		List<String> names = new ArrayList<String>();
		for (Label label : DataManager.getInstance().getRecentShareLabels()) {
			names.add(label.getLabelName());
		}
		return names;
	}

	/**
	 * Counts every dialog shown so far whose content is the memo "see you", so a count of 1 after
	 * two page openings means the memo appeared only once.
	 */
	private static int memoDialogs() {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView content = (TextView) dialog.findViewById(R.id.tvContent);
			if (content != null && "see you".equals(content.getText().toString())) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void bobAllowsAliceThenOpensHerLabelFromSharedLabelsAndSeesTheMemoOnce() throws Exception {
		// The editable share with a memo is made as alice, before the device switches to bob.
		shareWithBob("Trip", 1, "see you");
		device("bob01", "secret2");

		// Home listens for the "normal" sync's success and asks about each new sharer
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Only this sync runs after Home is set up, so the new-sharer question it raises is the
		// latest dialog shown.
		sync(Sync.SYNC_TYPE_NORMAL);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tvContent)).getText().toString().contains("alice01"));
		// Clicking the left button is expected to set alice01's status in the friend list to 0.
		ask.findViewById(R.id.leftTextView).performClick();
		assertEquals(0, sharer("alice01").getStatus());

		home.gotoPager(SharedLabelsFragment.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		SharedLabelsFragment shared = (SharedLabelsFragment) home.getSupportFragmentManager()
				.findFragmentByTag(SharedLabelsFragment.class.getName());
		ListView recent = (ListView) shared.getView().findViewById(R.id.llRecentShared);
		// the list loads on a worker thread
		for (int i = 0; i < 300 && recent.getAdapter().getCount() == 0; i++) {
			// Polls up to 300 times with 10 ms sleeps, about three seconds in all, idling each
			// time so the adapter update posted to the main thread can run.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, recent.getAdapter().getCount());
		// tvShared switches to the list grouped by sharer, expected to hold one group, alice's,
		// with one label in it.
		shared.getView().findViewById(R.id.tvShared).performClick();
		ExpandableListView byUser = (ExpandableListView) shared.getView().findViewById(R.id.shareExList);
		assertEquals(1, byUser.getExpandableListAdapter().getGroupCount());
		assertEquals(1, byUser.getExpandableListAdapter().getChildrenCount(0));
		// her group opened: the list draws her label's row, with her avatar
		byUser.expandGroup(0);
		// Laying the list out at 480 by 800 makes it create row views; child 0 is her group
		// header, so her label's row is child 1.
		byUser.layout(0, 0, 480, 800);
		assertEquals("Trip", ((TextView) byUser.getChildAt(1).findViewById(R.id.labelName)).getText().toString());

		shared.getView().findViewById(R.id.tvRecent).performClick();
		// Clicking the first recent row starts the label page, which is popped from the record of
		// started activities and built by hand.
		recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(LabelDetailFragment.class.getName(), detail.getStringExtra("FRAGMENT_NAME"));
		Robolectric.buildActivity(EmptyActivityPhone.class, detail).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, memoDialogs());
		// opened again after the next sync, from the list as it is read back
		sync(Sync.SYNC_TYPE_NORMAL);
		// After the sync, the current label is set from the list read back from storage, so the
		// second opening works on that copy.
		DataManager.getInstance().setCurLabel(DataManager.getInstance().getRecentShareLabels().get(0));
		Robolectric.buildActivity(EmptyActivityPhone.class, detail).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The count stays at 1, so this second opening shows no new memo dialog.
		assertEquals(1, memoDialogs());
	}

	@Test
	public void bobMayEditOnlyWhereAliceChose() throws Exception {
		shareWithBob("Edit me", 1, "");
		// Two shares: "Edit me" with editMode 1 and "Read me" with 0.
		shareWithBob("Read me", 0, "");
		device("bob01", "secret2");
		// Allows alice01 by setting her to the white user type through DataManager, without the
		// Home dialog, so her labels appear in recent shares.
		assertTrue(DataManager.getInstance().blockOrAllow(sharer("alice01"), Constants.USER_TYPE.EN_USER_WHITE));

		for (Label label : DataManager.getInstance().getRecentShareLabels()) {
			// The label name serves as the failure message; isReadOnly must be true only for "Read
			// me".
			assertEquals(label.getLabelName(), "Read me".equals(label.getLabelName()), label.isReadOnly());
		}
		assertEquals(2, DataManager.getInstance().getRecentShareLabels().size());
	}

	@Test
	public void bobRenamesATaskOfAliceEditableLabel() throws Exception {
		Label label = shareWithBob("Party", 1, "");
		Item cake = new Item(true, false, "cake", 0L);
		cake.setUserId("alice01");
		// The task page shows this text as the notes under the name "cake", as the check on the
		// task page below expects.
		cake.setItemName("for six");
		cake.setItemType(1);
		assertTrue(DataManager.getInstance().newItem(cake, new ArrayList<Label>(Arrays.asList(label))));
		// Synced as alice, so the task reaches the server together with the label.
		sync(Sync.SYNC_TYPE_NORMAL);
		device("bob01", "secret2");
		assertTrue(DataManager.getInstance().blockOrAllow(sharer("alice01"), Constants.USER_TYPE.EN_USER_WHITE));

		// her label's page, its task opened, renamed and saved
		label = DataManager.getInstance().getRecentShareLabels().get(0);
		DataManager.getInstance().setCurLabel(label);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", LabelDetailFragment.class.getName());
		EmptyActivityPhone page = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		ListView tasks = (ListView) page.findViewById(R.id.listViewId);
		// The list counts its header views, so it has no task rows while its count equals
		// getHeaderViewsCount().
		for (int i = 0; i < 300 && tasks.getAdapter().getCount() == tasks.getHeaderViewsCount(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Position getHeaderViewsCount() is the first row after the headers, which is the cake
		// task.
		tasks.performItemClick(null, tasks.getHeaderViewsCount(), 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(ReadAndEditFragment.class.getName(), open.getStringExtra("FRAGMENT_NAME"));
		EmptyActivityPhone task = Robolectric.buildActivity(EmptyActivityPhone.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TaskScreens.assertNameByRingAndNotesUnderHeading(task.getWindow().getDecorView(), "cake", "for six");
		((TextView) task.findViewById(R.id.detailDes)).setText("cakes");
		// The save button is found by a string resource id, which is the id it carries on this
		// page.
		task.findViewById(R.string.pub_btn_nor_save).performClick();

		// Reads the label's first item back, expecting the text entered in detailDes to be its
		// subject.
		assertEquals("cakes", DataManager.getInstance().getItemListByLabel(label, 0, 10).get(0).getItemSubject());
	}

	@Test
	public void bobBlocksAliceAndHerLabelGoesTillHeAllowsHer() throws Exception {
		shareWithBob("Trip", 1, "");
		device("bob01", "secret2");
		assertTrue(DataManager.getInstance().blockOrAllow(sharer("alice01"), Constants.USER_TYPE.EN_USER_WHITE));
		// recentNames prints as a List, so "[Trip]" means exactly one recent label, named Trip.
		assertEquals("[Trip]", recentNames().toString());

		// Shared labels' block list (phone: a page of its own), alice's row mark
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", BlockFragment.class.getName());
		EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		// The block page holds its list in a child fragment, which the loop below looks up once it
		// exists.
		Fragment block = activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
		ListView rows = null;
		// Looks the list up again on each round, since the child fragment's view may not exist
		// yet, until it has a row past its headers.
		for (int i = 0; i < 300 && (rows == null || rows.getAdapter().getCount() == rows.getHeaderViewsCount()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			rows = (ListView) block.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listViewId);
		}
		int row = rows.getHeaderViewsCount();
		// Alice's row is the first one after the headers; clicking its mark blocks her, and the
		// sync that follows carries the change to the server.
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.ivBlock).performClick();
		sync(Sync.SYNC_TYPE_NORMAL);

		assertEquals("[]", recentNames().toString());
		// Once she is blocked, her label has left recent shares and her status reads 3.
		assertEquals(3, sharer("alice01").getStatus());

		// allowed again from the same row: her label is shared with him again
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.ivBlock).performClick();
		// The same mark clicked again allows her, and after a sync her label is back.
		sync(Sync.SYNC_TYPE_NORMAL);
		assertEquals("[Trip]", recentNames().toString());
	}

	@Test
	public void aNameThatIsNoUserIsRefused() throws Exception {
		// the one-button dialog is static; an earlier test's may still belong to its activity
		BaseActivity.mOneBtnsDialog = null;
		// ShareYourLabelFragment reads the current label from DataManager, so it is set before the
		// page opens.
		DataManager.getInstance().setCurLabel(newLabel("Trip", "alice01"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", ShareYourLabelFragment.class.getName());
		EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) activity.findViewById(R.id.etUserName)).setText("nobody99");
		// The name is checked on a worker thread, so the refusal dialog is added later, and the
		// loop polls the fragment manager for its tag.
		activity.findViewById(R.id.ivAddUser).performClick();
		OneBtnsDialog refused = null;
		for (int i = 0; i < 300 && refused == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			refused = (OneBtnsDialog) activity.getSupportFragmentManager().findFragmentByTag(OneBtnsDialog.class.getName());
		}

		assertEquals("The user name does not exist.", ((TextView) refused.getView().findViewById(R.id.tvContent)).getText().toString());
		// The refused name does not get into the friend list.
		assertNull(sharer("nobody99"));
	}
}
