package com.meltavia.tasklabels.Preferences;

import static org.junit.Assert.assertEquals;

import com.minetia.common.platforms.GBPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings every job reads: setters and getters spelt differently bind one stored value. */
@RunWith(RobolectricTestRunner.class)
public class DataPreferencesTest {

	@Test
	public void differentlySpeltSetterAndGetterShareOneValue() {
		Preferences pref = Preferences.getInstacne();
		// ThirtyPartyLogin stores a LinkedIn login; SettingFragment and the share screens read it
		pref.setSuccessLoginType(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
		pref.setThrityId("li-42");
		// HomeActivityPad stores the end of the day the "due today" prompt was shown
		pref.setTodayEndTimng(1790000000000L);

		assertEquals(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM, pref.getLoginType());
		assertEquals("li-42", pref.getThirtyId());
		assertEquals(1790000000000L, pref.getTodayEndTiming());
	}

	@Test
	public void serverUrlsFollowTheChosenServer() {
		Preferences pref = Preferences.getInstacne();
		assertEquals("http://127.0.0.1:8765", pref.getSyncURL());
		pref.setServerURL("http://127.0.0.1:40001");
		assertEquals("http://127.0.0.1:40001", pref.getMembserShipURL());
		assertEquals("http://127.0.0.1:40001/upgrade/check", pref.getUpgradeURL());
		// a URL the app config download stored wins
		pref.setPreferenceStringValue(Preferences.SYNC_URL, "http://127.0.0.1:40002");
		assertEquals("http://127.0.0.1:40002", pref.getSyncURL());
	}
}
