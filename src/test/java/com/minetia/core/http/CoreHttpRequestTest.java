/*
 * Runs HttpRequest against the loopback CoreTestServer in two modes: the static httpRequest call,
 * whose outcome the tests read as soon as it returns, and the instance request path, whose
 * callbacks go through the main looper and are polled for. The cases cover success against error
 * replies, retry and refused connections, a time-limited reply cache, a download checked by MD5
 * with progress, a reply that cannot become the response class, and RetrofitHttpMethods built from
 * a subclass named by string. Outcome turns the listener callback into one string that each
 * assertion compares.
 */
package com.minetia.core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minetia.commom.membership.ServiceResponse;
import com.minetia.core.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;

import rx.Subscriber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/** The blocking and the async (Retrofit) paths of HttpRequest, and a checked download. */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpRequestTest {
	private CoreTestServer server;

	@Before
	public void setUp() throws Exception {
		server = new CoreTestServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Records the first callback as "success:...", "error:..." or "exception:...". */
	static class Outcome<T extends IResponseBean> implements HttpListener<T> {
		/**
		 * A CompletableFuture completes once, so any later callback is ignored and the first one's
		 * text stays.
		 */
		final CompletableFuture<String> result = new CompletableFuture<>();

		public void onDoBeforeRequest(RequestBean request) {
		}

		public void onTimeOut(RequestBean request, Exception e) {
			result.complete("timeout:" + e);
		}

		public void onConnectError(RequestBean request, int statusCode) {
			result.complete("connect:" + statusCode);
		}

		public void onException(RequestBean request, Exception e) {
			result.complete("exception:" + e);
		}

		public void onError(RequestBean request, T response) {
			result.complete("error:" + response.getErrorCode());
		}

		public void onSuccess(RequestBean request, T response) {
			result.complete("success:" + (response == null ? null : response.getErrorMessage()));
		}

		/** Runs the main looper until a callback has come. */
		String await() throws Exception {
			// Polls for twenty seconds, idling the main looper every 10 ms; "nothing" means no
			// callback came in time.
			long end = System.currentTimeMillis() + 20000;
			while (!result.isDone() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return result.getNow("nothing");
		}
	}

	@Test
	public void blockingPostParsesTheReplyAndSplitsSuccessFromError() throws Exception {
		Outcome<ServiceResponse> ok = new Outcome<>();
		HttpRequest.httpRequest(new RequestBean(server.url("/member"), "{\"userName\":\"ann\"}", 1, 5,
				ServiceResponse.class, RequestBean.HttpMethod.POST), ok);
		// There is no waiting here: the static call has delivered by the time it returns, and the
		// server's retValue "hello" is expected back as the message.
		assertEquals("success:hello", ok.result.getNow("nothing"));

		Outcome<ServiceResponse> refused = new Outcome<>();
		HttpRequest.httpRequest(new RequestBean(server.url("/member"), "{\"userName\":\"bob\"}", 1, 5,
				ServiceResponse.class, RequestBean.HttpMethod.POST), refused);
		// The body names bob, not ann, so the server answers with its error code and onError
		// carries it.
		assertEquals("error:GB0103201", refused.result.getNow("nothing"));
	}

	@Test
	public void aFailedRequestIsRetriedWithinItsCountThenReported() throws Exception {
		Outcome<ServiceResponse> retried = new Outcome<>();
		HttpRequest.httpRequest(new RequestBean(server.url("/flaky"), "{}", 2, 5,
				ServiceResponse.class, RequestBean.HttpMethod.POST), retried);
		// With its count of 2, the 500 from the first /flaky call is followed by a second call
		// that succeeds, and the server counts exactly those two calls.
		assertEquals("success:again", retried.result.getNow("nothing"));
		assertEquals(2, server.flakyCalls.get());

		int closedPort;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening there, so the request meets a refused connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Outcome<ServiceResponse> refused = new Outcome<>();
		HttpRequest.httpRequest(new RequestBean("http://127.0.0.1:" + closedPort + "/member", "{}", 1, 5,
				ServiceResponse.class, RequestBean.HttpMethod.POST), refused);
		// The outcome text is also the assertion message, so a failure shows what came instead.
		assertTrue(refused.result.getNow("nothing"), refused.result.getNow("nothing").startsWith("exception:java.net.ConnectException"));
	}

	/** Also tells replies served from the cache. */
	static class CachedOutcome extends Outcome<ServiceResponse> implements HttpListenerX<ServiceResponse> {
		public void onSuccessFromCache(RequestBean request, ServiceResponse response) {
			result.complete("cache:" + response.getErrorMessage());
		}
	}

	private String cachedPost(int validSeconds) {
		RequestBean bean = new RequestBean(server.url("/member"), "{\"userName\":\"ann\"}", 1, 5,
				ServiceResponse.class, RequestBean.HttpMethod.POST);
		// Asks for the reply to be cached under member-ann for validSeconds; CachedOutcome tells a
		// cached answer from a live one.
		bean.setNeedCacheResponse(true, validSeconds, false, "member-ann", RuntimeEnvironment.getApplication());
		CachedOutcome outcome = new CachedOutcome();
		HttpRequest.httpRequest(bean, outcome);
		return outcome.result.getNow("nothing");
	}

	@Test
	public void aCachedReplyIsServedUntilItExpires() throws Exception {
		assertEquals("success:hello", cachedPost(1));
		// Within the one second, the second call is served from the cache; 1100 ms later the entry
		// has expired and the server answers again.
		assertEquals("cache:hello", cachedPost(1));
		Thread.sleep(1100);
		assertEquals("success:hello", cachedPost(1));
	}

	@Test
	public void asyncGetAndCheckedDownloadGoThroughTheRetrofitClient() throws Exception {
		HttpRequest.init(RuntimeEnvironment.getApplication());

		Outcome<ServiceResponse> get = new Outcome<>();
		HttpRequest.getInstance().request(new RequestBean(server.url("/member?name=ann"), null, 1, 5,
				ServiceResponse.class, RequestBean.HttpMethod.GET), get, null);
		assertEquals("success:hello", get.await());

		File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.bin");
		// The MD5 of the served bytes is computed here and handed to the request, so the download
		// is checked against it.
		String md5 = MD5Util.md5(new ByteArrayInputStream(CoreTestServer.FILE));
		Outcome<FileResponseBean> download = new Outcome<>();
		final double[] lastProgress = {0};
		HttpRequest.getInstance().request(new RequestBean.DownloadBuilder().setUrl(server.url("/file"))
				.setDesFilePath(dest.getPath()).setMD5Code(md5).build(), download, percent -> lastProgress[0] = percent);
		assertEquals("success:null", download.await());
		assertEquals(100, lastProgress[0], 0);
		assertArrayEquals(CoreTestServer.FILE, Files.readAllBytes(dest.toPath()));
	}

	/** A response class that no reply can become. */
	static abstract class AbstractResponse implements IResponseBean {
	}

	@Test
	public void aReplyThatCannotBecomeTheResponseClassIsAnException() throws Exception {
		// An abstract class cannot be instantiated, so turning the reply into it fails and reaches
		// onException.
		Outcome<AbstractResponse> outcome = new Outcome<>();
		HttpRequest.httpRequest(new RequestBean(server.url("/member"), "{\"userName\":\"ann\"}", 1, 5,
				AbstractResponse.class, RequestBean.HttpMethod.POST), outcome);
		assertTrue(outcome.result.getNow("nothing"), outcome.result.getNow("nothing").startsWith("exception:"));
	}

	@Test
	public void anAsyncGetWithAnErrorStatusIsReportedOnceOnTheMainThread() throws Exception {
		HttpRequest.init(RuntimeEnvironment.getApplication());
		// A copy-on-write list lets callbacks from any thread append while the test reads it.
		List<String> calls = new CopyOnWriteArrayList<>();
		Outcome<ServiceResponse> get = new Outcome<ServiceResponse>() {
			public void onException(RequestBean request, Exception e) {
				calls.add("exception on main:" + (Looper.myLooper() == Looper.getMainLooper()));
				super.onException(request, e);
			}

			public void onSuccess(RequestBean request, ServiceResponse response) {
				calls.add("success");
				super.onSuccess(request, response);
			}
		};
		// the first call to /flaky answers 500 with no body
		HttpRequest.getInstance().request(new RequestBean(server.url("/flaky"), null, 1, 5,
				ServiceResponse.class, RequestBean.HttpMethod.GET), get, null);
		get.await();
		// After the first callback, 200 ms more and a final idle give any second callback a chance
		// to show up before the single-entry check.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("exception on main:true"), calls);
	}

	/** The subclass RetrofitHttpMethods.getInstance builds by name. */
	static class LocalMethods extends RetrofitHttpMethods {
		/**
		 * getInstance builds the subclass from its name, so the base URL is passed in through this
		 * static, set before the call.
		 */
		static String base;

		public String getBaseUrl() {
			return base;
		}
	}

	@Test
	public void retrofitMethodsBuildTheNamedSubclassAndDeliverOnTheMainThread() throws Exception {
		LocalMethods.base = server.url("/");
		RetrofitHttpMethods.setSonClassNme(LocalMethods.class.getName());
		RetrofitHttpMethods methods = RetrofitHttpMethods.getInstance();
		CompletableFuture<String> body = new CompletableFuture<>();
		methods.toSubscribe(methods.getRetrofit().create(RetrofitHttpMethods.BaseClient.class).GET("member?name=ann"),
				new Subscriber<ResponseBody>() {
					public void onCompleted() {
					}

					public void onError(Throwable e) {
						body.complete("error:" + e);
					}

					public void onNext(ResponseBody responseBody) {
						try {
							// Records whether delivery came on the main thread, together with the
							// raw body.
							body.complete((Looper.myLooper() == Looper.getMainLooper()) + ":" + responseBody.string());
						} catch (Exception e) {
							body.complete("error:" + e);
						}
					}
				});
		long end = System.currentTimeMillis() + 20000;
		while (!body.isDone() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Leave the singleton unset again, as the app has it.
		RetrofitHttpMethods.INSTANCE = null;
		RetrofitHttpMethods.setSonClassNme(null);
		assertEquals("true:{\"serviceResponse\":{\"retCode\":\"success\",\"retValue\":\"hello\"}}", body.getNow("nothing"));
	}
}
