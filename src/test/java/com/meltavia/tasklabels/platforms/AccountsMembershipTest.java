package com.meltavia.tasklabels.platforms;

import static com.meltavia.tasklabels.Members.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meltavia.tasklabels.Members.Result;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.stubserver.StubServer;
import com.meltavia.tasklabels.Preferences.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The membership calls behind the account screens, against the servers' stand-in: a refused login and the third-party link. */
@RunWith(RobolectricTestRunner.class)
public class AccountsMembershipTest {

	@Before
	public void startServer() throws Exception {
		int port = StubServer.start(0);
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + port);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void loginWithAWrongPasswordStoresNothing() {
		register("alice01", "secret1", "alice@example.com");
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		assertFalse(membership.getToken() == null || membership.getToken().isEmpty());
		Preferences.getInstacne().setUsername("");
		Result result = new Result();

		membership.login(result, 0, "alice01", "wrong12");

		assertEquals("GB0105104", result.outcome);
		assertEquals("", Preferences.getInstacne().getUsername());
	}

	/**
	 * ThirtyPartyLogin after Facebook answered: partyAuth says the Facebook user has no member
	 * (GB0103254), the display name links one (partyRelation, then activation and the welcome
	 * mail), and the next partyAuth logs that member in.
	 */
	@Test
	public void thirdPartyLoginLinksANewMemberByDisplayName() {
		GBMemberShip membership = (GBMemberShip) PlatformManager.getMembershipInstance();
		Result first = new Result();
		membership.partyLogin(GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "fb-token-1", "GBFacebook_token", 300,
				"MyToDo", first);
		assertEquals("GB0103254", first.outcome);

		Result related = new Result();
		membership.relationParty("bob.display", "bob@example.com", "fb-token-1", "GBFacebook_token",
				GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "MyToDo", related);
		assertEquals("success", related.outcome);
		assertEquals("bob@example.com", StubServer.getMails().get(0).getTo());

		Result again = new Result();
		membership.partyLogin(GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "fb-token-1", "GBFacebook_token", 300,
				"MyToDo", again);
		assertEquals("success", again.outcome);
		assertEquals("bob.display", membership.getUserInfo().getUserName());
	}
}
