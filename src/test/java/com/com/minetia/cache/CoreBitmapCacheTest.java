package com.com.minetia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BitmapCache keeps images as files, so another cache on the folder reads them back. */
@RunWith(RobolectricTestRunner.class)
public class CoreBitmapCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aStoredBitmapIsReadBackFromItsFileAndCanBeRounded() {
		Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		String url = "http://example.com/a/b.png";
		new BitmapCache(1024 * 1024, tmp.getRoot().getPath()).putBitmap(url, image);

		BitmapCache fresh = new BitmapCache(1024 * 1024, tmp.getRoot().getPath());
		assertTrue(fresh.isExist(url));
		assertNull(fresh.getBitmapFromCache(url));
		Bitmap read = fresh.getBitmap(url);
		assertNotNull(read);
		assertEquals(8, read.getWidth());
		assertEquals(6, read.getHeight());

		// A cache that has not loaded it yet rounds the file's copy and keeps that in memory.
		BitmapCache other = new BitmapCache(1024 * 1024, tmp.getRoot().getPath());
		Bitmap round = other.getRoundBitmap(url, 3);
		assertEquals(8, round.getWidth());
		assertSame(round, other.getBitmapFromCache(url));
	}
}
