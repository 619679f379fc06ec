/*
 * Turns a server registration response into either a success path or an error alert, for the
 * registration handlers that extend it. onRegistrationResult is the entry point. A null user goes
 * to showRegistrationError, which picks an alert from the error parameter and HTTP code and then
 * hides the page's wait view. A non-null user goes to finishUserCreation, which shows a completion
 * or activation alert, starts a connect request and then runs pendingAction. Subclasses set
 * pendingAction before calling onRegistrationResult so that it runs only after the connect request
 * has been issued.
 */
package app.registration;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ResourceIds2;

abstract class BaseRegistrationHandler {

	final MainActivityController controller;
	final MainViewController mainView;
	final BasePage page;
	final long userId;
	final School school;

	/**
	 * Optional follow-up action set by a subclass. Only the success path runs it, after the
	 * connect call, and then clears it; the error path leaves it untouched.
	 */
	Runnable pendingAction = null;

	BaseRegistrationHandler(MainActivityController controller, MainViewController mainView, BasePage page, long userId, School school) {
		this.controller = controller;
		this.mainView = mainView;
		this.page = page;
		this.userId = userId;
		this.school = school;
	}

	/**
	 * Joins the school's allowed email suffixes with ", ", so ["a.edu", "b.edu"] gives "a.edu,
	 * b.edu". Returns an empty string when the school or its list is null or the list is empty;
	 * the form uses that to hide its hint.
	 */
	String allowedSuffixesText() {
		StringBuilder sb = new StringBuilder();
		if (school != null && school.allowed_email_suffixes != null && !school.allowed_email_suffixes.isEmpty()) {
			sb.append(school.allowed_email_suffixes.get(0));
			for (int i = 1; i < school.allowed_email_suffixes.size(); i++) {
				String s = school.allowed_email_suffixes.get(i);
				sb.append(", ").append(s);
			}
		}
		return sb.toString();
	}

	private void finishUserCreation(User user, String login, String pwd) {
		// A user created with a temporary password logs in with its own email and that password
		boolean isAccountRegistration = !CommonUtils.isEmpty(user.temp_password);
		String currentLogin;
		String currentPassword;
		if (isAccountRegistration) {
			currentLogin = user.email;
			currentPassword = user.temp_password;
		} else {
			currentLogin = login;
			currentPassword = pwd;
		}

		// Status 1 gets the plain completion message. Any other status gets the activation
		// message, formatted with the login that is about to be used.
		if (user.status == 1) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(controller.getActivity().getString(ResourceIds2.registrationCompleteMessage)));
		} else {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(controller.getActivity().getString(ResourceIds2.accountActivationMessage, currentLogin)));
		}

		// Temporary-password accounts connect with connectMD5; other accounts use the typed
		// credentials against the current school.
		if (isAccountRegistration) {
			controller.getServerRequests().connectMD5(currentLogin, currentPassword);
		} else {
			controller.getServerRequests().connectWithCurrentSchool(currentLogin, currentPassword);
		}

		// Cleared after running so that a later result on the same handler cannot run it a second
		// time.
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	void onRegistrationResult(String login, String pwd, User user, String errorParam, int responseCode) {
		if (user == null) {
			showRegistrationError(login, errorParam, responseCode);
		} else {
			finishUserCreation(user, login, pwd);
		}
	}

	void showRegistrationError(String login, String errorParam, int responseCode) {
		if ("age".equals(errorParam)) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(ResourceIds2.ageRestrictionMessage));
		} else if ("email".equals(errorParam)) {
			if (responseCode == 403) {
				String suffixes = allowedSuffixesText();
				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
						.setMessage(controller.getActivity().getString(ResourceIds2.emailSuffixErrorMessage, suffixes)));
			} else if (responseCode == 409) {
				if (CommonUtils.isEmpty(login)) {
					UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
							.setMessage(controller.getActivity().getString(ResourceIds2.accountExistsMessage)));
				} else {
					UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
							.setMessage(controller.getActivity().getString(ResourceIds2.accountExistsForEmailMessage, login)));
				}
			} else {
				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
						.setMessage(ResourceIds2.registrationErrorMessage));
			}
		} else if (responseCode == 403 && "sandbox_permission".equals(errorParam)) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(controller.getActivity().getString(ResourceIds2.sandboxPermissionErrorMessage)));
		} else {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(ResourceIds2.registrationErrorMessage));
		}

		// Every branch above ends here, so the wait view is hidden for any error. Overrides that
		// return before calling super have to hide it themselves.
		page.setWaitViewVisible(false);
	}
}
