package com.alletra.dealoftheday;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alletra.dealoftheday.utils.CommonUtils;
import com.alletra.dealoftheday.uttility.AvenuesParams;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DealServer;

/**
 * Base of the app's tests: the stub server runs in-process and is reseeded before each test, the app's static state
 * starts clean, and System.exit throws {@link Exit} instead of ending the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static DealServer server;

	/** Thrown in place of the process exit that the app asks for. */
	public static class Exit extends SecurityException {
		public Exit(int status) {
			super("System.exit(" + status + ")");
		}
	}

	@BeforeClass
	public static void startServer() {
		server = DealServer.start();
	}

	@Before
	public void cleanState() {
		server.reset();
		CommonUtils.productList = null;
		CommonUtils.orderList = null;
		CommonUtils.loginvalue = 0;
		AvenuesParams.STATUS = "";
		GDClubActivity.sPreferences = null;
		AnalyticsApplication.mTracker = null;
		// An installed app is signed; LoginActivity logs its key hash
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
				.signatures = new Signature[] { new Signature("0a0b0c") };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and lets the app's own worker threads answer) until the condition holds, at most 20 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached in 20 s");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Stores the user as a login does, in prefs "CurrentUser". */
	protected static void storeUser(String userId, String name, String email) {
		context().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit().putString("UserId", userId)
				.putString("UserName", name).putString("Email", email).commit();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits until the activity starts another one, then builds and shows that one as the system would. */
	protected static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The message of the alert shown last, or null (a progress dialog is no alert). */
	protected static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null
				: shadowOf(dialog).getMessage().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String string(int id) {
		return context().getString(id);
	}

	protected static String toastText() {
		return ShadowToast.getTextOfLatestToast();
	}
}
