package integration2;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.view.MainViewController;

import ui.listener.AbstractPageListener;
import integration.Credentials;

public abstract class IntegrationAuthSessionPage extends IntegrationAuthPage {

	IntegrationAuthSessionPage(MainViewController mainView, IntegrationData intData) {
		super(mainView, intData);
	}

	/**
	 * Runs on the UI thread. The wait view shows while the login state is 1, and the page closes
	 * once it reaches 2.
	 */
	private void updateWaitState() {
		controller.getActivity().runOnUiThread(new Runnable() { public void run() {
			setWaitViewVisible(controller.getAuthService().getLoginState() == 1);
			if (controller.getAuthService().getLoginState() == 2) {
				closeSubPage();
			}
		}});
	}

	@Override
	void submitCredentials(String username, String password) {
		// No server call is made here; the credentials go straight to the listener. A user who is
		// already signed in (the profile's sign-in) is done then, so the page closes.
		onCredentialsReady(new Credentials(username, password));
		updateWaitState();
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		addSessionManagerListener(new AbstractPageListener() {
			@Override public void onRefresh() {
				updateWaitState();
			}
		});
		fillSavedCredentials();
	}
}
