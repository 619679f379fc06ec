/*
 * Registers or logs in a user with credentials obtained from an academic integration. start()
 * resets state, shows the wait view and asks IntegrationAuthHelper for credentials, which are kept
 * in pendingIntegration. With a school, the credentials post a new user through
 * registerWithIntegration; without one, they log in through submitIntegrationLogin. After a
 * successful registration, the pendingAction built in the post callback starts syncing once the
 * base class has connected. A 409 from registration reuses the stored credentials to log in
 * instead, a 403 "account_data" gets its own alert, and other errors fall through to the base
 * handler.
 */
package app.registration;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.ResourceIds2;
import integration.AcademicIntegration;
import integration.Credentials;
import integration2.IntegrationAuthHelper;
import integration2.IntegrationAuthSessionPage;
import tuple.Pair;
import welcome.WelcomePage;

class IntegrationRegistrationHandler extends BaseRegistrationHandler {

	private final AcademicIntegration integrationCallback;
	private final IntegrationData integrationData;
	/**
	 * Credentials from the latest start(), or null when none were obtained. showRegistrationError
	 * reads them to turn a 409 into a login, and submitIntegrationLogin reads them to restart the
	 * sync.
	 */
	private Credentials pendingIntegration = null;

	IntegrationRegistrationHandler(MainActivityController controller, MainViewController mainView, BasePage page, long userId, School school, AcademicIntegration integrationCallback, IntegrationData integrationData) {
		super(controller, mainView, page, userId, school);
		this.integrationCallback = integrationCallback;
		this.integrationData = integrationData;
	}

	/**
	 * When there is no school, a 409 failure is fed to the error path. With pendingIntegration
	 * set, the override below turns that failure into an integration login.
	 */
	private void registerWithIntegration(IntegrationData integrationData, final Credentials integrationCredentials) {
		page.setWaitViewVisible(true);
		if (school == null) {
			onRegistrationResult(null, null, null, "", 409);
			return;
		}

		final long schoolId = school.id;
		final long integrationId = integrationData.id;
		final String username = integrationCredentials.username;
		final String password = integrationCredentials.password;

		PostRequestCallBack callback = new PostRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseHTTPCode, String errorParam) {
				requestResult((User) result, responseHTTPCode, errorParam);
			}

			public void requestResult(final User user, int responseHTTPCode, String errorParam) {
				// This is set before onRegistrationResult, so that finishUserCreation runs it
				// after connecting. If the integration username was empty, syncing uses the new
				// user's email with the integration password; otherwise it uses the original
				// credentials.
				pendingAction = new Runnable() {
					@Override
					public void run() {
						if (user == null) {
							return;
						}
						Credentials credentials = CommonUtils.isEmpty(username)
								? new Credentials(user.email, password)
								: integrationCredentials;
						integrationCallback.syncAsync(credentials, null);
						integrationCallback.startSync(credentials);
					}
				};
				// The login passed here is null, so an "email" 409 that reaches the base handler
				// shows the message without an email.
				onRegistrationResult(null, null, user, errorParam, responseHTTPCode);
			}
		};
		// The post runs inside a progress task. The task then calls the callback's
		// waitForRequestCompletion, so the task is tied to the request's completion rather than
		// ending as soon as the request is sent.
		controller.showTask(new MainActivityController.ProgressTaskBuilder()
				.setTitleResId(ResourceIds2.registeringProgressTitle)
				.setTask(new Runnable() {
					@Override
					public void run() {
						controller.getServerRequests().postUser(
								schoolId,
								integrationId,
								username,
								password,
								callback
						);
						callback.waitForRequestCompletion();
					}
				}));
	}

	/**
	 * An auth-session page on top is closed first. The credentials are stored in user data, and
	 * the school flow is restarted, only when a WelcomePage is in the container; if there is none,
	 * nothing is stored.
	 */
	private void loginWithAccount(Credentials credentials) {
		if (mainView.getPagesContainer().getTopPage() instanceof IntegrationAuthSessionPage) {
			mainView.getPagesContainer().closeTopPage();
		}

		WelcomePage welcomePage = (WelcomePage) mainView.getPagesContainer().findPage(WelcomePage.class);
		if (welcomePage == null) {
			return;
		}

		controller.getAppState().getUserData().setIntegrationCredentials(credentials);
		welcomePage.startSchoolFlow(null);
	}

	/**
	 * An empty password ends the attempt and only hides the wait view. With auth_method 1 the
	 * username is sent as null. With auth_method 2 a 403 clears the stored credentials and shows
	 * the no-account message.
	 */
	private void submitIntegrationLogin(final Credentials credentials) {
		if (CommonUtils.isEmpty(credentials.password)) {
			page.setWaitViewVisible(false);
			return;
		}

		final boolean showNoAccount = integrationData.auth_method == 2;
		final boolean ignoreUsername = integrationData.auth_method == 1;
		String username = ignoreUsername ? null : credentials.username;
		controller.getServerRequests().loginWithAcademicAccount(userId, username, credentials.password, new ResultCallback() {
			public void handleResult(Pair result) {
				// Without a school, a 404 means no account exists yet: continue with the account flow
				if (school == null && result.getSecond() != null && (Integer) result.getSecond() == 404) {
					controller.getAppState().getUserData().setAccountNotFound(true);
					loginWithAccount(credentials);
					return;
				}

				// An alert appears only when there is no result and the code is either null or not
				// -1. A code of -1 fails silently. In both cases processing continues to the sync
				// below.
				if (result.getFirst() == null && (result.getSecond() == null || (Integer) result.getSecond() != -1)) {
					int messageRes;
					if (showNoAccount && CommonUtils.areEqual(result.getSecond(), 403)) {
						controller.getAppState().getUserData().setIntegrationCredentials(null);
						messageRes = ResourceIds2.integrationNoAccountMessage;
					} else {
						messageRes = ResourceIds2.integrationLoginErrorMessage;
					}
					UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
							.setMessage(messageRes));
				}

				// The sync is always restarted: first syncAsync(null, null), then startSync with
				// the pending credentials. An empty username is filled from the current user, but
				// only a non-empty username is saved to user data. A null pendingIntegration
				// starts sync with null.
				Credentials updatedCredentials = pendingIntegration;
				integrationCallback.syncAsync(null, null);
				if (updatedCredentials != null) {
					if (CommonUtils.isEmpty(updatedCredentials.username)) {
						User user = controller.getAuthService().getCurrentUser();
						if (user != null) {
							updatedCredentials = new Credentials(user.username, updatedCredentials.password);
						}
					} else {
						controller.getAppState().getUserData().setIntegrationCredentials(updatedCredentials);
					}
				}
				integrationCallback.startSync(updatedCredentials);
				page.setWaitViewVisible(false);
			}

			@Override
			public void result(Object result) {
				handleResult((Pair) result);
			}
		});
	}

	@Override
	void showRegistrationError(String login, String errorParam, int responseCode) {
		Credentials pendingCredentials = pendingIntegration;
		// A 409 means the account already exists, so the stored credentials are tried as a login
		// instead of showing an error.
		if (responseCode == 409 && pendingCredentials != null) {
			submitIntegrationLogin(pendingCredentials);
			return;
		}
		if (responseCode == 403 && "account_data".equals(errorParam)) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(ResourceIds2.integrationNoAccountMessage));
			page.setWaitViewVisible(false);
			return;
		}
		super.showRegistrationError(login, errorParam, responseCode);
	}

	/**
	 * Both pending fields are reset so that nothing from an earlier run leaks into this one. A
	 * null credential result just hides the wait view.
	 */
	public void start() {
		pendingIntegration = null;
		pendingAction = null;
		page.setWaitViewVisible(true);
		IntegrationAuthHelper.obtainCredentials(controller, integrationCallback, integrationData, new NullableResultCallback() {
			public void handleResult(Credentials result) {
				pendingIntegration = result;
				if (result == null) {
					page.setWaitViewVisible(false);
					return;
				}
				if (school == null) {
					submitIntegrationLogin(result);
					return;
				}
				registerWithIntegration(integrationData, result);
			}

			@Override
			public void result(Object result) {
				handleResult((Credentials) result);
			}
		});
	}
}
