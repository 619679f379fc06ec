/*
 * Decides how credentials for an academic integration are obtained and delivers them, or null,
 * through one callback. obtainCredentials picks a request cycle for the first auth method and
 * optionally asks the user to confirm through a prompt dialog. runAuthFlow then reuses saved
 * credentials, uses an account email, opens the username and password form, or opens a web page
 * that captures a token.
 */
package integration2;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;

import app.content.MainActivityController;
import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.ResourceIds2;
import app.settings.AccountEmailsPage;
import integration.AcademicIntegration;
import integration.Credentials;

public abstract class IntegrationAuthHelper {

	private static void runAuthFlow(final MainActivityController controller, AcademicIntegration intSnapshot, final IntegrationData intData, final NullableResultCallback callback, RequestCycleA requestCycle) {
		Credentials credentials = intSnapshot.getCredentials();
		// Saved credentials are reused without any UI only for status 4 with a non-empty saved
		// password.
		if ((intSnapshot.getStatus() == 4) && !CommonUtils.isEmpty(credentials.password)) {
			callback.result(credentials);
		} else if (intData.isNoAuth()) {
			// Integration does not require user input
			String validEmail = AccountEmailsPage.findValidEmail(controller);
			// Without a valid email, an alert offers the email settings page when a school is
			// known, but the callback gets null right away rather than after the user acts.
			if (validEmail == null) {
				final School school = controller.getAppState().getSessionData().getSchool();
				if (school != null){
					UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity())
							.setMessage(ResourceIds2.resourceId2131821269)
							.setTitle(ResourceIds2.resourceId2131821054)
							.setPositiveText(ResourceIds2.resourceId2131820788)
							.setPositiveRunnable(new Runnable() { @Override public void run() {
								controller.getPageNavigator().openPage2(new AccountEmailsPage(controller.getPageNavigator(), school));
							}}));
				}
				callback.result(null);
			} else {
				callback.result(new Credentials(validEmail, ""));
			}
		} else if (requestCycle == null) {
			// Without a request cycle the form page is used. Removing it reports null unless
			// onCredentialsReady has already reported credentials.
			controller.getPageNavigator().openPage2(new IntegrationAuthSessionPage(controller.getPageNavigator(), intData) {
				private boolean reported;

				@Override public void onCredentialsReady(Credentials credentials) {
					reported = true;
					callback.result(credentials);
				}

				@Override
				public void viewRemoved() {
					super.viewRemoved();
					if (!reported) {
						callback.result(null);
					}
				}
			});
		} else {
			// The web page reports whatever it captured, which is null when no URL matched.
			controller.getPageNavigator().openPage2(new IntegrationUrlAuthPage(controller.getPageNavigator(), requestCycle) {
				@Override public void onResultCaptured(Credentials credentials) {
					callback.result(credentials);
				}
			});
		}
	}

	public static void obtainCredentials(final MainActivityController controller, final AcademicIntegration intSnapshot, final IntegrationData intData, final NullableResultCallback callback) {
		RequestCycleA cycleFromList = null;
		// The first auth method needs a request cycle: an empty client_auth list reports null, and
		// otherwise only its first entry is used.
		if (intSnapshot.isAuthMethodOne()) {
			if (intData.client_auth.isEmpty()) {
				callback.result(null);
				return;
			}
			cycleFromList = intData.client_auth.get(0);
		}
		final RequestCycleA requestCycle = cycleFromList;
		final Runnable r = new Runnable() { public void run() {
			runAuthFlow(controller, intSnapshot, intData, callback, requestCycle);
		}};

		// With no prompt text the flow starts immediately.
		if (CommonUtils.isEmpty(intData.app_add_account_prompt_text)) { 
			r.run(); 
		} else {
			// Cancelling and dismissing the dialog both report null through this runnable.
			final Runnable cancelAction = new Runnable() { public void run() {
				callback.result(null);
			}};

			UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity())
			.setMessage          (intData.app_add_account_prompt_text)
			.setTitle            (ResourceIds2.resourceId2131822167)
			.setPositiveText   (ResourceIds2.resourceId2131820788)
			.setPositiveRunnable   (new Runnable() { public void run() {
				r.run();
			}})
			.setCancelRunnable   (cancelAction)
			.setDismissRunnable    (cancelAction));
		}
	}
	
}
