/*
 * Covers sign-in through LoginActivity and ActivitySignup against the stub server. addAccount puts
 * a device account of a given type on the AccountManager with its display name in user data; the
 * Facebook path picks it up directly, while the Google path goes through the account chooser,
 * whose result chooseGoogleAccount feeds back. assertSignedUp checks that the club opened, that
 * the last signup.php request carried the expected fields and GCM id, and that the stored UserId
 * is the server's id for that email. With a cancelled choice, no account or a failed request, the
 * login screen stays; only the failed request shows a retry alert.
 */
package com.alletra.dealoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Facebook and Google+ sign-in through the device's accounts; the GCM id on the user calls. */
public class SignInTest extends AppTest {

	/** An installed app is signed; LoginActivity logs its key hash (Robolectric installs it unsigned). */
	private static void addAccount(String email, String type, String name) {
		AccountManager accounts = AccountManager.get(context());
		Account account = new Account(email, type);
		shadowOf(accounts).addAccount(account);
		// The sign-up's name comes from this "name" user data, not from the account's email.
		accounts.setUserData(account, "name", name);
	}

	private static Map<String, String> lastRequest(String page) {
		List<Map<String, String>> requests = server.requests(page);
		// Takes the newest request to the page; it throws if the page was never called.
		return requests.get(requests.size() - 1);
	}

	private static String registrationId() throws Exception {
		// The tests compare this id with what each request sent, so they hold only if register
		// returns the same id on every call.
		return GoogleCloudMessaging.getInstance(context()).register("sender");
	}

	private static void assertSignedUp(Activity login, String source, String email, String name, String password)
			throws Exception {
		assertTrue(next(login) instanceof GDClubActivity);
		Map<String, String> signUp = lastRequest("signup.php");
		assertEquals(source, signUp.get("source"));
		assertEquals(email, signUp.get("email"));
		assertEquals(name, signUp.get("name"));
		assertEquals(password, signUp.get("password"));
		assertEquals(registrationId(), signUp.get("gcm_id"));
		// The UserId stored under CurrentUser must be the id the server gave that email.
		assertEquals(server.user(email).get("user_id"), context().getSharedPreferences("CurrentUser",
				Context.MODE_PRIVATE).getString("UserId", null));
	}

	@Test
	public void facebookAccountSignsUpAndOpensClub() throws Exception {
		addAccount("ravi@example.com", "com.facebook.auth.login", "Ravi Kumar");
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.facebookTxt).performClick();
		assertSignedUp(login, "facebook", "ravi@example.com", "Ravi Kumar", "FB_LOGIN");
	}

	@Test
	public void facebookSignUpWithoutAnAnswerAsksToTryLater() {
		addAccount("ravi@example.com", "com.facebook.auth.login", "Ravi Kumar");
		server.fail("signup.php");
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.facebookTxt).performClick();
		waitFor(() -> alertText() != null);
		assertEquals("Please try later", alertText());
		// The first dialog shown is the sign-up progress; the failure must dismiss it as well as
		// show the alert.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void facebookWithoutAccountStaysOnLogin() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.facebookTxt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(server.requests("signup.php").isEmpty());
		assertFalse(login.isFinishing());
	}

	/** Taps googleTxt and answers the account choice it starts. */
	private static LoginActivity chooseGoogleAccount(int result, Intent data) {
		addAccount("meena@gmail.com", "com.google", "Meena Iyer");
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.googleTxt).performClick();
		Intent choice = shadowOf(login).getNextStartedActivity();
		// Only the components are compared, since the chooser intent's extras may differ from this
		// freshly built one.
		assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, null, null,
				null, null).getComponent(), choice.getComponent());
		// Delivers the chooser's result to the login screen as though the user had picked an
		// account or cancelled.
		shadowOf(login).receiveResult(choice, result, data);
		return login;
	}

	@Test
	public void googleAccountChosenSignsUpAndOpensClub() throws Exception {
		LoginActivity login = chooseGoogleAccount(Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "meena@gmail.com"));
		assertSignedUp(login, "google", "meena@gmail.com", "Meena Iyer", "GPLUS_LOGIN");
	}

	@Test
	public void googleChoiceCancelledStaysOnLogin() {
		LoginActivity login = chooseGoogleAccount(Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(server.requests("signup.php").isEmpty());
		assertFalse(login.isFinishing());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void gcmIdReachesServerWithSignUpLogoutAndLogin() throws Exception {
		ActivitySignup signUp = start(ActivitySignup.class);
		type(signUp, R.id.nameEdit, "Mira Das");
		type(signUp, R.id.phoneEdit, "9123456780");
		type(signUp, R.id.emailEdit, "mira@example.com");
		type(signUp, R.id.passEdit, "pass12");
		type(signUp, R.id.cPassEdit, "pass12");
		signUp.findViewById(R.id.submitBtn).performClick();
		GDClubActivity club = (GDClubActivity) next(signUp);
		ListView drawer = (ListView) club.findViewById(R.id.list_slidermenu);
		// Drawer position 8 logs out, posting logout.php and ending in Exit; the wait on a
		// condition that never holds keeps the block from ending before that Exit surfaces.
		assertThrows(Exit.class, () -> {
			drawer.performItemClick(null, 8, 8);
			waitFor(() -> false);
		});

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.userTxt, "mira@example.com");
		type(login, R.id.passTxt, "pass12");
		login.findViewById(R.id.loginBtn).performClick();
		next(login);

		// The same registration id must reach all three pages, so the server can link the device
		// through sign-up, logout and login.
		String id = registrationId();
		assertEquals(id, lastRequest("signup.php").get("gcm_id"));
		assertEquals(id, lastRequest("logout.php").get("gcm_id"));
		assertEquals(id, lastRequest("login.php").get("gcm_id"));
	}
}
