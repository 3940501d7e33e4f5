/*
 * Starts a two-thread download of the loopback server's /file through DownloadFileManager. It
 * waits on a latch that the progress listener releases once the completed size reaches the full
 * length, then checks the reported path against the manager's path for the name and the file
 * against the served bytes.
 */
package com.minetia.core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** DownloadFileManager fetches a file in ranged pieces on several threads. */
@RunWith(RobolectricTestRunner.class)
public class CoreDownloadFileManagerTest {
	private CoreTestServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test gets its own free port and is stopped after each case, so no
		// handler threads outlive it.
		server = new CoreTestServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void twoThreadDownloadEndsWithTheWholeFileUnderItsName() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final String url = server.url("/file");
		final CountDownLatch finished = new CountDownLatch(1);
		final String[] path = new String[1];
		final DownloadFileManager manager = DownloadFileManager.getInstance();
		manager.addDownloadListener(new DownloadListener() {
			@Override
			public void notifyDownloadInfo(String downloadUrl, String downloadPath, long completeSize, long length) {
				// A report counts as finished only for this url, with a positive length and a
				// complete size of at least that length, so an unknown length of 0 never counts.
				if (url.equals(downloadUrl) && length > 0 && completeSize >= length) {
					path[0] = downloadPath;
					finished.countDown();
				}
			}
		});
		// Off the main thread the manager sizes the file and starts the piece threads at once.
		Thread starter = new Thread(() -> manager.addDownloadFile(context, "tag", url, "file.bin", 2));
		starter.start();
		// Joining waits only for the start call, not the download, which the latch covers.
		starter.join();

		assertTrue(finished.await(20, TimeUnit.SECONDS));
		File file = new File(manager.getFilePath(context, "file.bin"));
		assertEquals(file.getPath(), path[0]);
		assertArrayEquals(CoreTestServer.FILE, Files.readAllBytes(file.toPath()));
	}
}
