package com.jalladex.androidutils.app.controller;

import android.app.Activity;
import android.app.Service;

/**
 * A service that the app's main activity binds to and attaches itself to, one activity at a time.
 */
public abstract class AbstractMainService<A extends Activity> extends Service {

	/**
	 * The attached activity, or null when none is attached.
	 */
	public abstract A getMainActivity();

	/**
	 * The attached activity unless it is finishing, else null.
	 */
	public A getActiveActivity() {
		final A activity = getMainActivity();
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		return activity;
	}
}
