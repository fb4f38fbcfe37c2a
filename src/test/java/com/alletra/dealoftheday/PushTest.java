/*
 * Checks push handling from delivery to tap. push() builds the RECEIVE intent with every extra,
 * varying only specialdeal and the image URL, and posted() reads back the notification under
 * GCMNotificationIntentService.NOTIFICATION_ID. The first test broadcasts the intent and runs the
 * service the receiver starts; the other two call onMessage directly. specialdeal "1" gives call
 * and SMS actions plus the picture, "2" a single browser action, and "0" with no image neither
 * actions nor picture.
 */
package com.alletra.dealoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push notifications (receiver, service, notification by "specialdeal") and BrowserActivity. */
public class PushTest extends AppTest {
	/**
	 * When given, this image becomes the notification's big picture.
	 */
	private static final String IMAGE = "http://www.merchant.example/images/deal.png";
	/**
	 * The page the browser action opens, and the one BrowserActivity must load.
	 */
	private static final String URL = "http://www.merchant.example/about.html";

	private static Intent push(String specialDeal, String image) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("upper_msg", "Deal of the day")
				.putExtra("below_msg", "Laptop at 21,990").putExtra("product_id", "202")
				.putExtra("notification_id", "77").putExtra("specialdeal", specialDeal).putExtra("img_name", image)
				.putExtra("url", URL).putExtra("phone_number", "9800000001").putExtra("sms_number", "9800000002")
				.putExtra("by", "BOOK 202");
	}

	private static Notification posted() {
		NotificationManager manager = (NotificationManager) context()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(GCMNotificationIntentService.NOTIFICATION_ID);
	}

	/** The service's message handling without the receiver and the 15 s wait in front of it. */
	private static Notification onMessage(Intent push) {
		Robolectric.buildIntentService(GCMNotificationIntentService.class).create().get().onMessage(push);
		return posted();
	}

	private static Intent intentOf(PendingIntent pending) {
		// Gives back the intent a PendingIntent wraps, so a test can see where a tap on the
		// notification or an action leads.
		return shadowOf(pending).getSavedIntent();
	}

	@Test
	public void pushPostsCallAndSmsDealWithPictureThatOpensSplashWithProduct() {
		context().sendBroadcast(push("1", IMAGE));
		// Idling delivers the broadcast to the receiver, which starts the service; the started
		// intent is then run here by hand.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();

		// The service reports the notification id back to notification.php before posting.
		assertEquals("77", server.requests("notification.php").get(0).get("notification_id"));
		Notification notification = posted();
		assertEquals("Deal of the day", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, notification.actions.length);
		assertEquals("Book via Call", notification.actions[0].title);
		assertEquals("tel:9800000001", intentOf(notification.actions[0].actionIntent).getDataString());
		assertEquals("Book via SMS", notification.actions[1].title);
		assertEquals("9800000002", intentOf(notification.actions[1].actionIntent).getStringExtra("address"));
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

		// A stored user must exist before the tap so that the splash screen goes on to load the
		// product instead of the login screen.
		storeUser("1", "Asha Rao", "user@example.com");
		Intent tap = intentOf(notification.contentIntent);
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, tap).setup();
		// Advancing the clock by the splash delay fires the hand-off that was posted when the
		// splash screen opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DISPLAY_TIME));
		waitFor(() -> !server.requests("products.php").isEmpty());
		// The product id from the push reaches products.php, so the app opens on that deal.
		assertEquals("202", server.requests("products.php").get(0).get("product_id"));
	}

	@Test
	public void plainDealWithoutImageHasNoActionsNorPicture() {
		// specialdeal "0" with an empty image name gives text only.
		Notification notification = onMessage(push("0", ""));
		assertEquals("Laptop at 21,990", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNull(notification.actions);
		assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
	}

	@Test
	public void browserDealActionOpensBrowserShowingUrl() {
		Notification notification = onMessage(push("2", ""));
		assertEquals(1, notification.actions.length);
		Intent browse = intentOf(notification.actions[0].actionIntent);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
		// The WebView is BrowserActivity's whole content view, so it is the first child of
		// android.R.id.content.
		WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(URL, shadowOf(page).getLastLoadedUrl());
	}
}
