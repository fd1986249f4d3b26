/*
 * Robolectric tests of the GjjApplication singleton. Stored settings must come back encrypted with
 * its aes helper, and the JSESSIONID cookie is taken from responses and put first in outgoing
 * Cookie headers. getPublicField must build a URL-encoded query, and created screens must join its
 * activity list.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quanovik.gjj.ui.more.MoreActivity_old;
import com.quanovik.gjj.ui.more.RepasswordActivity;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings, session cookie, query string and activity list of the Application as the app creates it. */
@RunWith(RobolectricTestRunner.class)
public class GjjApplicationTest {
	/**
	 * Fetched when each test instance is made; the tests expect no values left over from other
	 * tests, e.g. an empty password at the start.
	 */
	private final GjjApplication app = GjjApplication.getInstance();

	@Test
	public void encryptedValuesAreNotStoredAsPlainText() {
		// An unset password reads back as "", not null.
		assertEquals("", app.getPassword());
		app.setUserId("310001");
		app.setBuzType("5434");
		app.setPassword("pw 1");
		// Each getter here must return the encrypted form: it must differ from the plain text yet
		// decrypt to it. getPassword, by contrast, returns the plain value.
		String[][] storedAndPlain = { { app.getEncryptedUserId(), "310001" }, { app.getBuzType(), "5434" },
				{ app.getAppid(), "YOUR_APP_ID" }, { app.getAppkey(), "YOUR_APP_KEY" } };
		for (String[] value : storedAndPlain) {
			assertNotEquals(value[1], value[0]);
			assertEquals(value[1], app.aes.decrypt(value[0]));
		}
		assertEquals("pw 1", app.getPassword());
	}

	@Test
	public void sessionCookieIsKeptAndSentBeforeOtherCookies() {
		// Only the name=value part before the first ';' is kept; attributes such as Path are
		// dropped.
		app.checkSessionCookie(Collections.singletonMap("Set-Cookie", "JSESSIONID=abc123; Path=/"));
		assertEquals("JSESSIONID=abc123", app.getSessionCookie());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "a=1");
		app.addSessionCookie(headers);
		// The session cookie goes in front of the existing Cookie value, joined by "; ".
		assertEquals("JSESSIONID=abc123; a=1", headers.get("Cookie"));
	}

	@Test
	public void emptySessionCookieClearsTheSession() {
		app.checkSessionCookie(Collections.singletonMap("Set-Cookie", "JSESSIONID=abc123; Path=/"));
		// An empty JSESSIONID value resets the stored cookie to "" instead of keeping abc123.
		app.checkSessionCookie(Collections.singletonMap("Set-Cookie", "JSESSIONID=; Path=/"));
		assertEquals("", app.getSessionCookie());
	}

	@Test
	public void otherCookiesAreIgnoredAndNoSessionAddsNothing() {
		app.checkSessionCookie(Collections.singletonMap("Set-Cookie", "other=1; Path=/"));
		// A lowercase header name is not matched, and a cookie with another name is not taken, so
		// nothing is stored.
		app.checkSessionCookie(Collections.singletonMap("set-cookie", "JSESSIONID=abc123"));
		assertEquals("", app.getSessionCookie());
		Map<String, String> headers = new HashMap<String, String>();
		app.addSessionCookie(headers);
		// With no session, no Cookie entry is added at all, not even an empty one.
		assertTrue(headers.isEmpty());
	}

	@Test
	public void publicFieldEncodesEachValueAndTakesBuzTypeFromItsArgument() throws Exception {
		// The space and plus test the encoding: decoding gives back "a b+c" only if the plus went
		// out as %2B, because URLDecoder turns a bare + into a space.
		app.setChannel("a b+c");
		app.setBuzType("9999");
		// buzType is sent as the plain argument, not the stored 9999, while appid is sent in its
		// stored, encrypted form.
		String query = app.getPublicField("5434");
		assertTrue(query.startsWith("?"));
		Map<String, String> fields = new HashMap<String, String>();
		// Limit 2 splits on the first '=' only, so an '=' inside a value, as in Base64 padding,
		// stays in the value.
		for (String pair : query.substring(1).split("&")) {
			String[] nameValue = pair.split("=", 2);
			fields.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		assertEquals("a b+c", fields.get("channel"));
		assertEquals("5434", fields.get("buzType"));
		assertEquals(app.getAppid(), fields.get("appid"));
	}

	@Test
	public void screensRegisterForExit() throws Exception {
		Activity more = Robolectric.buildActivity(MoreActivity_old.class).setup().get();
		Activity repassword = Robolectric.buildActivity(RepasswordActivity.class).setup().get();
		// activityList is private, so it is read by reflection; renaming the field breaks this
		// test.
		Field field = GjjApplication.class.getDeclaredField("activityList");
		field.setAccessible(true);
		List<?> activities = (List<?>) field.get(app);
		assertTrue(activities.contains(more) && activities.contains(repassword));
	}
}
