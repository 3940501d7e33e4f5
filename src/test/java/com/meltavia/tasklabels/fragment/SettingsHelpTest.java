/*
 * Opens HelpFragment in EmptyActivityPhone and follows the getting-started button into a second
 * EmptyActivityPhone that shows a WebView page. It then long-presses Support, confirms the
 * TwoBtnsDialog and inspects the chooser intent that results. The open helper builds, sets up and
 * idles each activity, and Robolectric's record of started activities carries the flow from one
 * screen to the next.
 */
package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.minetia.core.util.FileUtil;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A help topic opens its bundled page under its title; a long press on Support mails the zipped database. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

	/**
	 * Builds the activity and runs it to resumed, then drains the main looper so posted work and
	 * fragment transactions finish before any view is queried.
	 */
	private EmptyActivityPhone open(Intent intent) {
		EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void topicPageAndSupportMailWithDatabase() throws Exception {
		assertTrue(FileUtil.initDatabaseFile(RuntimeEnvironment.getApplication(), false, "todo.db", R.raw.todo, 200 * 1000) != 5);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", HelpFragment.class.getName());
		EmptyActivityPhone help = open(intent);

		help.findViewById(R.id.btnStarted).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity pops the intent the button started; Robolectric does not launch
		// it, so it is built here through open.
		EmptyActivityPhone topic = open(shadowOf(help).getNextStartedActivity());
		WebView page = (WebView) topic.findViewById(R.id.webViewManaingTask);
		assertEquals("file:///android_asset/help_en/getting_started.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(topic.getAssets().open("help_en/getting_started.html").available() > 0);
		assertEquals("Getting started", ((TextView) topic.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id)).getText().toString());

		help.findViewById(R.id.btnSupport).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is found by its class name used as its tag, and clicking its right button
		// leads to the chooser checked below.
		DialogFragment ask = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag(TwoBtnsDialog.class.getName());
		ask.getDialog().findViewById(R.id.rightTextView).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@todoapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The zip stays in the app's cache; the mail app gets a content uri with a read grant.
		Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", zip.getScheme());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The uri's path is the provider's "cache" root (file_paths.xml) and the file's place under it.
		File inCache = new File(help.getCacheDir(), zip.getPath().substring("/cache".length()));
		assertTrue(zip.getPath().endsWith(".zip") && inCache.length() > 0);
	}
}
