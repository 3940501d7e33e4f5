/*
 * Exercises JobDaddy through a recording observer. Of two queued jobs, only the one whose run
 * marks it done is reported finished, and a second initDaddy hands the unfinished one to a new
 * observer. A second case waits until two HTTP jobs sent to the loopback server's slow path are
 * reported done. Every wait polls the main looper, where the callbacks arrive.
 */
package com.minetia.core.JobDaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.minetia.commom.membership.ServiceResponse;
import com.minetia.core.http.CoreTestServer;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** JobDaddy runs queued jobs, reports them, and restores unfinished ones from its file. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobDaddyTest {

	/** Finishes on run only when told to. */
	static class TestJob implements KittyJob {
		/**
		 * Fixed at construction, and run copies it into done, so a true job finishes on its first
		 * run and a false one stays unfinished however often it runs.
		 */
		private final boolean finishes;
		private boolean done;
		private Object tag;

		TestJob(boolean finishes) {
			this.finishes = finishes;
		}

		public void run() {
			done = finishes;
		}

		public int getJobType() {
			return 0;
		}

		public boolean isDone() {
			return done;
		}

		public void reset() {
			done = false;
		}

		public Object getTagObj() {
			return tag;
		}

		public void setTagObj(Object tag) {
			this.tag = tag;
		}
	}

	static class Look implements DaddyLook {
		final List<KittyJob> added = new ArrayList<>();
		final List<KittyJob> done = new ArrayList<>();
		List<KittyJob> restored;

		public void onOldJobRestore(List<KittyJob> tasks) {
			restored = tasks;
		}

		public void onNewJobIn(KittyJob task) {
			added.add(task);
		}

		public void onJobDone(KittyJob task) {
			done.add(task);
		}

		public void onJobCancel(KittyJob task) {
		}
	}

	/** Observer callbacks come through the main looper. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to ten seconds, draining queued main-looper work and sleeping 10 ms between
		// passes so job threads can progress; the final assertion fails the test if the deadline
		// passed first.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void finishedJobsLeaveAndUnfinishedOnesAreRestored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		JobDaddy daddy = JobDaddy.getInstance();
		daddy.initDaddy(context);
		Look look = new Look();
		daddy.addObserver(look);
		TestJob finishing = new TestJob(true);
		TestJob pending = new TestJob(false);
		daddy.addJob(finishing);
		daddy.addJob(pending);
		waitFor(() -> look.added.size() == 2 && look.done.size() == 1);
		assertEquals(finishing, look.done.get(0));
		// Only the pending job is still counted as running.
		assertEquals(1, daddy.getRunningJobs().size());

		// A new start reads the jobs back from the file it wrote.
		daddy.initDaddy(context);
		Look after = new Look();
		daddy.addObserver(after);
		// The restored list arrives through onOldJobRestore, so null here means the restore has
		// not been delivered yet.
		waitFor(() -> after.restored != null);
		assertEquals(1, after.restored.size());
		assertFalse(after.restored.get(0).isDone());
	}

	@Test
	public void httpJobsAreReportedDoneOnceTheirReplyHasCome() throws Exception {
		CoreTestServer server = new CoreTestServer();
		try {
			Context context = RuntimeEnvironment.getApplication();
			String url = server.url("/slow");
			HttpRequest.init(context);
			JobDaddy daddy = JobDaddy.getInstance();
			daddy.initDaddy(context);
			Look look = new Look();
			daddy.addObserver(look);
			// Both jobs hit /slow, which waits 500 ms before answering, so each done report is
			// awaited past that delay.
			HttpJob post = new HttpJob(new RequestBean(url, "{}", 1, 5, ServiceResponse.class, RequestBean.HttpMethod.POST));
			NewHttpJob get = new NewHttpJob(new RequestBean(url, null, 1, 5, ServiceResponse.class, RequestBean.HttpMethod.GET));
			daddy.addJob(post);
			daddy.addJob(get);
			waitFor(() -> look.done.contains(post) && look.done.contains(get));
		} finally {
			server.stop();
		}
	}
}
