package app.prefs;

import android.content.Context;

import prefs.store.BooleanPreference;

/**
 * Values the app keeps on the device for itself, such as whether this device's push
 * registration is recorded by the server.
 */
public class LocalPreferences {

	private static LocalPreferences instance;

	private final BooleanPreference registered;

	private LocalPreferences(Context context) {
		registered = new BooleanPreference(context, "LocalPreferences", "pushRegistered", Boolean.FALSE);
	}

	/**
	 * One instance per process, bound to the application context.
	 */
	public static synchronized LocalPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new LocalPreferences(context.getApplicationContext());
		}
		return instance;
	}

	public void setRegistered(boolean value) {
		registered.setValue(value);
	}
}
