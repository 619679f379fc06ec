/*
 * Base sign-in form with username and password fields, plus optional prompt text and username hint
 * from the integration data. Subclasses supply submitCredentials, which receives only non-empty
 * values, and onCredentialsReady, which reports the outcome. The sign-in button and
 * fillSavedCredentials both go through validateAndSubmit, so stored credentials can submit the
 * form without a tap.
 */
package integration2;

import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.help.HelpPage;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import integration.Credentials;

public abstract class IntegrationAuthPage extends SubPage {

	/**
	 * Supplies the optional prompt text and username hint used in initComponents.
	 */
	private final IntegrationData intData;
	private TextView usernameView;
	private TextView passwordView;

	IntegrationAuthPage(MainViewController mainView, IntegrationData intData) {
		super(mainView);
		this.intData = intData;
	}

	@Override public Screen getAnalyticsCurrentContext() { return Screen.INTEGRATION_AUTH; }
	@Override protected int getLayoutID() { return LayoutIds.integrationAuth; }

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131821335;
	}

	@Override
	protected void actionHelpButton(ActionCallback action) {
		openPage(new HelpPage(mainView));
		action.execute();
	}

	abstract void submitCredentials(String schoolUsername, String schoolPassword);

	public abstract void onCredentialsReady(Credentials credentials);

	/**
	 * Both fields must be non-empty; otherwise an alert is shown and nothing is submitted.
	 */
	private void validateAndSubmit() {
		String username = usernameView.getText().toString();
		String password = passwordView.getText().toString();
		if (!CommonUtils.isEmpty(username) && !CommonUtils.isEmpty(password)) {
			submitCredentials(username, password);
		} else {
			UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity()).
					setMessage(ResourceIds2.resourceId2131821337));
		}
	}

	@Override
	protected void initComponents(View root) {
		// The prompt view is made visible only when there is text; otherwise it keeps its layout
		// state.
		if (!CommonUtils.isEmpty(intData.app_credential_prompt_text)) {
			TextView credentialPromptView = (TextView) root.findViewById(ResourceIds.credentialPrompt);
			credentialPromptView.setVisibility(View.VISIBLE);
			credentialPromptView.setText(intData.app_credential_prompt_text);
		}

		usernameView = (TextView) root.findViewById(ResourceIds.username);
		// The layout's hint stays unless the integration supplies a non-empty prompt.
		if (!CommonUtils.isEmpty(intData.app_username_prompt)) {
			usernameView.setHint(intData.app_username_prompt);
		}
		passwordView = (TextView) root.findViewById(ResourceIds.password);

		View signInView = root.findViewById(ResourceIds.signIn);
		signInView.setOnClickListener(new ClickListener(AnalyticsAction.INTEGRATION_SIGN_IN) {
			@Override
			public void onClickImpl(View view, ActionCallback callback) {
				validateAndSubmit();
				// The click action completes whether or not the input was valid.
				callback.execute();
			}
		});

	}

	/**
	 * Depends on initComponents having assigned both views, so subclasses call it from viewAdded.
	 */
	final void fillSavedCredentials() {
		Credentials credentials = controller.getAppState().getCredentialsStore().load();
		if (credentials != null) {
			usernameView.setText(credentials.username);
			passwordView.setText(credentials.password);
			// Fields are filled even when one value is empty, but only a complete pair submits; a
			// username-only record, as stored after a 403, waits for the user.
			if (!CommonUtils.isEmpty(credentials.username) && !CommonUtils.isEmpty(credentials.password)) {
				//Auto login here
				validateAndSubmit();
			}
		}
	}
}
