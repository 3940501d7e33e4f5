/*
 * Starts a loopback HttpServer with two contexts. The login context parses the JSON body and
 * answers success with a token only when the password is "secret1", and the server's error code
 * otherwise. The name-check context lists the posted name with two suffixes. GBMemberShip_V2 is
 * tested both through its own login and name-check calls and through loginRef, which goes through
 * RetrofitHttpMethods by way of the LocalMethods subclass. The server thread stores each login
 * body in lastBody so the test can inspect what was sent.
 */
package com.minetia.common.membership_v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.http.BasicResponse;
import com.minetia.core.http.RetrofitHttpMethods;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/** GBMemberShip_V2 login against a loopback server that answers like the v2 membership service. */
@RunWith(RobolectricTestRunner.class)
public class LibsMemberShipV2Test {
	private HttpServer server;
	/**
	 * Written on the server's thread on every login request, so after two logins it holds the body
	 * of the second one.
	 */
	private String lastBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws/rest/memws/login", exchange -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			try (InputStream body = exchange.getRequestBody()) {
				byte[] buf = new byte[4096];
				// Reads until read() returns -1 at the end of the stream (or 0), collecting the
				// whole request body.
				for (int n; (n = body.read(buf)) > 0; ) {
					in.write(buf, 0, n);
				}
			}
			lastBody = new String(in.toByteArray(), StandardCharsets.UTF_8);
			String reply;
			try {
				JSONObject request = new JSONObject(lastBody);
				// A missing "password" key makes getString throw, so that request gets the "bad
				// request" reply.
				reply = "secret1".equals(request.getString("password"))
						? "{\"success\":1,\"data\":{\"userId\":7,\"userName\":\"" + request.getString("userName")
								+ "\",\"email\":\"alice@example.com\",\"token\":\"tok-7\",\"isFirstLogin\":1}}"
						: "{\"success\":0,\"errorCode\":\"GB2411003\",\"errorDes\":\"wrong password\"}";
			} catch (Exception e) {
				reply = "{\"success\":0,\"errorCode\":\"bad request\"}";
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// Sending the exact length fixes the body size before it is written.
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.createContext("/ws/rest/memws/isUserNameExist", exchange -> {
			String prefix;
			try (InputStream body = exchange.getRequestBody()) {
				// A missing "name" key or a body that is not JSON falls back to "?".
				prefix = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getString("name");
			} catch (Exception e) {
				prefix = "?";
			}
			// For "tamsin" this answers ["tamsin_r","tamsin_rose"], the list the name test
			// expects.
			byte[] out = ("{\"success\":1,\"data\":[\"" + prefix + "_r\",\"" + prefix + "_rose\"]}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		// Stops at once, with no grace period for open exchanges.
		server.stop(0);
	}

	/** Records "success:<userName>" or the error code. */
	static class Result implements GBMemberShip_V2.GBMemberShipV2Handler<GBUserInfo> {
		/**
		 * Stays null until one of the four callbacks runs.
		 */
		String outcome;

		public void onSuccess(GBUserInfo obj) {
			outcome = "success:" + obj.getUserName();
		}

		public void onError(String strError) {
			outcome = strError;
		}

		public void onTimeout() {
			outcome = "timeout";
		}

		public void onCancel() {
			outcome = "cancel";
		}
	}

	@Test
	public void loginKeepsTheTokenAndAWrongPasswordGivesTheServersCode() throws Exception {
		GBMemberShip_V2<Object> membership = new GBMemberShip_V2<>(RuntimeEnvironment.getApplication());
		// Points the client at the loopback server's chosen port.
		membership.setServerURL("http://127.0.0.1:" + server.getAddress().getPort());
		membership.setAppId("tasklabels");

		Result wrong = new Result();
		membership.login(GBMemberShip_V2.MemberShipUserType.MemberShip_UserType_UserName, "alice", "nope",
				GBMemberShip_V2.MemberShipAccExistAddAppType.MemberShip_AccAddExistApp_AutoAdd, false, wrong);
		// The wrong password gets the error code from the server's reply, passed through onError
		// unchanged.
		assertEquals("GB2411003", wrong.outcome);

		Result right = new Result();
		membership.login(GBMemberShip_V2.MemberShipUserType.MemberShip_UserType_UserName, "alice", "secret1",
				GBMemberShip_V2.MemberShipAccExistAddAppType.MemberShip_AccAddExistApp_AutoAdd, false, right);
		assertEquals("success:alice", right.outcome);
		assertEquals("tok-7", membership.getToken());
		assertEquals(true, membership.isFirstLogin());
		// lastBody comes from the second login, so these checks read the request that the
		// successful login sent.
		JSONObject sent = new JSONObject(lastBody);
		assertEquals("tasklabels", sent.getString("appId"));
		assertEquals("android", sent.getString("sysType"));
	}

	@Test
	public void isUserNameExistHandsOnEveryNameListed() throws Exception {
		GBMemberShip_V2<Object> membership = new GBMemberShip_V2<>(RuntimeEnvironment.getApplication());
		membership.setServerURL("http://127.0.0.1:" + server.getAddress().getPort());
		membership.setAppId("tasklabels");
		CompletableFuture<Object> names = new CompletableFuture<>();
		// Only onSuccess and onError complete the future; a timeout or cancel leaves it open, so
		// getNow returns "nothing".
		membership.isUserNameExist("tamsin", false, new GBMemberShip_V2.GBMemberShipV2Handler<ArrayList<String>>() {
			public void onSuccess(ArrayList<String> obj) {
				names.complete(obj);
			}

			public void onError(String strError) {
				names.complete(strError);
			}

			public void onTimeout() {
			}

			public void onCancel() {
			}
		});
		// getNow does not wait, so this passes only if the callback ran before isUserNameExist
		// returned.
		assertEquals("[tamsin_r, tamsin_rose]", String.valueOf(names.getNow("nothing")));
	}

	/** The Retrofit base the *Ref calls go through, pointed at the test server. */
	static class LocalMethods extends RetrofitHttpMethods {
		/**
		 * Static, because the base has to be set before RetrofitHttpMethods creates its instance
		 * from the class name.
		 */
		static String base;

		public String getBaseUrl() {
			return base;
		}

		/**
		 * Undoes the test's setup: it clears the inherited INSTANCE and the subclass name, so
		 * later users are not sent to this server.
		 */
		static void clear() {
			INSTANCE = null;
			setSonClassNme(null);
		}
	}

	/**
	 * Turns the first reply into "isSuccess:errorCode:data", or an error into "error:" followed by
	 * the exception. It then idles the main looper up to 1000 times, 10 ms apart, so about 10 s,
	 * and returns "nothing" if no answer arrived.
	 */
	private String loginRef(GBMemberShip_V2<Object> membership, String password) throws Exception {
		CompletableFuture<String> outcome = new CompletableFuture<>();
		membership.loginRef(GBMemberShip_V2.MemberShipUserType.MemberShip_UserType_UserName, "alice", password,
				GBMemberShip_V2.MemberShipAccExistAddAppType.MemberShip_AccAddExistApp_AutoAdd, new Subscriber<BasicResponse>() {
					public void onCompleted() {
					}

					public void onError(Throwable e) {
						outcome.complete("error:" + e);
					}

					public void onNext(BasicResponse reply) {
						outcome.complete(reply.isSuccess() + ":" + reply.getErrorCode() + ":" + reply.getData());
					}
				});
		for (int i = 0; i < 1000 && !outcome.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return outcome.getNow("nothing");
	}

	@Test
	public void loginRefTellsARightPasswordFromAWrongOne() throws Exception {
		// Retrofit requires a base URL that ends in a slash.
		LocalMethods.base = "http://localhost:" + server.getAddress().getPort() + "/";
		// Set before the membership object is built, so its calls go through LocalMethods.
		RetrofitHttpMethods.setSonClassNme(LocalMethods.class.getName());
		try {
			GBMemberShip_V2<Object> membership = new GBMemberShip_V2<>(RuntimeEnvironment.getApplication());
			membership.setAppId("tasklabels");
			assertEquals("false:GB2411003:null", loginRef(membership, "nope"));
			// The reply data comes back as a map whose numbers show as doubles, such as 7.0 and
			// 1.0.
			assertEquals("true:null:{userId=7.0, userName=alice, email=alice@example.com, token=tok-7, isFirstLogin=1.0}",
					loginRef(membership, "secret1"));
		} finally {
			LocalMethods.clear();
		}
	}
}
