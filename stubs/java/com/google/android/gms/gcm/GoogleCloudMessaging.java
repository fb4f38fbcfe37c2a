/*
 * Stand-in for Google Play services' GoogleCloudMessaging (push messages through Google's servers). Here register
 * gives one registration id per install, made on first use and kept in the app's private prefs
 * "com.google.android.gms"; getMessageType reads a received push, which is the broadcast
 * com.google.android.c2dm.intent.RECEIVE with the message's extras (type in extra "message_type", a plain message
 * when absent).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String register(String... senderIds) throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms", Context.MODE_PRIVATE);
			String id = prefs.getString("gcm.registration_id", null);
			if (id == null) {
				id = "gcm-" + UUID.randomUUID();
				prefs.edit().putString("gcm.registration_id", id).commit();
			}
			return id;
		}
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
