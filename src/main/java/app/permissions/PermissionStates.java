package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import app.format.UiUtils;
import app.resources2.R;

/**
 * The runtime permissions of the main activity: whether each is granted, and the requests made
 * for them, whose answers come back through onRequestPermissionsResult.
 */
public class PermissionStates {

	public enum Permission {
		CALENDAR_PERMISSION(R.string.core_permission_calendar_message, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
		LOCATION_PERMISSION(R.string.core_permission_location_message, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
		PHONE_PERMISSION(R.string.core_permission_phone_message, Manifest.permission.CALL_PHONE),
		CAMERA_PERMISSION(R.string.core_permission_camera_message, Manifest.permission.CAMERA),
		/**
		 * No runtime permission before API 33: granted while the app's notifications are enabled,
		 * asked for in the app's notification settings.
		 */
		NOTIFICATIONS_PERMISSION(R.string.core_permission_notifications_message);

		/** The explanation shown before the system prompt when the app manages the request. */
		final int messageResId;
		final String[] manifestPermissions;

		Permission(int messageResId, String... manifestPermissions) {
			this.messageResId = messageResId;
			this.manifestPermissions = manifestPermissions;
		}
	}

	/** Request codes sent to the system are this base plus the permission's ordinal. */
	private static final int REQUEST_CODE_BASE = 700;

	private static final String PREFS = "PermissionStates";

	private final Activity activity;

	/** The pending request of each permission; a new request replaces the previous one. */
	private final Map<Permission, Runnable[]> pending = new HashMap<>();

	public PermissionStates(Activity activity) {
		this.activity = activity;
	}

	public static boolean hasPermission(Context context, Permission permission) {
		if (permission == Permission.NOTIFICATIONS_PERMISSION) {
			return NotificationManagerCompat.from(context).areNotificationsEnabled();
		}
		for (String manifestPermission : permission.manifestPermissions) {
			if (ContextCompat.checkSelfPermission(context, manifestPermission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean isGranted(Context context, Permission permission) {
		return hasPermission(context, permission);
	}

	public boolean hasPermission(Permission permission) {
		return hasPermission(activity, permission);
	}

	public boolean isGranted(Permission permission) {
		return hasPermission(activity, permission);
	}

	public void requestPermission(Permission permission, boolean prompt, boolean appManaged, Runnable onGranted) {
		requestPermission(permission, prompt, appManaged, onGranted, null);
	}

	/**
	 * A granted permission runs onGranted at once. Otherwise, with prompt false, the user is asked
	 * only if they never answered for this permission, and onDenied runs if they did. With
	 * appManaged true, the app explains the use first; declining that explanation runs onDenied.
	 */
	public void requestPermission(final Permission permission, boolean prompt, boolean appManaged, final Runnable onGranted, final Runnable onDenied) {
		if (hasPermission(permission)) {
			run(onGranted);
			return;
		}
		if (!prompt && wasAsked(permission)) {
			run(onDenied);
			return;
		}
		if (appManaged) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity)
					.setTitle(R.string.core_permission_title)
					.setMessage(permission.messageResId)
					.setPositiveText(R.string.core_permission_allow)
					.setPositiveRunnable(new Runnable() {
						@Override
						public void run() {
							askSystem(permission, onGranted, onDenied);
						}
					})
					.setCancelText(R.string.core_permission_not_now)
					.setCancelRunnable(onDenied));
		} else {
			askSystem(permission, onGranted, onDenied);
		}
	}

	private void askSystem(Permission permission, Runnable onGranted, Runnable onDenied) {
		UiUtils.setPrefBoolean(activity, PREFS, permission.name(), true);
		if (permission == Permission.NOTIFICATIONS_PERMISSION) {
			// Enabling them happens in the settings, whose answer never comes back here.
			Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
			activity.startActivity(intent);
			return;
		}
		synchronized (pending) {
			pending.put(permission, new Runnable[] { onGranted, onDenied });
		}
		ActivityCompat.requestPermissions(activity, permission.manifestPermissions, REQUEST_CODE_BASE + permission.ordinal());
	}

	private boolean wasAsked(Permission permission) {
		return UiUtils.getPrefBoolean(activity, PREFS, permission.name(), false);
	}

	/**
	 * Called by the activity with the system's answer. Returns false for request codes that are
	 * not this class's.
	 */
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		int index = requestCode - REQUEST_CODE_BASE;
		if (index < 0 || index >= Permission.values().length) {
			return false;
		}
		Permission permission = Permission.values()[index];
		Runnable[] callbacks;
		synchronized (pending) {
			callbacks = pending.remove(permission);
		}
		if (callbacks != null) {
			run(hasPermission(permission) ? callbacks[0] : callbacks[1]);
		}
		return true;
	}

	private static void run(Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}
}
