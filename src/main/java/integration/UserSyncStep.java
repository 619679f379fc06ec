/*
 * Sends the given password to the server to sync the current user's academic account with a PUT. A
 * returned user replaces the session's current user, marks the integration linked (4) and sets
 * user status 3; a null result restores the old status and sets user status 1.
 */
package integration;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

class UserSyncStep extends SyncStep {

	UserSyncStep(AcademicIntegration integration) {
		super(integration);
	}

	@Override
	public void sync(final Credentials credentials, long syncServerTime, final int userSyncStatusWhenStarted) {
		final AcademicAccount oldAccount = integration.getAccount();
		// With no stored account or no credentials, nothing runs, and the status and syncing flag
		// are left unchanged.
		if (oldAccount != null && credentials != null) {
			PutRequestCallBack putCallBack = new PutRequestCallBack() {
				protected void handleResult(User result) {
					if (result == null) {
						integration.setStatus(userSyncStatusWhenStarted);
						setUserSyncStatus(1); // sync failed
					} else {
						// Things have probably changed.
						integration.service.getUserSessionManager().setCurrentUser(result);
						// All went through fine.
						integration.setStatus(4);
						setUserSyncStatus(3); // sync succeeded
					}
					integration.setSyncing(false);
					integration.service.getDataManager().notifyChanged();
				}
	
				@Override
				protected void requestResult(Object result) {
					handleResult((User) result);
				}
			};
			IntegrationData syncData = integration.getSyncData();
			if (syncData == null) {
				// With no syncData, no request is sent; the callback is completed locally with a
				// -1 response.
				putCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(-1, null), null));
				return;
			}
			// Uses the service's current user id rather than the account id, and passes
			// hasPassword as the flag for the stored password.
			integration.service.getSlmApiBridge().putUserAcademicAccountSync(integration.service.getCurrentUserId(), credentials.password, syncData.auth_method, integration.hasPassword(), putCallBack);
			putCallBack.waitForRequestCompletion();
		}
	}

	protected void setUserSyncStatus(int status) {
		integration.setSyncStatusUser(status);
	}
}
