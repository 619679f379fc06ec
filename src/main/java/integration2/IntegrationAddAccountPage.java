/*
 * Credential form that registers an academic account on the server for the cached session. On
 * success the credentials are stored, reported through onCredentialsReady and the page closes; on
 * failure an alert may appear and the form stays. If the page is removed without a saved account,
 * null is reported instead.
 */
package integration2;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;

import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.resources2.ResourceIds2;
import integration.Credentials;

public abstract class IntegrationAddAccountPage extends IntegrationAuthPage {

	/**
	 * Set only on a successful save; viewRemoved checks it to decide whether to report null.
	 */
	private boolean accountSaved = false;

	protected IntegrationAddAccountPage(MainViewController mainView, IntegrationData intData) {
		super(mainView, intData);
	}

	@Override
	void submitCredentials(final String username, final String password) {
		Long sessionId = controller.getCachedSessionId();
		// Without a cached session nothing happens: no request and no wait view.
		if (sessionId == null) return;
		setWaitViewVisible(true);
		controller.getServerRequests().putAcademicAccountForAuth(sessionId, username, password, new PutRequestCallBack() {
			protected void handleResult(AcademicAccount resource, int status, String message) {
				// Responses that arrive after the page was killed are ignored.
				if (isKilled()) return;
				Integer msgResId = null;
				if (resource == null) {
					// On 403 the username is stored with an empty password, so a later
					// fillSavedCredentials shows the username but does not auto-submit.
					if (status == 403) {
						// Rejected: keep only the username
						Credentials credentials = new Credentials(username, "");
						controller.getAppState().getCredentialsStore().save(credentials);
						msgResId = ResourceIds2.resourceId2131821266;
					} else if (status != -1) {
						msgResId = ResourceIds2.resourceId2131821267;
					}
					if (msgResId != null) {
						UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity()).setMessage(msgResId));
					}
					setWaitViewVisible(false);
				} else {
					// Set before closeSubPage, so the viewRemoved that follows does not also
					// report null.
					accountSaved = true;
					Credentials credentials = new Credentials(username, password);
					controller.getAppState().getCredentialsStore().save(credentials);
					onCredentialsReady(credentials);
					closeSubPage();
				}
			}

			@Override
			protected void requestResult(Object obj, int status, String message) {
				handleResult((AcademicAccount) obj, status, message);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		setWaitViewVisible(false);
		// May submit at once when both a username and a password are stored.
		fillSavedCredentials();
	}

	@Override
	public void viewRemoved() {
		super.viewRemoved();
		if (!accountSaved) {
			// if user closed the view and didn't successfully save an account, pass null.
			onCredentialsReady(null);
		}
	}
}
