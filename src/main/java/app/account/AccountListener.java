package app.account;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Listener of the main activity: visibility of the app, login changes, the results of the pickers
 * it launched (activity results) and the images they produced (account events).
 */
public interface AccountListener {

	/**
	 * The result of a picker launched by the main activity. requestCode is the mode or code the
	 * picker was launched with; resultCode is 0 on success and non-zero when the picker was
	 * cancelled or its result could not be read; data is the picked image, when there is one.
	 */
	final class ActivityResult {
		public final int requestCode;
		public final int resultCode;
		public final Bitmap data;
		private final Uri resultUri;

		public ActivityResult(int requestCode, int resultCode, Bitmap data, Uri resultUri) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
			this.resultUri = resultUri;
		}

		/**
		 * The content picked (a photo file or a document), or null when nothing was picked.
		 */
		public Uri getResultUri() {
			return resultUri;
		}
	}

	/**
	 * An image picked for a given use: type is the image mode the photo dialog was opened with
	 * (1 profile picture, 2 cover picture, 3 chat picture...).
	 */
	final class AccountEvent {
		public final int type;
		public final Bitmap bitmap;

		public AccountEvent(int type, Bitmap bitmap) {
			this.type = type;
			this.bitmap = bitmap;
		}
	}

	/** The app comes to the foreground (true) or goes to the background (false). */
	void onVisibilityChanged(boolean visible);

	/** A user logs in (true) or out (false). */
	void onLoginChanged(boolean loggedIn);

	void onActivityResult(ActivityResult result);

	void onAccountEvent(AccountEvent event);
}
