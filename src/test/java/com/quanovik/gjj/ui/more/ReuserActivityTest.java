/*
 * Tests the change-of-mobile flow. ReuserActivity shows the logged-in account, refuses an empty or
 * short number, and passes a valid one to ReuserValidateActivity, whose ok stores it so that a new
 * ReuserActivity shows it. isEmail is checked on its own.
 */
package com.quanovik.gjj.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.hxyd.zqgjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change of registered mobile, from the user dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReuserActivityTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void newMobileIsConfirmedAndStored() {
		ReuserActivity reuser = MoreActivityTest.fromUserDialog("310001", 1, ReuserActivity.class);
		assertEquals("310001", text(reuser, R.id.username));
		((EditText) reuser.findViewById(R.id.mobile)).setText("13800138000");
		reuser.findViewById(R.id.btn_ok).performClick();

		ReuserValidateActivity validate = MoreActivityTest.next(reuser, ReuserValidateActivity.class);
		assertEquals("13800138000", text(validate, R.id.mobile));
		validate.findViewById(R.id.btn_ok).performClick();

		assertTrue(validate.isFinishing());
		assertTrue(reuser.isFinishing());
		// A newly built ReuserActivity reads the stored number, so the value must have been saved
		// and not just kept in the old screen.
		ReuserActivity again = Robolectric.buildActivity(ReuserActivity.class).setup().get();
		assertEquals("13800138000", text(again, R.id.mobile));
	}

	@Test
	public void emptyOrShortMobileIsRefused() {
		// Built directly, without logging in; the refusals happen before any screen is started.
		ReuserActivity reuser = Robolectric.buildActivity(ReuserActivity.class).setup().get();
		// Ten digits is too short, while the 11-digit 13800138000 is accepted in the test above.
		String[][] cases = { { "", "请输入手机号码！" }, { "1380013800", "请输入正确手机号码！" } };
		for (String[] refused : cases) {
			((EditText) reuser.findViewById(R.id.mobile)).setText(refused[0]);
			reuser.findViewById(R.id.btn_ok).performClick();
			assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
			// null means no confirmation screen was started for the refused number.
			assertNull(shadowOf(reuser).getNextStartedActivity());
		}
	}

	@Test
	public void isEmailWantsADotAfterTheAt() {
		assertTrue(ReuserActivity.isEmail("a.b@c.cn"));
		// Without a dot after the @, the address is refused even though it has a dot before it.
		assertFalse(ReuserActivity.isEmail("a.b@ccn"));
	}
}
