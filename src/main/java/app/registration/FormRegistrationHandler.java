/*
 * Drives the plain email-and-password sign-up form. bindViews must run first: it caches the four
 * text fields and the save button, and shows or hides the allowed-suffix hint. It also attaches
 * one shared text watcher that enables the save button only while all four fields are non-empty. A
 * save click validates the form and posts the new user under the school's id. The response then
 * goes to the inherited onRegistrationResult, with the typed email and password as the login
 * credentials.
 */
package app.registration;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

class FormRegistrationHandler extends BaseRegistrationHandler {

	/**
	 * These views are assigned only in bindViews; until then they are null, and every other method
	 * here dereferences them.
	 */
	private TextView signupEmailField;
	private TextView signupPasswordField;
	private TextView signupFirstNameField;
	private TextView signupLastNameField;
	private View submitButton;

	FormRegistrationHandler(MainActivityController controller, MainViewController mainView, BasePage page, long userId, School school) {
		super(controller, mainView, page, userId, school);
	}

	/**
	 * With no school the method returns before callback.execute(), so the click action is never
	 * completed. A failed validation still completes it.
	 */
	private void onSaveClicked(ActionCallback callback) {
		if (school == null) {
			return;
		}

		if (validateForm()) {
			String email = signupEmailField.getText().toString();
			submitRegistration(school.id, email, signupPasswordField.getText().toString(),
					signupFirstNameField.getText().toString(), signupLastNameField.getText().toString());
		}

		callback.execute();
	}

	/**
	 * The wait view is shown before posting. The error path hides it again through
	 * showRegistrationError.
	 */
	private void submitRegistration(final long schoolId, final String email, final String password, String firstName, String lastName) {
		page.setWaitViewVisible(true);
		controller.getServerRequests().postUser(
				schoolId, email, password, firstName, lastName,
				new PostRequestCallBack() {
					@Override
					public void requestResult(Object result, int responseHTTPCode, String errorParam) {
						// The generic callback casts the result to User and delegates to the typed
						// overload. A null result therefore reaches onRegistrationResult as a null
						// user, which takes the error path.
						requestResult((User) result, responseHTTPCode, errorParam);
					}

					public void requestResult(User user, int responseHTTPCode, String errorParam) {
						onRegistrationResult(email, password, user, errorParam, responseHTTPCode);
					}
				}
		);
	}

	/**
	 * The first failing check shows its alert and stops the rest. The checks are, in order: email
	 * format, password length of at least 6 (so "abc12" is rejected), then both names. Names are
	 * tested with String.isEmpty on the raw text, so a name made only of spaces passes.
	 */
	private boolean validateForm() {
		if (!CommonUtils.isValidEmail(signupEmailField.getText().toString())) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setTitle(ResourceIds2.invalidEmailTitle)
					.setMessage(ResourceIds2.invalidEmailMessage));
			return false;
		}

		if (signupPasswordField.getText().length() < 6) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(ResourceIds2.passwordTooShortMessage));
			return false;
		}

		boolean firstEmpty = signupFirstNameField.getText().toString().isEmpty();
		boolean lastEmpty = signupLastNameField.getText().toString().isEmpty();
		if (firstEmpty || lastEmpty) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setMessage(ResourceIds2.nameRequiredMessage));
			return false;
		}

		return true;
	}

	/**
	 * This reflects only emptiness. The stricter rules live in validateForm, so an enabled button
	 * can still end in a validation alert.
	 */
	private void updateSaveButtonState() {
		boolean emailEmpty = CommonUtils.isEmpty(signupEmailField.getText().toString());
		boolean passwordEmpty = CommonUtils.isEmpty(signupPasswordField.getText().toString());
		boolean firstEmpty = CommonUtils.isEmpty(signupFirstNameField.getText().toString());
		boolean lastEmpty = CommonUtils.isEmpty(signupLastNameField.getText().toString());
		boolean enabled = !(emailEmpty || passwordEmpty || firstEmpty || lastEmpty);
		submitButton.setEnabled(enabled);
	}

	public final void bindViews(View root) {
		page.setWaitViewVisible(false);
		signupEmailField = root.findViewById(ResourceIds.signupEmailInput);
		TextView allowedEmailsTextView = root.findViewById(ResourceIds.signupAllowedEmailsText);
		String suffixes = allowedSuffixesText();
		// The hint view is hidden when the school lists no suffixes; otherwise it shows the joined
		// list.
		if ("".equals(suffixes)) {
			allowedEmailsTextView.setVisibility(View.GONE);
		} else {
			allowedEmailsTextView.setText(controller.getActivity().getString(ResourceIds2.allowedEmailSuffixesText, suffixes));
		}
		signupPasswordField = root.findViewById(ResourceIds.signupPasswordInput);
		signupFirstNameField = root.findViewById(ResourceIds.signupFirstNameInput);
		signupLastNameField = root.findViewById(ResourceIds.signupLastNameInput);
		submitButton = root.findViewById(ResourceIds.signupSaveButton);

		SimpleTextWatcher watcher = new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateSaveButtonState();
			}
		};
		signupEmailField.addTextChangedListener(watcher);
		signupPasswordField.addTextChangedListener(watcher);
		signupFirstNameField.addTextChangedListener(watcher);
		signupLastNameField.addTextChangedListener(watcher);

		// Called once directly so that the button starts in the right state before any text change
		// fires the watcher.
		updateSaveButtonState();

		submitButton.setOnClickListener(new ClickListener(AnalyticsAction.SAVE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				onSaveClicked(callback);
			}
		});

		View signupButton = root.findViewById(ResourceIds.signupSignInButton);
		signupButton.setOnClickListener(new ClickListener(AnalyticsAction.SIGN_IN_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Hands off to the shared flow, which opens the login page or starts integration
				// registration depending on the session.
				RegistrationPage.startRegistrationFlow(mainView);
				callback.execute();
			}
		});
	}
}
