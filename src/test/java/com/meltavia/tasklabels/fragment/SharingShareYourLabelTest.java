package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.Members.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Members.Result;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The label's owner adds a member by name on ShareYourLabelFragment (the membership server
 * checks the name) and saves with a memo; the label is then shared with that member. The same
 * through the owner's Facebook friends.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingShareYourLabelTest {

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		register("bob01", "secret2", "bob@example.com");
		register("alice01", "secret1", "alice@example.com");
		Result login = new Result();
		((GBTasklabelMemberShip) PlatformManager.getMembershipInstance()).login(login, 0, "alice01", "secret1");
		assertEquals("success", login.outcome);

		AppStart.firstStartDatabase();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** alice's label, the current one as when her label page is open. */
	private static Label newLabel() {
		Label label = Members.newLabel("Trip", "alice01");
		DataManager.getInstance().setCurLabel(label);
		return label;
	}

	@Test
	public void ownerSharesTheLabelWithAMemberAndAMemo() throws Exception {
		DataManager dm = DataManager.getInstance();
		Label label = newLabel();

		// LabelDetailFragment's avatars open the page (phone: ALONE, in EmptyActivityPhone)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", ShareYourLabelFragment.class.getName());
		final EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) activity.findViewById(R.id.etUserName)).setText("bob01");
		activity.findViewById(R.id.ivAddUser).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lvUser);
		// the name is checked with the membership server on a worker thread; the row follows on the main thread
		idleUntil(() -> list.getAdapter().getCount() > 1);

		activity.findViewById(R.string.pub_btn_nor_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InputMemoDialog memo = (InputMemoDialog) activity.getSupportFragmentManager()
				.findFragmentByTag(InputMemoDialog.class.getName());
		((EditText) memo.getView().findViewById(R.id.memoInput)).setText("see you");
		memo.getView().findViewById(R.id.shareLabelBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<ShareUser> users = dm.getShareUsersByLabel(label, false);
		assertEquals(1, users.size());
		assertEquals("bob01", users.get(0).getShareUserId());
		List<ContentValues> shares = DatabaseOperate.getInstance(RuntimeEnvironment.getApplication(), "todo.db")
				.getValuesList("select share_memo, mode from share_label where to_user_id = 'bob01'");
		assertEquals(1, shares.size());
		assertEquals("see you", shares.get(0).getAsString("share_memo"));
	}

	/** Unchecking the only member the label is shared with and saving takes the share back. */
	@Test
	public void ownerUnchecksTheMemberAndTheShareIsDeleted() throws Exception {
		Label label = newLabel();
		ShareUser bob = new ShareUser();
		bob.setShareUserId("bob01");
		bob.setMapLabelDynamic(true);
		assertTrue(DataManager.getInstance().shareLabelToUsers(label, new ArrayList<ShareUser>(Collections.singletonList(bob)), ""));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", ShareYourLabelFragment.class.getName());
		EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.lvUser);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		activity.findViewById(R.string.pub_btn_nor_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, DatabaseOperate.getInstance(RuntimeEnvironment.getApplication(), "todo.db")
				.getValuesList("select * from share_label where to_user_id = 'bob01' and is_deleted = 0").size());
	}

	/**
	 * Facebook's Graph service as a local stand-in: the JVM's proxy selector sends graph.facebook.com
	 * to a loopback proxy, which opens the tunnel itself and answers every request with these friends,
	 * over TLS with a certificate made for the run, which this JVM trusts meanwhile.
	 */
	private static ServerSocket graph(String friends) throws Exception {
		File file = File.createTempFile("graph", ".p12");
		file.delete();
		char[] pass = "secret".toCharArray();
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				file.getPath(), "-storepass", "secret", "-alias", "graph", "-keyalg", "RSA", "-dname",
				"CN=graph.facebook.com", "-ext", "SAN=dns:graph.facebook.com", "-validity", "2").inheritIO().start().waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		}
		file.delete();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList("graph.facebook.com".equals(uri.getHost())
						? new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()) : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		Thread thread = new Thread(() -> {
			while (!proxy.isClosed()) {
				try (Socket socket = proxy.accept()) {
					head(socket.getInputStream());
					socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
					SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(socket, "localhost", socket.getPort(), false);
					tunnel.setUseClientMode(false);
					head(tunnel.getInputStream());
					byte[] body = friends.getBytes("UTF-8");
					tunnel.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
							+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
					tunnel.getOutputStream().write(body);
					tunnel.close();
				} catch (IOException e) {
					// closed at the test's end, or a request given up
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return proxy;
	}

	/** Reads a request's head, up to its empty line. */
	private static void head(InputStream in) throws IOException {
		for (int c, last = 0, run = 0; run < 4 && (c = in.read()) >= 0; last = c) {
			run = c == '\r' || c == '\n' && last == '\r' ? run + 1 : 0;
		}
	}

	/**
	 * Alice, logged in with Facebook, opens "choose friend" on the share page; her Facebook
	 * friends are listed, she picks the one who is a member and saves: the label is shared with
	 * that member.
	 */
	@Test
	public void ownerSharesTheLabelWithAFacebookFriendWhoIsAMember() throws Exception {
		// carol.c is the member linked to Facebook user 100003 (whose token the stand-in takes as the id)
		((GBMemberShip) PlatformManager.getMembershipInstance()).relationParty("carol.c", "carol@example.com", "100003",
				"GBFacebook_token", GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "MyToDo", new Result());
		// as ThirtyPartyLogin leaves a Facebook login; on a device every installed app is signed
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("00") };
		Preferences.getInstacne().setSuccessLoginType(GBPlatform.PLATFORM_TYPE.GetObject(1));
		FacebookSdk.sdkInitialize(app);
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "100001",
				null, null, null, null, null, null));
		ProxySelector proxies = ProxySelector.getDefault();
		SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
		ServerSocket graph = graph("{\"data\":[{\"id\":\"100004\",\"name\":\"Dave D\"},{\"id\":\"100003\",\"name\":\"Carol C\"}]}");
		try {
			DataManager dm = DataManager.getInstance();
			Label label = newLabel();
			Intent intent = new Intent(app, EmptyActivityPhone.class);
			intent.putExtra("FRAGMENT_NAME", ShareYourLabelFragment.class.getName());
			EmptyActivityPhone share = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			share.findViewById(R.id.tvChooseFriend).performClick();
			EmptyActivityPhone activity = Robolectric.buildActivity(EmptyActivityPhone.class,
					shadowOf(share).getNextStartedActivity()).setup().get();
			final ListView list = (ListView) activity.findViewById(R.id.lvUser);
			idleUntil(() -> list.getAdapter().getCount() > 2);

			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
			View save = activity.findViewById(R.string.pub_btn_nor_save);
			assertTrue(save.isClickable());
			save.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			InputMemoDialog memo = (InputMemoDialog) activity.getSupportFragmentManager()
					.findFragmentByTag(InputMemoDialog.class.getName());
			memo.getView().findViewById(R.id.shareLabelBtn).performClick();
			// the friends' member names are looked up on a worker thread
			idleUntil(() -> !dm.getShareUsersByLabel(label, false).isEmpty());

			List<ShareUser> users = dm.getShareUsersByLabel(label, false);
			assertEquals(1, users.size());
			assertEquals("carol.c", users.get(0).getShareUserId());
		} finally {
			AccessToken.setCurrentAccessToken(null);
			ProxySelector.setDefault(proxies);
			HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
			graph.close();
		}
	}
}
