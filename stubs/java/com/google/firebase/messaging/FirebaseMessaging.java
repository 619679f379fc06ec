// Stand-in for Firebase Cloud Messaging (a push service that can't be had here): hands out one registration token per process, so that the app registers its device with its server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

	private static FirebaseMessaging instance;

	private final String token = "standin-" + UUID.randomUUID();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public Task<String> getToken() {
		return Tasks.forResult(token);
	}
}
