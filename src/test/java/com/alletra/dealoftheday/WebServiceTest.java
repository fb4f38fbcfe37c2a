/*
 * Drives the app's splash, login, sign-up and forgot-password screens under Robolectric. Each test
 * starts an activity, types into its fields, clicks a button, then checks the alert, toast or next
 * started activity, the "CurrentUser" prefs and the requests the server recorded. The helpers
 * type, expectAlert, expectToast and expectTryLater wrap that type, click, wait and assert
 * pattern. Because type sets only the fields it is given, consecutive helper calls build one form
 * up field by field.
 */
package com.alletra.dealoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alletra.dealoftheday.utils.CommonUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start with a stored user, login, sign-up and forgot password, against the stub server. */
public class WebServiceTest extends AppTest {
	/**
	 * EMAIL is the address of the stored user with id "1"; NOT_FOUND is the reply both
	 * forgot-password paths give for an address the server does not know.
	 */
	private static final String EMAIL = "user@example.com", NOT_FOUND = "This Email ID is not found in our records.";

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Sets the fields given as id, text pairs; the others keep their text. */
	private static void type(View root, Object... fields) {
		// Fields alternate view id and text, so i steps by two; an odd count throws
		// ArrayIndexOutOfBoundsException when it reads the text for the last id.
		for (int i = 0; i < fields.length; i += 2)
			((EditText) root.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
	}

	/** Types, clicks button and expects this alert (then closes it). */
	private static void expectAlert(View root, int button, String alert, Object... fields) {
		type(root, fields);
		root.findViewById(button).performClick();
		// The click may answer on a worker thread, so the test polls for the alert rather than
		// reading it at once; the text is trimmed before it is compared.
		waitFor(() -> alertText() != null);
		assertEquals(alert, alertText().trim());
		// Closing the alert here leaves the screen ready for the next step's click.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** Types, clicks button and waits for this toast (an earlier toast with the same text does not count). */
	private static void expectToast(View root, int button, String toast, Object... fields) {
		type(root, fields);
		ShadowToast.reset();
		root.findViewById(button).performClick();
		waitFor(() -> toast.equals(toastText()));
	}

	private static SharedPreferences prefs() {
		// The app keeps its signed-in user in this file; the tests read its UserId, Contact and
		// City keys.
		return context().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
	}

	/** Starts SplashActivity for the stored user and lets its delay pass. */
	private static SplashActivity splash() {
		storeUser("1", "Asha Rao", EMAIL);
		SplashActivity splash = start(SplashActivity.class);
		// Advancing the main looper's clock by the splash delay runs the splash's delayed step at
		// once instead of waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DISPLAY_TIME));
		return splash;
	}

	@Test
	public void storedUserStartLoadsDealsAndOrdersThenOpensClub() {
		SplashActivity splash = splash();
		assertTrue(next(splash) instanceof GDClubActivity);
		assertTrue(splash.isFinishing());
		assertEquals(6, CommonUtils.productList.size());
		assertEquals("5002", CommonUtils.orderList.get(0).getOrderId());
		// The version check is expected exactly once, and the orders and version-info requests
		// carry the id "1" that splash() stored.
		assertEquals(1, server.requests("runningversion.php").size());
		assertEquals("1", server.requests("orders.php").get(0).get("user_id"));
		assertEquals("1", server.requests("versioninfo.php").get(0).get("user_id"));
	}

	@Test
	public void newerRunningVersionAsksToUpdateYesOpensStoreNoGoesOn() {
		// The test gives the server a running version newer than the app's, so the splash screen
		// shows the update dialog.
		server.setRunningVersion("1.5");
		SplashActivity splash = splash();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		// While the update dialog is open the deals have not been requested, so loading waits on
		// the user's choice.
		assertTrue(server.requests("products.php").isEmpty());

		// Yes is clicked first and No second on the same dialog, checking both buttons in one run.
		update.findViewById(R.id.btnYes).performClick();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(string(R.string.appurl), store.getDataString());

		update.findViewById(R.id.btnNo).performClick();
		assertFalse(update.isShowing());
		assertTrue(next(splash) instanceof GDClubActivity);
	}

	@Test
	public void storedUserStartOfflineShowsInternetAlert() {
		offline();
		SplashActivity splash = splash();
		// The alert is already showing right after the splash delay, without any wait.
		assertEquals(string(R.string.internet_valdation_txt), alertText());
		// Flushing the looper shows that no later step starts an activity or sends the version
		// request.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(server.requests("runningversion.php").isEmpty());
	}

	@Test
	public void loginChecksFieldsThenServerRepliesThenStoresUserAndOpensClub() {
		LoginActivity login = start(LoginActivity.class);
		View v = root(login);
		int user = R.id.userTxt, pass = R.id.passTxt, button = R.id.loginBtn;
		// With both fields empty the combined message comes first; each later call fills in one
		// more field, so the alerts show the order of the checks.
		expectAlert(v, button, string(R.string.user_password_valdation_txt));
		expectAlert(v, button, string(R.string.user_valdation_txt), pass, "secret1");
		expectAlert(v, button, "Please enter valid email Id", user, "user@example");
		expectAlert(v, button, string(R.string.password_valdation_txt), user, EMAIL, pass, "");
		// The user field still holds EMAIL from the line above, so only the password is wrong
		// here.
		expectToast(v, button, "Invalid Password!", pass, "wrong1");
		expectToast(v, button, "Invalid Email Id!", user, "nobody@example.com", pass, "secret1");
		type(v, user, EMAIL, pass, "secret1");
		login.findViewById(button).performClick();

		assertTrue(next(login) instanceof GDClubActivity);
		assertTrue(login.isFinishing());
		assertEquals("1", prefs().getString("UserId", null));
		assertEquals("9876543210", prefs().getString("Contact", null));
		assertEquals("Pune", prefs().getString("City", null));
		assertEquals(6, CommonUtils.productList.size());
		assertEquals(2, CommonUtils.orderList.size());

		LoginActivity again = start(LoginActivity.class);
		// The first back press only warns and the second leaves for the home screen, so the test
		// checks both presses.
		again.onBackPressed();
		assertEquals("Press Back again to exit!", toastText());
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** Clicks button; the server's failure closes the progress dialog and asks to try later, on this screen. */
	private static void expectTryLater(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// The progress dialog is captured right after the click, before the failure arrives, so
		// the test can later confirm the failure closed it.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> alertText() != null);
		assertEquals("Please try later", alertText());
		assertFalse(progress.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	@Test
	public void loginWithoutAnAnswerOrWithoutDealsAsksToTryLater() {
		LoginActivity login = start(LoginActivity.class);
		type(root(login), R.id.userTxt, EMAIL, R.id.passTxt, "secret1");
		server.fail("login.php");
		expectTryLater(login, R.id.loginBtn);
		// A failed login stops before the deals are requested.
		assertTrue(server.requests("products.php").isEmpty());

		server.reset();
		server.fail("products.php");
		expectTryLater(login, R.id.loginBtn);
		// The deals request failed, yet UserId is set, so the login reply is stored before the
		// deals load.
		assertEquals("1", prefs().getString("UserId", null));
	}

	@Test
	public void signUpWithoutAnAnswerOrOfflineInItsWorkerTellsTheUser() throws Exception {
		ActivitySignup signUp = start(ActivitySignup.class);
		type(root(signUp), R.id.nameEdit, "Nina Shah", R.id.phoneEdit, "9988776655", R.id.emailEdit,
				"nina@example.com", R.id.passEdit, "nina12", R.id.cPassEdit, "nina12");
		server.fail("signup.php");
		expectTryLater(signUp, R.id.submitBtn);
		assertFalse(prefs().contains("UserId"));

		// the network drops after the click's check, before the worker's own
		offline();
		// Calling the private signUpData through reflection skips the click handler's connectivity
		// check and reaches the worker's own offline branch.
		java.lang.reflect.Method worker = ActivitySignup.class.getDeclaredMethod("signUpData");
		worker.setAccessible(true);
		worker.invoke(signUp);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> alertText() != null);
		assertEquals(string(R.string.internet_valdation_txt), alertText());
		assertFalse(progress.isShowing());
	}

	@Test
	public void signUpChecksFieldsRefusesTakenEmailCreatesNewUserAndCancelReturnsToLogin() {
		ActivitySignup signUp = start(ActivitySignup.class);
		View v = root(signUp);
		int button = R.id.submitBtn;
		expectAlert(v, button, string(R.string.user_valdation_txt1));
		expectAlert(v, button, string(R.string.user_valdation_txt2), R.id.nameEdit, "Nina Shah");
		expectAlert(v, button, string(R.string.user_valdation_txt11), R.id.phoneEdit, "98765");
		expectAlert(v, button, string(R.string.user_valdation_txt), R.id.phoneEdit, "9988776655");
		expectAlert(v, button, "Please enter valid Email ID", R.id.emailEdit, "nina@");
		// EMAIL belongs to the existing user, but that is only known to the server, so this alert
		// is about a later field.
		expectAlert(v, button, string(R.string.user_valdation_txt8), R.id.emailEdit, EMAIL);
		expectAlert(v, button, string(R.string.user_valdation_txt9), R.id.passEdit, "nina12");
		expectAlert(v, button, string(R.string.user_valdation_txt10), R.id.cPassEdit, "nina13");
		// Every field is valid now, so the request reaches the server, which refuses the taken
		// address, and the screen stays open.
		expectToast(v, button, "This Email ID is already registered.", R.id.cPassEdit, "nina12");
		assertFalse(signUp.isFinishing());

		type(v, R.id.emailEdit, "nina@example.com");
		signUp.findViewById(button).performClick();
		assertTrue(next(signUp) instanceof GDClubActivity);
		String id = server.user("nina@example.com").get("user_id");
		// The new user gets an id other than "1", which belongs to the user with EMAIL.
		assertTrue(Integer.parseInt(id) > 1);
		assertEquals(id, prefs().getString("UserId", null));
		assertEquals("9988776655", prefs().getString("Contact", null));
		assertEquals("nina12", server.user("nina@example.com").get("password"));

		ActivitySignup other = start(ActivitySignup.class);
		other.findViewById(R.id.cancelBtn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		assertTrue(other.isFinishing());
	}

	@Test
	public void forgotPasswordDialogAndScreenSendKnownEmailAndRefuseOthers() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.forgotBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View d = dialog.getWindow().getDecorView();
		int email = R.id.edt_emailAddress, send = R.id.btn_Send;
		// An address of only spaces counts as invalid and sends no request.
		expectAlert(d, send, "Please enter valid email Id", email, "  ");
		expectAlert(d, send, NOT_FOUND, email, "nobody@example.com");
		expectToast(d, send, "Your password has been sent to " + EMAIL, email, EMAIL);
		// A successful send clears the dialog's email field.
		assertEquals("", ((EditText) d.findViewById(email)).getText().toString());
		d.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());

		ForgotPassword screen = start(ForgotPassword.class);
		View v = root(screen);
		expectAlert(v, send, "Please enter valid email Id");
		expectAlert(v, send, NOT_FOUND, email, "nobody@example.com");
		assertFalse(screen.isFinishing());
		expectToast(v, send, "Your password has been sent to " + EMAIL, email, EMAIL);
		assertTrue(screen.isFinishing());
		// Four requests: the unknown and the known address from the dialog, then the same two from
		// the screen; the blank and empty attempts send nothing.
		assertEquals(4, server.requests("forgotpassword.php").size());
	}
}
