/*
 * Event sync step that, unlike the course step, asks the server nothing first and decides only
 * from the stored event sync status: a finished sync is recorded, and otherwise a new one is
 * started with a POST. Status values are 1 for failed, 2 for syncing, 3 for succeeded and 4 for no
 * new data.
 */
package integration;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import app.json.CommonUtils;

class UserEventSyncStep extends SyncStep {
	
	UserEventSyncStep(AcademicIntegration integration) {
		super(integration);
	}
	
	private void postUserEventSync(final Credentials credentials, long syncServerTime, final int userSyncStatusWhenStarted) {
		// This is the same test as integration.hasPassword; a stored password is sent and flagged
		// in place of the given one.
		boolean shouldIgnoreCredentials = !CommonUtils.isEmpty(integration.getPassword());
		PostRequestCallBack postCallBack = new PostRequestCallBack() {
			protected void handleResult(PlainTextResource plainTextResource,
					int responseCode, String errorCode) {
				// A 403 with "account_data" drops the account with bad credentials; other 403s
				// fail only the event sync and restore the status.
				if (responseCode == 403) {
					if ("account_data".equals(errorCode)) {
						integration.setAccount(null);
						integration.setPassword("");
						integration.setStatus(5);
					} else {
						integration.setStatus(userSyncStatusWhenStarted);
						setEventSyncStatus(1); // sync failed
					}
				} else if (responseCode == 404) {
					integration.setAccount(null);
					integration.setPassword("");
					integration.setStatus(2);
				} else if (responseCode == 200) {
					// Records when the sync started, so a later run can compare server times and
					// set status 3 or 4.
					integration.setLastSyncStartedClientTime(System.currentTimeMillis());
					integration.setLastSyncStartedServerTime(syncServerTime);
					integration.setStatus(userSyncStatusWhenStarted);
					setEventSyncStatus(2); // syncing
				} else {
					integration.setStatus(userSyncStatusWhenStarted);
					setEventSyncStatus(1); // sync failed
				}
				integration.setSyncing(false);
				integration.service.getDataManager().notifyChanged();
			}

			@Override
			protected void requestResult(Object result,
					int responseCode, String errorCode) {
				handleResult((PlainTextResource) result, responseCode, errorCode);
			}
		};
		IntegrationData syncData = integration.getSyncData();
		if (syncData == null) {
			// With no syncData, no request is sent; the callback is completed locally with a -1
			// response.
			postCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(-1, null), null));
			return;
		}
		integration.service.getSlmApiBridge().postUserEventIntegrationSync(integration.getAccountId(), shouldIgnoreCredentials ? integration.getPassword() : credentials.password,
				syncData.auth_method, shouldIgnoreCredentials, postCallBack);
		postCallBack.waitForRequestCompletion();
	}

	protected int getEventSyncStatus() {
		return integration.getSyncStatusEvents();
	}
	
	protected void setEventSyncStatus(int status) {
		integration.setSyncStatusEvents(status);
	}
	
	@Override
	public void sync(final Credentials credentials, final long syncServerTime, final int userSyncStatusWhenStarted) {
		// A status of 2 comes from an earlier successful POST; if the server time has changed
		// since then, for example from 12000 to 15000, the sync counts as succeeded.
		if (getEventSyncStatus() == 2) {		
			// There have been new data received
			if (syncServerTime != integration.getLastSyncServerTime()) {
				integration.setLastSyncSuccessTime(syncServerTime);
				setEventSyncStatus(3); // sync succeeded
				integration.service.getNotificationManager().getBackgroundScheduler().requestSync();
			} else {
				setEventSyncStatus(4); // no new data since last sync
			}
			integration.setStatus(userSyncStatusWhenStarted);
			integration.setSyncing(false);
			integration.service.getDataManager().notifyChanged();
		} else {
			// Without credentials, no POST is made; the step only restores the status and ends
			// syncing.
			if (credentials != null) {
				postUserEventSync(credentials, syncServerTime, userSyncStatusWhenStarted);
			} else {
				integration.setStatus(userSyncStatusWhenStarted);
				integration.setSyncing(false);
				integration.service.getDataManager().notifyChanged();
			}
		}
	}

}
