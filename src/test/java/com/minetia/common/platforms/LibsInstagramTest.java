/*
 * Covers two parts of GBInstagram. postPhoto is tested against an installed package named
 * com.instagram.android: the started intent's stream URI is queried for the shared file's name and
 * size. The follow-list requests run with ShadowLocalInstagram, which rewrites the Instagram API
 * host in every GBHttpConnection URL to a loopback server that answers per path. waitForReply
 * turns each callback-based request into a bounded wait on the main looper.
 */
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
import android.os.Looper;
import android.provider.OpenableColumns;

import com.minetia.common.platforms.connected.GBHttpConnection;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * GBInstagram hands a photo to the installed Instagram app through the app's FileProvider, and reads
 * the follow lists from a loopback server standing in for api.instagram.com.
 */
@RunWith(RobolectricTestRunner.class)
public class LibsInstagramTest {
	/**
	 * Created and started fresh for each test by startServer and stopped by stopServer.
	 */
	private HttpServer server;

	@Test
	public void postPhotoSharesTheImageThroughTheProvider() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Registering the package in the shadow PackageManager makes Instagram look installed to
		// the code under test.
		shadowOf(activity.getPackageManager()).installPackage(instagram);

		// A 3×2 bitmap is enough to produce a non-empty shared file.
		new GBInstagram(activity).postPhoto(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), "hi");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", share.getPackage());
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// A null projection returns the provider's default columns, here read for the display name
		// and the size.
		try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
			file.moveToFirst();
			assertEquals("insShare", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
		}
	}

	/** Sends GBHttpConnection's Instagram API calls to the loopback server at {@link #base}. */
	@Implements(GBHttpConnection.class)
	public static class ShadowLocalInstagram {
		/**
		 * Set in startServer once the port is known, before any request is made.
		 */
		static String base;
		@RealObject
		GBHttpConnection real;

		/**
		 * Robolectric runs this in place of GBHttpConnection's constructor, so the shadow sets
		 * strURL itself. URLs without the Instagram host pass through unchanged.
		 */
		@Implementation
		protected void __constructor__(String strURL) {
			ReflectionHelpers.setField(real, "strURL", strURL.replace("https://api.instagram.com", base));
		}
	}

	/** User 7 follows bob and is followed by ann. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v1/users/7/", exchange -> {
			// A path ending in "/follows" answers bob; any other path under /v1/users/7/ answers
			// ann.
			String user = exchange.getRequestURI().getPath().endsWith("/follows") ? "bob" : "ann";
			byte[] out = ("{\"data\":[{\"id\":\"1\",\"username\":\"" + user + "\"}]}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// Set after start() because the port is only fixed once the server is bound.
		ShadowLocalInstagram.base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * User id 7 matches the server's /v1/users/7/ context.
	 */
	private static GBInstagram instagramOfUser7() {
		GBInstagram instagram = new GBInstagram(Robolectric.buildActivity(Activity.class).setup().get());
		GBUserInfo me = new GBUserInfo();
		me.setUserId("7");
		instagram.setUserInfo(me);
		return instagram;
	}

	/** Starts a request and runs the main looper until its listener hears back, for 5 s at most. */
	private static void waitForReply(Consumer<GBPlatform.GBUserActionHandler> request) throws Exception {
		CompletableFuture<Object> done = new CompletableFuture<>();
		request.accept(new GBPlatform.GBUserActionHandler() {
			public void onSuccess(Object obj) {
				done.complete(obj);
			}

			public void onTimeout() {
				done.complete("timeout");
			}

			public void onError(String strMsg) {
				done.complete(strMsg);
			}

			public void onCannel() {
				done.complete("cancel");
			}
		});
		// Waits up to 500 passes of 10 ms. A request that never calls back does not throw here;
		// the assertions that follow fail instead.
		for (int i = 0; i < 500 && !done.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	@Config(shadows = ShadowLocalInstagram.class)
	public void requestFollowsListFillsTheFollowsListOnly() throws Exception {
		GBInstagram instagram = instagramOfUser7();
		// The followed list is requested first, so the follows request must fill its own list
		// without overwriting the other one.
		waitForReply(instagram::requestFollowedList);
		waitForReply(instagram::requestFollowsList);
		assertEquals("bob", instagram.getFollowsList().get(0).getUserName());
		assertEquals("ann", instagram.getFollowedList().get(0).getUserName());
	}

	@Test
	@Config(shadows = ShadowLocalInstagram.class)
	public void requestFriendListJoinsBothFollowLists() throws Exception {
		GBInstagram instagram = instagramOfUser7();
		waitForReply(instagram::requestFriendList);
		// Two entries: bob from the follows list and ann from the followed list.
		assertEquals(2, instagram.getFriendList().size());
	}
}
