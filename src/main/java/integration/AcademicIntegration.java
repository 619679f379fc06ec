/*
 * Keeps one academic-account integration's state in preferences keyed by its integration id, and
 * drives linking, refreshing, syncing and deleting that account against the remote API. The public
 * entry points hand their work to the serial dispatcher, and every setter also writes through the
 * dispatcher, so stored state changes follow the dispatcher's order. Each network call blocks on
 * waitForRequestCompletion, and its callback sets the status, clears the syncing flag and calls
 * notifyChanged. sync chooses between refresh, create (POST) and update (PUT); a 201 outcome then
 * starts syncAccount, which fetches the account and hands off to the user, course and event sync
 * steps.
 */
package integration;

import android.text.format.DateUtils;

import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.ResourceIds2;
import app.threading.SerialQueue;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;

import prefs.store.IntegerPreferenceAccessor;
import prefs.store.LongPreferenceAccessor;
import prefs.store.StringPreference;
import tuple.Pair;

public class AcademicIntegration {
	final REService service;
	private final SerialQueue dispatcher;
	
	/**
	 * Prefixes every preference key as "integration_" plus the id, so instances with different ids
	 * keep separate state in the same "integration_settings" file; for example, id 7 stores its
	 * status under "integration_7account_status", with no separator after the id.
	 */
	private final long integrationId;
	
	// Setting that holds the cached state of the academic account.
	private final AccountCache accountSetting;
	/**
	 * May read back as null; getCredentials turns that into an empty string.
	 */
	private final StringPreference usernameSetting;
	/**
	 * An empty string means no stored password, which hasPassword and the sync steps test for.
	 */
	private final StringPreference passwordSetting;
	// Account status: 1 no account, 2 not linked, 3 syncing, 4 linked, 5 bad credentials.
	private final IntegerPreferenceAccessor statusSetting;
	
	/**
	 * -1 means no successful sync yet; getLastSyncTimeText shows the no-data text for it.
	 */
	private final LongPreferenceAccessor lastSyncSuccessTime;
	private final LongPreferenceAccessor lastSyncStartedClientTime;
	/**
	 * The course and event steps compare the current server time against this value to tell new
	 * data from no new data.
	 */
	private final LongPreferenceAccessor lastSyncStartedServerTime;
	
	// Sync statuses of each subsystem.
	private final IntegerPreferenceAccessor syncStatusUser;
	private final IntegerPreferenceAccessor syncStatusEvents;
	private final IntegerPreferenceAccessor syncStatusCourses;
	
	// Cached integration data, not saved to preferences.
	private IntegrationData syncData = null;

	/**
	 * Held only in memory, so it is false again after a restart; it keeps syncAccount, sync and
	 * deleteAccountNow from overlapping, and is written only through setSyncing.
	 */
	private boolean syncing = false;
	
	public AcademicIntegration(REService service, SerialQueue dispatcher, long integrationId) {
		this.service = service;
		this.dispatcher = dispatcher;
		
		this.integrationId = integrationId;
		String identifier = "integration_" + integrationId;
		
		accountSetting = new AccountCache(service, "integration_settings", identifier + "course_academic_account", null);
		usernameSetting = new StringPreference(service, "integration_settings", identifier + "username", "");
		passwordSetting = new StringPreference(service, "integration_settings", identifier + "password_ciphertext", "");
		// Default 1 puts a fresh install in the no-account state.
		statusSetting = new IntegerPreferenceAccessor(service, "integration_settings", identifier + "account_status", 1);
		
		// A sync that was still marked as running is treated as linked.
		if (statusSetting.getValue() == 3) {
			statusSetting.setIntegerValue(4);
		}
		
		lastSyncSuccessTime = new LongPreferenceAccessor(service, "integration_settings", identifier + "last_sync_success_time", -1L);
		lastSyncStartedClientTime = new LongPreferenceAccessor(service, "integration_settings", identifier + "last_sync_started_client_time", -1L);
		lastSyncStartedServerTime = new LongPreferenceAccessor(service, "integration_settings", identifier + "last_sync_started_server_time", -1L);
		
		syncStatusUser = new IntegerPreferenceAccessor(service, "integration_settings", identifier + "sync_status_user", 0);
		syncStatusEvents = new IntegerPreferenceAccessor(service, "integration_settings", identifier + "sync_status_events", 0);
		syncStatusCourses = new IntegerPreferenceAccessor(service, "integration_settings", identifier + "sync_status_courses", 0);
	}

	private String getUsername() {
		return (String) usernameSetting.getValue();
	}
	
	/**
	 * Turns a create, update or lookup response into stored state. 409 means the account already
	 * exists, so it is looked up by integration id. Every other code stores the login username,
	 * sets the status, clears syncing and reports (responseCode, errorCode) to the callback. Only
	 * 201 with a body marks the account linked and keeps the server's password ciphertext; 403
	 * with a body means bad credentials (5); anything else means not linked (2).
	 */
	private void handleAccountResponse(long integrationId, final Credentials login, AcademicAccount account, int responseCode,
			String errorCode, final NullableResultCallback resultCallback) {
		if (responseCode == 409) { // The account already exists. Let's try to link the current stored account.
			GetRequestCallBack getCallback = new GetRequestCallBack() {
				protected void handleResult(AcademicAccount account, int responseCode, String errorCode) {
					if (account == null) {
						setAccount(null);
						setUsername(login.username);
						setPassword("");
						setStatus(2);
						setSyncing(false);
						service.getDataManager().notifyChanged();
						NullableResultCallback.result(resultCallback, new Pair<Integer, String>(responseCode, errorCode));
					} else {
						setAccount(account);
						// With auth method 1, the fetched account is accepted as if it had just
						// been created; otherwise the login is re-sent with PUT, passing no old
						// status to restore on failure.
						if (isAuthMethodOne()) {
							handleAccountResponse(integrationId, login, account, 201, "", resultCallback);
						} else {
							putAccount(integrationId, login, null, resultCallback);
						}
					}
				}
				
				@Override
				protected void requestResult(Object result, int responseCode, String errorCode) {
					handleResult((AcademicAccount) result, responseCode, errorCode);
				}
			};
			
			service.getSlmApiBridge().getAcademicAccount(integrationId, getCallback);
			// Blocks until the callback has run, so the method returns only after the outcome has
			// been handed to the setters.
			getCallback.waitForRequestCompletion();
		} else {
			if (account != null && responseCode == 201) { // The account has been created successfully.
				setAccount(account);
				setUsername(login.username);
				String password = account.password_ciphertext;
				setPassword(password == null ? "" : password);
				setStatus(4);
			} else if (account != null && responseCode == 403) { // The submitted username and password were rejected.
				setAccount(null);
				setUsername(login.username);
				setPassword("");
				setStatus(5);
			} else { // All other cases.
				setAccount(null);
				setUsername(login.username);
				setPassword("");
				setStatus(2);
			}
			setSyncing(false);
			service.getDataManager().notifyChanged();
			// resultCallback may be null here; the 409 branch uses NullableResultCallback.result
			// for the same case.
			if (resultCallback != null) {
				resultCallback.result(new Pair<Integer, String>(responseCode, errorCode));
			}
			// Queued behind the setters above (this runs on the request's thread), so syncAccount
			// sees the stored account and status; a 201 with no body does not sync.
			if (responseCode == 201) {
				startSync(login);
			}
		}
	}
	
	/**
	 * Creates the account on the server; every response, failures included, is routed through
	 * handleAccountResponse.
	 */
	private void postAccount(long integrationId, final Credentials credentials,
			final NullableResultCallback resultCallback) {
		PostRequestCallBack postCallback = new PostRequestCallBack() {
			protected void handleResult(AcademicAccount account, int responseCode, String errorCode) {
				handleAccountResponse(integrationId, credentials, account, responseCode, errorCode, resultCallback);
			}
			
			@Override
			protected void requestResult(Object result, int responseCode, String errorCode) {	
				handleResult((AcademicAccount) result, responseCode, errorCode);
			}
		};
		
		service.getSlmApiBridge().postAcademicAccount(integrationId, credentials.username, credentials.password, postCallback);
		postCallback.waitForRequestCompletion();
	}

	// Queues a sync of the linked account.
	public void startSync(final Credentials loginInfo) {
		// syncAccount does nothing unless an account id is stored and the status is 4.
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				syncAccount(loginInfo);
			}
		});
	}

	// Queues a reset of the stored integration state.
	public final void resetIntegration() {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				// The username and the per-subsystem statuses are left as they are, so
				// getCredentials still returns the last username after a reset.
				setLastSyncSuccessTime(-1);
				setSyncData(null);
				setAccount(null);
				setPassword("");
				setStatus(1);
			}
		});
	}

	private void setUsername(final String username) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				usernameSetting.setValue(username);
			}
		});
	}
	
	/**
	 * Runs each step whose flag is set in syncData, in user, course, event order, passing the
	 * status to restore when the step finishes. The account's last_successful_sync_time is in
	 * seconds and becomes milliseconds, so 12 becomes 12000.
	 */
	private void syncSubsystems(AcademicAccount account, Credentials credentials, int statusWhenStarted) {
		IntegrationData syncData = getSyncData();
		if (syncData == null || !(syncData.has_user_data || syncData.has_course_data || syncData.has_user_event_data)) {
			// No step will run, so the status and syncing flag are restored here.
			setStatus(statusWhenStarted);
			setSyncing(false);
			service.getDataManager().notifyChanged();
			return;
		}
		if (syncData != null) {
			if (syncData.has_user_data) {
				long syncServerTime = account.last_successful_sync_time * DateUtils.SECOND_IN_MILLIS;
				new UserSyncStep(this).sync(credentials, syncServerTime, statusWhenStarted);
			}
			if (syncData.has_course_data) {
				long syncServerTime = account.last_successful_sync_time * DateUtils.SECOND_IN_MILLIS;
				new CourseSyncStep(this).sync(credentials, syncServerTime, statusWhenStarted);
			}
			if (syncData.has_user_event_data) {
				long syncServerTime = account.last_successful_sync_time * DateUtils.SECOND_IN_MILLIS;
				new UserEventSyncStep(this).sync(credentials, syncServerTime, statusWhenStarted);
			}
		}
	}
	
	/**
	 * If a sync is already running, this only notifies. The syncing flag is set before the account
	 * checks, so each early exit must clear it again. The id and status are captured before the
	 * status switches to 3. A null result with code -1 restores the old status; any other null
	 * result drops the account with bad credentials (5). A returned account is stored and passed
	 * to syncSubsystems, whose steps then finish the status and syncing flag.
	 */
	private void syncAccount(final Credentials credentials) {
		if (syncing) {
			service.getDataManager().notifyChanged();
			return;
		}
		setSyncing(true);
		// An id of 0 means no stored account, and 4 means linked; in any other state no request is
		// made.
		if (getAccountId() == 0 || getStatus() != 4) {
			setSyncing(false);
			service.getDataManager().notifyChanged();
			return;
		}
		final long userIdBeforeStartingSync = getAccountId();
		final int statusBeforeStartingSync = getStatus();
		setStatus(3);
		service.getDataManager().notifyChanged();
		GetRequestCallBack getRequest = new GetRequestCallBack() {
			protected void handleResult(AcademicAccount updatedAccount, int responseCode, String errorCode) {
				if (updatedAccount == null) {
					if (responseCode == -1) {
						// Unable to sync
						setStatus(statusBeforeStartingSync);
					} else {
						// The account was deleted, or unauthorized
						setAccount(null);
						setPassword("");
						setStatus(5);
					}
					setSyncing(false);
					service.getDataManager().notifyChanged();
				} else {
					setAccount(updatedAccount);
					syncSubsystems(updatedAccount, credentials, statusBeforeStartingSync);
				}
			}

			@Override
			protected void requestResult(Object result,
					int responseCode, String errorCode) {
				handleResult((AcademicAccount) result, responseCode, errorCode);
			}
		};

		// Uses the id captured before the status change, not a fresh read.
		service.getSlmApiBridge().getAcademicAccountById(userIdBeforeStartingSync, getRequest);
		getRequest.waitForRequestCompletion();
	}
	
	/**
	 * Used when sync has no credentials: fetches the account by integration id. On success it
	 * marks the account linked with the server's username and clears the stored password; on
	 * failure it restores the previous status. Both paths end syncing and notify.
	 */
	private void refreshAccount(long synchronizedCourseDataId, final int statusBeforeDataRefresh) {
		GetRequestCallBack getRequest = new GetRequestCallBack() {
			protected void handleResult(AcademicAccount updatedAccount, int responseCode, String errorCode) {
				if (updatedAccount == null) {
					setStatus(statusBeforeDataRefresh);
				} else {
					setAccount(updatedAccount);
					setUsername(updatedAccount.username);
					setPassword("");
					setStatus(4);
				}
				setSyncing(false);
				service.getDataManager().notifyChanged();
			}
 
			@Override
			protected void requestResult(Object result,
					int responseCode, String errorCode) {
				handleResult((AcademicAccount) result, responseCode, errorCode);
			}
		};
		
		service.getSlmApiBridge().getAcademicAccount(synchronizedCourseDataId, getRequest);
		getRequest.waitForRequestCompletion();
	}

	/**
	 * Updates the stored account (by getAccountId, not integrationId) with the new credentials. On
	 * failure, the old status is restored only when one is given; the 409 path passes null and
	 * leaves the status as is. On success, the cached account is cleared and the response is
	 * replayed as a 201, which stores the returned account, marks it linked and queues a sync.
	 */
	private void putAccount(long integrationId, final Credentials credentials,
			final Integer oldStatusToRestoreOnFailure, final NullableResultCallback callback) {
		PutRequestCallBack putCallback = new PutRequestCallBack() {
			protected void handleResult(AcademicAccount updatedAccount, int responseCode, String errorCode) {
				if (updatedAccount == null) {
					if (oldStatusToRestoreOnFailure != null) {
						setStatus(oldStatusToRestoreOnFailure);
					}
					setSyncing(false);
					service.getDataManager().notifyChanged();
					NullableResultCallback.result(callback, new Pair<Integer, String>(responseCode, errorCode));
				} else {
					// The user account might have changed, so we make the response be treated as a successful account creation.
					setAccount(null);
					handleAccountResponse(integrationId, credentials, updatedAccount, 201, errorCode, callback);
				}
			}

			@Override
			protected void requestResult(Object result, int responseCode,
					String errorCode) {
				handleResult((AcademicAccount) result, responseCode, errorCode);
			}
		};
		
		service.getSlmApiBridge().putAcademicAccount(getAccountId(), credentials.username, credentials.password, putCallback);
		putCallback.waitForRequestCompletion();
	}

	/**
	 * Returns without calling the callback when syncData is unset. Otherwise it marks syncing,
	 * saves the current status, sets 3, and then: null credentials refresh the account, no stored
	 * account id POSTs a new account, and otherwise the account is PUT. syncData.id is what is
	 * passed as the integration id.
	 */
	private void sync(Credentials credentials, NullableResultCallback callback) {
		IntegrationData syncData = getSyncData();
		if (syncData == null) {
			return;
		}
		if (syncing) {
			 // Our work here is done
			service.getDataManager().notifyChanged();
			return;
		}
		setSyncing(true);
		final long synchronizedCourseDataId = syncData.id;
		final int statusBeforeDataRefresh = getStatus();
		setStatus(3);
		if (credentials == null) {
			refreshAccount(synchronizedCourseDataId, statusBeforeDataRefresh);
		} else if (getAccountId() == 0) {
			postAccount(synchronizedCourseDataId, credentials, callback);
		} else {
			putAccount(synchronizedCourseDataId, credentials, statusBeforeDataRefresh, callback);
		}	
	}
	
	/**
	 * Uses the same guard pattern as syncAccount. A -1 response code restores the saved status;
	 * any other code, including one for an account that is already gone, clears the account and
	 * password and sets status 1.
	 */
	private void deleteAccountNow() {
		if (syncing) {
			service.getDataManager().notifyChanged();
			return;
		}
		setSyncing(true);
		if (getAccountId() == 0) {
			setSyncing(false);
			service.getDataManager().notifyChanged();
			return;
		}
		final int statusBeforeDataRefresh = getStatus();
		setStatus(3);
		DeleteRequestCallBack deleteCallback = new DeleteRequestCallBack() {
			@Override
			protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
				if (result.getHttpResponseCode() == -1) {
					// Unable to carry through with the deletion request
					setStatus(statusBeforeDataRefresh);
				} else {
					// Even if the account was already deleted, we want to modify the cached data.
					setAccount(null);
					setPassword("");
					setStatus(1);
				}
				setSyncing(false);
				service.getDataManager().notifyChanged();	
			}
		};
		
		service.getSlmApiBridge().deleteAcademicAccount(getAccountId(), deleteCallback);
		deleteCallback.waitForRequestCompletion();
	}
	
	// The user's account id on the server.
	long getAccountId() {
		AcademicAccount account = (AcademicAccount) accountSetting.getValue();
		return account == null ? 0 : account.id;
	}

	public long getIntegrationId() {
		return integrationId;
	}

	public int getStatus() {
		return statusSetting.getValue();
	}
	
	public AcademicAccount getAccount() {
		return (AcademicAccount) accountSetting.getValue();
	}
	
	// The time on the server when the sync process started.
	long getLastSyncServerTime() {
		return lastSyncStartedServerTime.getLongValue();
	}
	
	String getPassword() {
		return (String) passwordSetting.getValue();
	}
	
	/**
	 * A null username becomes an empty string; the password is returned as stored, which is empty
	 * when none is kept.
	 */
	public Credentials getCredentials() {
		String username = getUsername();
		String password = getPassword();
		return new Credentials(username == null ? "" : username,
				password);
	}
	
	public IntegrationData getSyncData() {
		return syncData;
	}
	
	public String getLastSyncTimeText() {
		long lastSyncTime = lastSyncSuccessTime.getLongValue();
		if (lastSyncTime == -1) {
			return service.getString(ResourceIds2.integration_last_sync_time_no_data);
		}
		// The stored value is in milliseconds and is formatted as a date-time in the service's
		// context.
		return RETimeFormatter.dateTimeToString(service, RETimeFormatter.Timestamp.fromMillis(lastSyncTime));
	}

	public int getSyncStatusCourses() {
		return syncStatusCourses.getValue();
	}

	public int getSyncStatusEvents() {
		return syncStatusEvents.getValue();
	}

	public int getSyncStatusUser() {
		return syncStatusUser.getValue();
	}
	
	/**
	 * When true, the sync steps send the stored password and set the flag that tells the server to
	 * use it.
	 */
	boolean hasPassword() {
		return !CommonUtils.isEmpty(getPassword());
	}
	
	public boolean isAuthMethodOne() {
		IntegrationData syncData = getSyncData();
		// Is false while syncData is unset.
		return syncData != null && syncData.auth_method == 1;
	}
	
	// ------------------------------- SETTERS -------------------------------
	
	void setAccount(final AcademicAccount account) {
		// Each setter wraps its write in a Runnable for the dispatcher instead of writing
		// directly, so writes keep the dispatcher's order relative to other queued work.
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				accountSetting.setValue(account);
			}
		});
	}
	
	void setSyncing(final boolean syncing) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				// The qualified name is needed because the parameter has the same name as the
				// field.
				AcademicIntegration.this.syncing = syncing;
			}
		});
	}
	
	void setStatus(final int newStatus) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				statusSetting.setIntegerValue(newStatus);
			}
		});
	}
	
	void setPassword(final String password) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				passwordSetting.setValue(password);
			}
		});
	}
	
	/**
	 * syncData lives only in memory; sync and syncSubsystems return early until it is set.
	 */
	public void setSyncData(final IntegrationData syncData) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.syncData = syncData;
			}
		});	
	}

	void setLastSyncStartedClientTime(final long time) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.lastSyncStartedClientTime.setLongValue(time);
			}
		});
	}
	
	void setLastSyncStartedServerTime(final long time) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.lastSyncStartedServerTime.setLongValue(time);
			}
		});	
	}

	void setLastSyncSuccessTime(final long time) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.lastSyncSuccessTime.setLongValue(time);
			}
		});	
	}
	
	void setSyncStatusCourses(final int statusForCourses) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.syncStatusCourses.setIntegerValue(statusForCourses);
			}
		});
	}
	
	void setSyncStatusEvents(final int statusForEvents) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.syncStatusEvents.setIntegerValue(statusForEvents);
			}
		});
	}
	
	void setSyncStatusUser(final int statusForUser) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				AcademicIntegration.this.syncStatusUser.setIntegerValue(statusForUser);
			}
		});
	}
	
	// ------------------------------- PUBLIC ASYNCHRONOUS CALLS -------------------------------
	
	public void syncAsync(final Credentials credentials, final NullableResultCallback callback) {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				sync(credentials, callback);
			}
		});
	}
	
	public void deleteAccount() {
		dispatcher.runNowOrQueue(new Runnable() {
			@Override
			public void run() {
				deleteAccountNow();
			}
		});
	}
}
