/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner (Graph API requests on a worker thread). Here only the
 * "me" request of an authorized session is answered, from the device's Facebook account: {"id", "name", "email"}
 * with the id and name from the account's user data "id" and "name" and the account name as e-mail. The listener is
 * called on the request's own thread; anything else answers onFacebookError.
 */
package com.facebook.android;

import android.accounts.AccountManager;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (!facebook.isSessionValid() || !"me".equals(graphPath)) {
					listener.onFacebookError(new FacebookError("No answer for " + graphPath), null);
					return;
				}
				AccountManager accounts = AccountManager.get(facebook.context);
				try {
					JSONObject me = new JSONObject();
					me.put("id", accounts.getUserData(facebook.account, "id"));
					me.put("name", accounts.getUserData(facebook.account, "name"));
					me.put("email", facebook.account.name);
					listener.onComplete(me.toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
