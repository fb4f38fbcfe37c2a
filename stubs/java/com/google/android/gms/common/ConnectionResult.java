/*
 * Stand-in for Google Play services' ConnectionResult: why GoogleApiClient.connect failed. Here the only failure is
 * SIGN_IN_REQUIRED, and its resolution is the device's account choice for "com.google" accounts: the account the user
 * picks (the choice's KEY_ACCOUNT_NAME) becomes the signed-in one, then the activity gets the choice's result in its
 * own onActivityResult, as it would from Play services' sign-in screen.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws SendIntentException {
		AccountChoice choice = new AccountChoice();
		activity.getFragmentManager().beginTransaction().add(choice, "gms-account-choice").commit();
		activity.getFragmentManager().executePendingTransactions();
		choice.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { GoogleApiClient.ACCOUNT_TYPE }, null, null, null, null), requestCode);
	}

	/** Asks for the account on the activity's behalf, keeps the choice, then hands the result on to the activity. */
	public static class AccountChoice extends Fragment {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Activity activity = getActivity();
			if (resultCode == Activity.RESULT_OK)
				GoogleApiClient.setChosenAccount(activity, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
			getFragmentManager().beginTransaction().remove(this).commit();
			try {
				Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
						Intent.class);
				result.setAccessible(true);
				result.invoke(activity, requestCode, resultCode, data);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
