package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.updateDB.SQLUpgradeUtil;
import com.meltavia.updateDB.UpgradeTo3_0_0;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.FileUtil;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J24: the label's owner adds a member by name on ShareYourLabelFragment (the membership server
 * checks the name) and saves with a memo; the label is then shared with that member.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingShareYourLabelTest {

	private static class Result implements GBPlatform.GBUserActionHandler {
		String outcome;

		public void onSuccess(Object obj) {
			outcome = "success";
		}

		public void onTimeout() {
			outcome = "timeout";
		}

		public void onError(String strMsg) {
			outcome = strMsg;
		}

		public void onCannel() {
			outcome = "cancel";
		}
	}

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		register("bob01", "secret2", "bob@example.com");
		register("alice01", "secret1", "alice@example.com");
		Result login = new Result();
		((GBTasklabelMemberShip) PlatformManager.getMembershipInstance()).login(login, 0, "alice01", "secret1");
		assertEquals("success", login.outcome);

		Context app = RuntimeEnvironment.getApplication();
		FileUtil.initDatabaseFile(app, false, "todo.db", R.raw.todo, 200 * 1000);
		DatabaseOperate.reNewInstance(app, "todo.db");
		Field field = DataManager.class.getDeclaredField("gDataManager");
		field.setAccessible(true);
		field.set(null, null);
		new UpgradeTo3_0_0("3.0.0", DatabaseOperate.getInstance(app, "todo.db"), app).exec(new SQLUpgradeUtil(app));
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private void register(String userName, String password, String email) {
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserName(userName);
		userInfo.setPassword(password);
		userInfo.setEmail(email);
		membership.setUserInfo(userInfo);
		Result result = new Result();
		membership.regist(false, 1, 1, result);
		assertEquals("success", result.outcome);
	}

	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void ownerSharesTheLabelWithAMemberAndAMemo() throws Exception {
		DataManager dm = DataManager.getInstance();
		Label label = new Label();
		label.setLabelName("Trip");
		label.setLabelType(1);
		label.setLabelOrder(System.currentTimeMillis());
		label.setUserId("alice01");
		label.setLabelColor("237,115,0,255");
		label.setLabelIcon("light.png");
		assertTrue(dm.newLabel(label, false));
		dm.setCurLabel(label);

		// LabelDetailFragment's avatars open the page (phone: ALONE, in EmptyActivityPhone)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", ShareYourLabelFragment.class.getName());
		final EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) activity.findViewById(R.id.etUserName)).setText("bob01");
		activity.findViewById(R.id.ivAddUser).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lvUser);
		// the name is checked with the membership server on a worker thread; the row follows on the main thread
		idleUntil(() -> list.getAdapter().getCount() > 1);

		activity.findViewById(R.string.pub_btn_nor_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InputMemoDialog memo = (InputMemoDialog) activity.getSupportFragmentManager()
				.findFragmentByTag(InputMemoDialog.class.getName());
		((EditText) memo.getView().findViewById(R.id.memoInput)).setText("see you");
		memo.getView().findViewById(R.id.shareLabelBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<ShareUser> users = dm.getShareUsersByLabel(label, false);
		assertEquals(1, users.size());
		assertEquals("bob01", users.get(0).getShareUserId());
		List<ContentValues> shares = DatabaseOperate.getInstance(RuntimeEnvironment.getApplication(), "todo.db")
				.getValuesList("select share_memo, mode from share_label where to_user_id = 'bob01'");
		assertEquals(1, shares.size());
		assertEquals("see you", shares.get(0).getAsString("share_memo"));
	}
}
