/*
 * Drives the More screen and the screens it opens with Robolectric. tapRow clicks a row by its
 * bean id, next builds whatever screen that click asked to start, and fromUserDialog chains login,
 * the user dialog and one of its entries. RepasswordActivityTest and ReuserActivityTest reuse
 * these helpers.
 */
package com.quanovik.gjj.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.StartTest;
import com.quanovik.gjj.bean.more.MorelistBean;
import com.hxyd.zqgjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/** Taps the More row with the given id, as a user does. */
	static void tapRow(Activity more, String id) {
		// Idles first so the list is filled before it is searched.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) more.findViewById(R.id.lv_more_list);
		// Walks getCount rather than visible children, so rows off screen are found too; positions
		// whose item is not a MorelistBean are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof MorelistBean && ((MorelistBean) item).getId().equals(id)) {
				// With a null view this still goes through the list's OnItemClickListener, so the
				// screen's own click handler runs.
				list.performItemClick(null, i, 0);
				return;
			}
		}
		fail("no row " + id);
	}

	/** Creates the screen that the last startActivity of from asked for, which must be expected. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start;
		// if nothing was started, the result is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Passes the same intent on, so extras such as title reach the new screen's onCreate.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Logs in as userId, then opens one of the user dialog's entries from the More screen. */
	static <T extends Activity> T fromUserDialog(String userId, int which, Class<T> expected) {
		GjjApplication.getInstance().setUserId(userId);
		// The user id is set before the More screen is built, so row 001 opens the user dialog
		// instead of the login screen.
		Activity more = Robolectric.buildActivity(MoreActivity_old.class).setup().get();
		tapRow(more, "001");
		// Lets the dialog fragment's transaction run, so the dialog exists before
		// getLatestAlertDialog.
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return next(more, expected);
	}

	@Test
	public void rowsOpenTheirScreensWithTheRowTitle() {
		Activity more = Robolectric.buildActivity(MoreActivity_old.class).setup().get();
		Object[][] rows = { { "002", MessagesetActivity.class, "消息设置" }, { "003", ShakeActivity.class, "摇一摇" },
				{ "004", WeiboActivity.class, "新浪微博" }, { "005", WeiboActivity.class, "腾讯微博" },
				{ "006", SuggestionActivity.class, "意见反馈" }, { "007", VersionActivity.class, "版本更新" } };
		for (Object[] row : rows) {
			tapRow(more, (String) row[0]);
			// One More screen can be reused for every row because next consumes each started
			// intent in turn.
			SherlockActivity screen = next(more, (Class<? extends SherlockActivity>) row[1]);
			// The title comes from the row through the title extra, so 004 and 005 both open
			// WeiboActivity yet show different titles.
			assertEquals(row[2], screen.getSupportActionBar().getTitle());
		}
	}

	@Test
	public void loginStoresTheAccountAndTheListShowsIt() {
		ActivityController<MoreActivity_old> controller = Robolectric.buildActivity(MoreActivity_old.class).setup();
		tapRow(controller.get(), "001");
		LoginActivity login = next(controller.get(), LoginActivity.class);
		((EditText) login.findViewById(R.id.account)).setText("310001");
		login.findViewById(R.id.btn_ok).performClick();

		assertTrue(login.isFinishing());
		// Pausing and resuming makes the More screen read the account again; the first row then
		// shows 310001 in place of 登录.
		controller.pause().resume();
		assertEquals("310001", StartTest.shownRows(controller.get()).get(0));
	}

	@Test
	public void loginRefusesAnEmptyAccount() {
		Activity more = Robolectric.buildActivity(MoreActivity_old.class).setup().get();
		tapRow(more, "001");
		LoginActivity login = next(more, LoginActivity.class);
		login.findViewById(R.id.btn_ok).performClick();

		assertEquals("请输入公积金账号！", ShadowToast.getTextOfLatestToast());
		// The refused login leaves the screen open and the stored user id still decrypting to "".
		assertFalse(login.isFinishing());
		assertEquals("", GjjApplication.getInstance().aes.decrypt(GjjApplication.getInstance().getEncryptedUserId()));
	}

	@Test
	public void userDialogOpensPasswordAndMobileScreens() {
		fromUserDialog("310001", 0, RepasswordActivity.class);
		// Each call builds a new More screen, so the second entry does not depend on the first.
		fromUserDialog("310001", 1, ReuserActivity.class);
	}

	@Test
	public void upArrowClosesEveryScreen() {
		// Each screen gets a title extra, so the ones that read it show the up arrow; clicking
		// android.R.id.home must finish every one.
		Class<?>[] screens = { MoreActivity_old.class, LoginActivity.class, MessagesetActivity.class,
				ShakeActivity.class, WeiboActivity.class, SuggestionActivity.class, VersionActivity.class,
				RepasswordActivity.class, ReuserActivity.class, ReuserValidateActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
					new Intent().putExtra("title", "t")).setup().get();
			shadowOf(activity).clickMenuItem(android.R.id.home);
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}
}
