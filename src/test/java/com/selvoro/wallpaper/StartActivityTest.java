/*
 * Runs StartActivity under Robolectric and checks where each of its exits leads. On opening it
 * starts Pread for result, then opens AppList once that result returns. The Facebook button opens
 * a web link carrying the user parameters, and the logo or Back leads on to MainActivity. Each
 * test gets a fresh activity from the field initializers.
 */
package com.selvoro.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvoro.marketing.AppList;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.UserInfos;
import com.selvoro.wallpaper.funhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
	private final ShadowActivity shadow = shadowOf(activity);

	@Test
	public void openWaitsForPreadThenShowsAppList() {
		// Pread is started for result with request code 1.
		IntentForResult pread = shadow.getNextStartedActivityForResult();
		assertEquals(Pread.class.getName(), pread.intent.getComponent().getClassName());
		assertEquals(1, pread.requestCode);
		// Pread finishes in onCreate; its result code is fed back to StartActivity, which only
		// then opens AppList with CallBy "FirstAd".
		Pread started = Robolectric.buildActivity(Pread.class, pread.intent).setup().get();
		assertTrue(started.isFinishing());
		shadow.receiveResult(pread.intent, shadowOf(started).getResultCode(), null);
		Intent appList = shadow.getNextStartedActivity();
		assertEquals(AppList.class.getName(), appList.getComponent().getClassName());
		assertEquals("FirstAd", appList.getStringExtra("CallBy"));
	}

	@Test
	public void facebookOpensRedirectWithUserParams() {
		activity.findViewById(R.id.ImageViewFacebook).performClick();
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://social.example/android/ad/facebook/redirect.pl?"+UserInfos.UserParams(activity), intent.getDataString());
	}

	@Test
	public void logoAndBackGoOnToMainActivity() {
		activity.findViewById(R.id.ImageViewStartLogo).performClick();
		StartActivity other = Robolectric.buildActivity(StartActivity.class).setup().get();
		other.onBackPressed();
		for (StartActivity start : new StartActivity[] {activity, other}) {
			// peek leaves the intent queued, so the last line can still take the logo's intent.
			assertEquals(MainActivity.class.getName(), shadowOf(start).peekNextStartedActivity().getComponent().getClassName());
			assertTrue(start.isFinishing());
		}
		// Building MainActivity from that intent shows it really launches and sets up without
		// error.
		Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

}
