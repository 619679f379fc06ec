package app.permissions;

import android.app.Activity;
import android.content.Context;

import app.format.UiUtils;
import app.resources2.R;

/**
 * Asks the user to accept a PermissionRequest in the app's own dialog. Once accepted, a request
 * (or any request with the same tag) is not asked again until clearRequests forgets it.
 */
public class PermissionRequester {

	private static final String PREFS = "PermissionRequests";

	private final Activity activity;

	public PermissionRequester(Activity activity) {
		this.activity = activity;
	}

	public void requestPermissions(final PermissionRequest request, final Runnable onAccepted, final Runnable onDeclined) {
		if (UiUtils.getPrefBoolean(activity, PREFS, request.key(), false)) {
			if (onAccepted != null) {
				onAccepted.run();
			}
			return;
		}
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity)
				.setTitle(request.titleResId)
				.setMessage(request.messageResId)
				.setPositiveText(R.string.core_permission_allow)
				.setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						UiUtils.setPrefBoolean(activity, PREFS, request.key(), true);
						if (onAccepted != null) {
							onAccepted.run();
						}
					}
				})
				.setCancelText(R.string.core_permission_not_now)
				.setCancelRunnable(onDeclined));
	}

	/**
	 * Forgets the acceptance of the requests with this tag, so they are asked again.
	 */
	public static void clearRequests(Context context, String tag) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(tag).apply();
	}
}
