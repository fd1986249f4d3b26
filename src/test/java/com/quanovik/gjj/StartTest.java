/*
 * Boots the app as the launcher does and checks the settings the Application stores on first
 * start. It then checks that the More screen lists seven rows with 登录 first, and saves a PNG of
 * the screen. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hxyd.zqgjj.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** The titles of the rows the More screen shows, headers left out. */
	public static List<String> shownRows(Activity more) {
		// Lets queued main-thread work, such as laying out the list, run first; otherwise the
		// ListView may have no children yet.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) more.findViewById(R.id.lv_more_list);
		List<String> rows = new ArrayList<String>();
		// Counts laid-out children only, so rows past the screen edge would be missed.
		// Non-TextView children, such as the spacer headers, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof TextView) {
				rows.add(((TextView) child).getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void startStoresDefaultsAndShowsTheMoreList() throws Exception {
		GjjApplication app = (GjjApplication) RuntimeEnvironment.getApplication();
		// The activity class comes from the manifest's launcher intent rather than a fixed class,
		// so changing the launcher screen changes what this test starts.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity more = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		// Defaults that the Application must have stored by the time the first screen is up.
		assertEquals("00075800", app.getCenterId());
		assertEquals("10", app.getUsertype());
		assertEquals("2", app.getDeviceType());
		// a null value is not stored, and reads back as ""
		assertEquals(Objects.toString(GjjApplication.ANDROID_ID, ""), app.getDeviceToken());
		assertEquals("1.0", app.getCurrenVersion());
		assertEquals("10", app.getChannel());
		// appid is stored encrypted: it must differ from YOUR_APP_ID and decrypt to it.
		assertNotEquals("YOUR_APP_ID", app.getAppid());
		assertEquals("YOUR_APP_ID", app.aes.decrypt(app.getAppid()));
		// No one has logged in on first start, so the stored user id decrypts to "".
		assertEquals("", app.aes.decrypt(app.getEncryptedUserId()));
		assertEquals("true", app.getIsfirst());
		// As with the device token, a null address reads back as "".
		assertEquals(Objects.toString(GjjApplication.getLocalIpAddress(), ""), app.getClientIp());
		assertTrue(app.getZxzxIsLogined() && app.getOtherIsLogined());

		List<String> rows = shownRows(more);
		System.out.println("More screen rows: " + rows);
		// Seven rows match the ids 001 to 007 that MoreActivityTest taps.
		assertEquals(7, rows.size());
		assertEquals("登录", rows.get(0));

		View screen = more.getWindow().getDecorView();
		// createBitmap throws if the decor view was never laid out and has zero width or height.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// FileOutputStream fails if the target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/more-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
