/*
 * Serves a 4x4 PNG from a local JDK HttpServer and runs ImageVolley against it. The bitmap a
 * download delivers must be the very object that getCachedBitmap and the PNG loader's cache
 * return, and an ImageCacheView reads it back from that cache. The test then caches a JPEG by
 * hand, checks the default bitmap on a miss and loads an image through the view itself. Query
 * strings on the one path give separate cache keys, while the server answers each with the same
 * image.
 */
package com.minetia.networkimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The networkimage package on Volley 1.2.1: a download lands in the PNG cache, a cached image reaches ImageCacheView. */
@RunWith(RobolectricTestRunner.class)
public class CoreImageVolleyTest {

	@Test
	public void aDownloadedImageIsFoundInTheCacheAndShownFromIt() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, which getAddress reads back when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.png", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			// The length passed equals the body size, so the response goes out with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
			ImageVolley volley = ImageVolley.getIntance(RuntimeEnvironment.getApplication());
			// Nothing is cached for the URL before the download.
			assertFalse(volley.isCachedBitmapExist(url, Bitmap.CompressFormat.PNG));

			final Bitmap[] got = new Bitmap[1];
			volley.downloadPngImage(url, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					got[0] = response.getBitmap();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					throw new AssertionError(error);
				}
			});
			// Polls at most 500 rounds, about five seconds. Each round sleeps for the network
			// thread and advances the main looper by 10 ms so that queued deliveries run.
			for (int i = 0; i < 500 && got[0] == null; i++) {
				Thread.sleep(10);
				// ImageLoader hands results over after a 100 ms batching delay on the main looper.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			}
			assertNotNull(got[0]);
			assertSame(got[0], volley.getCachedBitmap(url, Bitmap.CompressFormat.PNG));
			assertTrue(volley.isCachedBitmapExist(url, Bitmap.CompressFormat.PNG));
			// The PNG loader's in-memory cache holds the same object under getCacheKey(url, 0, 0).
			assertSame(got[0], volley.getPngSaveImageLoader().getValueFromCache(GBImageLoader.getCacheKey(url, 0, 0)));

			ImageCacheView view = new ImageCacheView(RuntimeEnvironment.getApplication());
			view.setImageViewFromCache(url, Bitmap.CompressFormat.PNG);
			assertSame(got[0], view.getBitmap());

			// A JPEG cached by hand is stored and read back under the same key.
			Bitmap own = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
			// A 3x2 bitmap is stored as JPEG under its own URL. A width of 3 on reading shows that
			// this bitmap, not the 4x4 download, came back.
			assertTrue(volley.cacheBitmap(own, url + "?own", Bitmap.CompressFormat.JPEG));
			assertEquals(3, volley.getCachedBitmap(url + "?own", Bitmap.CompressFormat.JPEG).getWidth());

			// A miss shows the default bitmap.
			Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			view.setDefaultImageBitmap(fallback);
			view.setImageViewFromCache(url + "?missing");
			// The one-argument call on an uncached URL leaves the default bitmap as the view's
			// drawable.
			assertSame(fallback, ((BitmapDrawable) view.getDrawable()).getBitmap());

			// An image the view loads itself is found by the cache lookups afterwards.
			ImageCacheView shown = new ImageCacheView(RuntimeEnvironment.getApplication());
			shown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The view starts its own PNG load, and the loop below waits for it as for the first
			// download.
			shown.setImageUrl(url + "?view", true, Bitmap.CompressFormat.PNG);
			for (int i = 0; i < 500 && shown.getBitmap() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			}
			assertNotNull(shown.getBitmap());
			assertSame(shown.getBitmap(), volley.getCachedBitmap(url + "?view", Bitmap.CompressFormat.PNG));
			view.setImageViewFromCache(url + "?view", Bitmap.CompressFormat.PNG);
			// A second view finds the bitmap the first view loaded through the PNG cache.
			assertSame(shown.getBitmap(), view.getBitmap());
		} finally {
			// Stopped with no delay in finally, so the port is released even when an assertion
			// fails.
			server.stop(0);
		}
	}
}
