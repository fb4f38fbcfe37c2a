/*
 * Checks SplashActivity's timed hand-off. With no stored user it shows the version label and, once
 * the main looper is advanced by SPLASH_DISPLAY_TIME, starts LoginActivity and finishes. If it is
 * destroyed before that delay runs out, it starts nothing.
 */
package com.alletra.dealoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTest {

	@Test
	public void splashShowsVersionThenOpensLoginWithoutStoredUser() {
		SplashActivity splash = start(SplashActivity.class);
		assertEquals("V.1.0", ((TextView) splash.findViewById(R.id.versionTxt)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DISPLAY_TIME));

		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftBeforeItsDelayOpensNothing() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Destroyed before the delay ends, so the hand-off that is due later must be dropped
		// rather than open the login screen.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DISPLAY_TIME));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
