package com.minetia.common.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GBInstagram hands a photo to the installed Instagram app through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class LibsInstagramTest {

	@Test
	public void postPhotoSharesTheImageThroughTheProvider() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		shadowOf(activity.getPackageManager()).installPackage(instagram);

		new GBInstagram(activity).postPhoto(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), "hi");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", share.getPackage());
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
			file.moveToFirst();
			assertEquals("insShare", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
		}
	}
}
