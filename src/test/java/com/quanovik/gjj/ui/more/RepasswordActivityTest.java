/*
 * Robolectric tests of the change-password screen, with an ApiServer on a local port acting as the
 * proxy for all HTTP and HTTPS traffic. The tests expect it to keep accounts keyed by the
 * encrypted user id with a double-MD5 password hash, and to list in tunnels the hosts it was asked
 * to tunnel to. Each test opens the screen through the user dialog; submit fills the form and
 * waits for the reply toast.
 */
package com.quanovik.gjj.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.hxyd.zqgjj.R;

import apistub.ApiServer;

import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Change of login password, from the user dialog, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepasswordActivityTest {
	private ApiServer server;
	private RepasswordActivity screen;
	private GjjApplication app;

	/**
	 * Hashes the password the way the server's entries expect: MD5 of the bytes, then MD5 again of
	 * that 32-character hex text.
	 */
	private static String hash(String password) {
		return EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(password.getBytes()).getBytes());
	}

	@Before
	public void openScreen() throws Exception {
		// Port 0 asks for any free port; port() gives the one actually used.
		server = new ApiServer(0);
		// Makes HttpsURLConnection use the server's TLS context, so the app's HTTPS requests
		// complete against it.
		HttpsURLConnection.setDefaultSSLSocketFactory(ApiServer.tls.getSocketFactory());
		// A cleartext request goes to the same proxy, which closes it unanswered.
		for (String scheme : new String[] { "http", "https" }) {
			// The standard JVM proxy properties route both schemes through the server; HTTPS then
			// arrives there as a CONNECT request naming the target host and port.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
		}
		// Logs in as 310001 and opens entry 0, so the screen belongs to a logged-in user.
		screen = MoreActivityTest.fromUserDialog("310001", 0, RepasswordActivity.class);
		app = GjjApplication.getInstance();
		// Keyed by the encrypted user id, since that is the form the server matches on.
		server.accounts.put(app.getEncryptedUserId(), hash("old123"));
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so later tests in the same JVM do not go through a stopped proxy.
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	/** Fills the three fields, taps the button, and waits for the toast that answers. */
	private String submit(String oldPassword, String newPassword, String again) throws InterruptedException {
		((EditText) screen.findViewById(R.id.old_password)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.new_password)).setText(newPassword);
		((EditText) screen.findViewById(R.id.ok_new_password)).setText(again);
		screen.findViewById(R.id.btn_ok).performClick();
		// Polls at most 500 × 20 ms, about 10 s. The reply arrives on a Volley worker thread, and
		// its toast is posted to the main looper, which runs only when idled.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The wait ends once any toast has been shown in the test, so a second submit in one test
		// works only when its toast is shown at once, as for the local checks.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rightOldPasswordChangesIt() throws Exception {
		String oldUserId = app.getEncryptedUserId();
		assertEquals("修改成功！", submit("old123", "new456", "new456"));
		// The new hash is stored under the old key, and the app then logs the user out, as the
		// user id now decrypts to "".
		assertEquals(hash("new456"), server.accounts.get(oldUserId));
		assertEquals("", app.aes.decrypt(app.getEncryptedUserId()));
		assertEquals("QTdy6OkoL7berGC0MQocxg==", app.getSurplusAccount());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void passwordsTravelOnlyOverTlsToTheHostInTheCode() throws Exception {
		submit("old123", "new456", "new456");
		// Exactly one CONNECT tunnel, to port 443 of the host the app calls, may appear.
		assertEquals(Collections.singletonList("www.12329app.cn:443"), server.tunnels);
	}

	@Test
	public void wrongOldPasswordShowsTheServersMessage() throws Exception {
		assertEquals("原密码错误！", submit("bad", "new456", "new456"));
		// A rejected change leaves both the server's hash and the login as they were.
		assertEquals(hash("old123"), server.accounts.get(app.getEncryptedUserId()));
		assertEquals("310001", app.aes.decrypt(app.getEncryptedUserId()));
	}

	@Test
	public void emptyOldPasswordAndDifferentNewPasswordsAreRefused() throws Exception {
		assertEquals("请输入原密码！", submit("", "new456", "new456"));
		assertEquals("两次新密码输入不一致！", submit("old123", "new456", "new789"));
		assertEquals(hash("old123"), server.accounts.get(app.getEncryptedUserId()));
	}

	@Test
	public void unreachableServerTimesOut() throws Exception {
		// With the proxy stopped, the request cannot connect and the screen must report a timeout.
		server.stop();
		assertEquals("网络请求超时！", submit("old123", "new456", "new456"));
	}

	@Test
	public void noNetworkStopsAtTheChecker() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionChecker refuse with its toast, so no request is
		// sent.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals("网络不可用，请检查网络设置！", submit("old123", "new456", "new456"));
		// Waits and idles again, then expects still just one toast, so no server reply followed.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(hash("old123"), server.accounts.get(app.getEncryptedUserId()));
	}
}
