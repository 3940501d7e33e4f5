/*
 * Checks that LanguagePreferences serves strings for the language set through its static
 * setLanguage. Each case sets a language first, registers an XML resource for "zh" with
 * addLanguageResInfo, and then reads keys from the store that getInstanse returns.
 */
package com.minetia.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flavour's language picks the strings, as SplashActivity sets it up. */
@RunWith(RobolectricTestRunner.class)
public class LanguageStringsTest {

	private String settingsTitle(String language) {
		Context context = RuntimeEnvironment.getApplication();
		LanguagePreferences.setLanguage(context, language, "");
		// Only "zh" gets a resource here. The "en" read is run with the same registration, yet it
		// returns the app's own "Settings".
		LanguagePreferences.getInstanse(context).addLanguageResInfo("zh", R.xml.strings_zh);
		return LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_vw_title");
	}

	@Test
	public void chineseComesFromStringsZhAndEnglishFromTheAppStrings() {
		assertEquals("设置", settingsTitle("zh"));
		assertEquals("Settings", settingsTitle("en"));
	}

	/** A new resource for the language on the same store is read, not the first one's strings. */
	@Test
	public void anotherResourceForTheLanguageIsReadAfresh() {
		Context context = RuntimeEnvironment.getApplication();
		LanguagePreferences.setLanguage(context, "zh", "");
		LanguagePreferences prefs = LanguagePreferences.getInstanse(context);
		prefs.addLanguageResInfo("zh", R.xml.strings_zh);
		assertEquals("设置", prefs.getPreferenceStringValue("st_vw_title"));
		// file_paths has no st_vw_title entry, so the null read shows this second registration
		// replaced strings_zh.
		prefs.addLanguageResInfo("zh", R.xml.file_paths);
		assertNull(prefs.getPreferenceStringValue("st_vw_title"));
	}

	/** Switching the language switches the store getInstanse hands out. */
	@Test
	public void switchingLanguageOpensTheNewLanguagesStore() {
		Context context = RuntimeEnvironment.getApplication();
		LanguagePreferences.setLanguage(context, "zh", "");
		LanguagePreferences.getInstanse(context).setPreferenceStringValue("k", "中文");
		LanguagePreferences.setLanguage(context, "en", "");
		// assertNotEquals is used rather than assertNull, so the check only requires that the
		// Chinese value does not carry over to the English store.
		assertNotEquals("中文", LanguagePreferences.getInstanse(context).getPreferenceStringValue("k"));
	}
}
