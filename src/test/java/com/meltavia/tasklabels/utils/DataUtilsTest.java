package com.meltavia.tasklabels.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** J14 and J35: a repeating task rolls forward; the member's limits come from the sync server. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static long time(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	private static String format(long time) {
		return Utils.getSystemFomat().format(time);
	}

	@Test
	public void repeatingTaskRollsToItsNextDueTime() {
		// a weekday task due on a future Friday comes back on Monday, at the same time
		long friday = time(2099, Calendar.JANUARY, 2, 9, 30);
		Utils.showNewNextDueTime("WD", friday, null);
		assertEquals(format(time(2099, Calendar.JANUARY, 5, 9, 30)), Utils.nextDate2);
		assertEquals(0, Utils.temp);
		// a monthly task due on 31 January lands on the month's last day
		Utils.showNewNextDueTime("M", time(2099, Calendar.JANUARY, 31, 8, 0), null);
		assertEquals(format(time(2099, Calendar.FEBRUARY, 28, 8, 0)), Utils.nextDate2);
		// an overdue daily task skips the days already past: the next due time is after now
		long now = System.currentTimeMillis();
		Utils.showNewNextDueTime("D", now - 3 * 24 * 3600 * 1000L - 60000, null);
		assertEquals(format(now + 24 * 3600 * 1000L - 60000), Utils.nextDate2);
		assertEquals(3, Utils.temp);
		// a one-time task has none
		Utils.showNewNextDueTime("N", friday, null);
		assertEquals("", Utils.nextDate2);
	}

	@Test
	public void userInfoStoresTheMembersLimits() throws Exception {
		int port = StubServer.start(0);
		Preferences pref = Preferences.getInstacne();
		pref.setServerURL("http://127.0.0.1:" + port);
		String reply = new ServerConnection().connect(pref.getMembserShipURL() + "/member/client/registration",
				"{\"loginName\":\"bob123\",\"loginPwd\":\"secret1\",\"autoActive\":1}", "POST", "json");
		JsonObject response = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("serviceResponse");
		String token = JsonParser.parseString(response.get("retValue").getAsString()).getAsJsonObject()
				.get("token").getAsString();
		StubServer.setSubscription("bob123", 2, 500, 5000);

		Utils.getUseInfoForRegister(pref.getSyncURL() + RuntimeEnvironment.getApplication().getString(R.string.getUserInfoUrl), token, false);

		assertEquals(2, pref.getMemberType());
		assertEquals(500, pref.getLabelLimit());
		assertEquals(5000, pref.getTaskLimit());
	}
}
