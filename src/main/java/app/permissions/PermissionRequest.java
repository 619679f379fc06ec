package app.permissions;

/**
 * A use of the user's data that the app asks the user to accept in its own dialog, with the
 * dialog's title and message. Requests with the same tag are accepted once and forgotten
 * together (PermissionRequester.clearRequests).
 */
public class PermissionRequest {

	final int titleResId;
	final int messageResId;
	String tag;

	public PermissionRequest(int titleResId, int messageResId) {
		this.titleResId = titleResId;
		this.messageResId = messageResId;
	}

	public PermissionRequest setTag(String tag) {
		this.tag = tag;
		return this;
	}

	/** Requests without a tag are keyed by their message. */
	String key() {
		return tag != null ? tag : String.valueOf(messageResId);
	}
}
