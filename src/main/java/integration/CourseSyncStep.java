/*
 * Checks the server's course sync state for the stored account, and either records a finished sync
 * or starts a new one with a POST. Every response path sets or restores the integration status,
 * clears syncing and notifies. Course sync status values used here are 1 for failed, 2 for
 * syncing, 3 for succeeded and 4 for no new data.
 */
package integration;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class CourseSyncStep extends SyncStep {

	CourseSyncStep(AcademicIntegration integration) {
		super(integration);
	}
	
	/**
	 * If a password is stored, it is sent with shouldIgnoreCredentials set; otherwise
	 * credentials.password is sent. A 403 with "account_data" means bad credentials (5), and any
	 * other 403 or unexpected code marks the course sync as failed. A 404 drops the account as not
	 * linked. A 200 records the client and server start times and sets course status 2, so the
	 * next sync can check whether it finished.
	 */
	private void postCourseSync(final Credentials credentials, long syncServerTime, final int userSyncStatusWhenStarted) {
		boolean shouldIgnoreCredentials = integration.hasPassword();
		PostRequestCallBack postCallBack = new PostRequestCallBack() {
			protected void handleResult(PlainTextResource plainTextResource,
					int responseCode, String errorCode) {
				if (responseCode == 403) {
					if ("account_data".equals(errorCode)) {
						integration.setAccount(null);
						integration.setPassword("");
						integration.setStatus(5);
					} else {
						integration.setStatus(userSyncStatusWhenStarted);
						setCourseSyncStatus(1); // sync failed
					}
				} else if (responseCode == 404) {
					integration.setAccount(null);
					integration.setPassword("");
					integration.setStatus(2);
				} else if (responseCode == 200) {
					integration.setLastSyncStartedClientTime(System.currentTimeMillis());
					integration.setLastSyncStartedServerTime(syncServerTime);
					integration.setStatus(userSyncStatusWhenStarted);
					setCourseSyncStatus(2); // syncing
				} else {
					integration.setStatus(userSyncStatusWhenStarted);
					setCourseSyncStatus(1); // sync failed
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
		integration.service.getSlmApiBridge().postSchoolCourseSync(integration.getAccountId(), shouldIgnoreCredentials ? integration.getPassword() : credentials.password,
				syncData.auth_method, shouldIgnoreCredentials, postCallBack);
		postCallBack.waitForRequestCompletion();
	}

	protected int getCourseSyncStatus() {
		return integration.getSyncStatusCourses();
	}
	
	protected void setCourseSyncStatus(int status) {
		integration.setSyncStatusCourses(status);
	}
	
	@Override
	public void sync(final Credentials credentials, final long syncServerTime, final int userSyncStatusWhenStarted) {
		GetRequestCallBack callback = new GetRequestCallBack() {
			protected void handleResult(SchoolCourseSync schoolCourseSync,
					int responseCode, String errorCode) {
				if (responseCode == 403) {
					integration.setAccount(null);
					integration.setPassword("");
					integration.setStatus(5);
				} else if (responseCode == 404) {
					integration.setAccount(null);
					integration.setPassword("");
					integration.setStatus(2);
				} else if (responseCode == 200) {
					// Only a server status of 0 lets the local status decide. A local status of 2
					// means a POST was started earlier: with a stored start time of 12000 and a
					// current server time of 15000, the times differ, so 15000 becomes the last
					// success time and the status becomes 3; equal times give 4.
					if (schoolCourseSync.course_sync_status == 0) {
						if (getCourseSyncStatus() == 2) {		
							if (syncServerTime != integration.getLastSyncServerTime()) {
								integration.setLastSyncSuccessTime(syncServerTime);
								setCourseSyncStatus(3); // sync succeeded
								integration.service.getNotificationManager().getBackgroundScheduler().requestSync();
							} else {
								setCourseSyncStatus(4); // no new data since last sync
							}
							integration.setStatus(userSyncStatusWhenStarted);
						} else {
							if (credentials != null) {
								postCourseSync(credentials, syncServerTime, userSyncStatusWhenStarted);
								// Returns without clearing syncing here, because postCourseSync's
								// callback does that.
								return;
							} else {
								integration.setStatus(userSyncStatusWhenStarted);
							}
						}
					} else {
						integration.setStatus(userSyncStatusWhenStarted);
					}
				} else {
					integration.setStatus(userSyncStatusWhenStarted);
				}
				integration.setSyncing(false);
				integration.service.getDataManager().notifyChanged();
			}

			@Override
			protected void requestResult(Object result,
					int responseCode, String errorCode) {
				handleResult((SchoolCourseSync) result, responseCode, errorCode);
			}
		};
		
		integration.service.getSlmApiBridge().getSchoolCourseSync(integration.getAccountId(), callback);
		callback.waitForRequestCompletion();
	}
}
