/*
 * Loads the request cycle's start URL in a web view and checks each loaded URL against the cycle's
 * match rule. On a match it takes either the whole URL or one named cookie as the password, pairs
 * it with the current user's email and closes the page. Removing the page reports the captured
 * credentials, or null when nothing was captured.
 */
package integration2;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.campus.links.WebViewPage;
import app.format.UiUtils;
import app.help.HelpPage;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import integration.Credentials;

abstract class IntegrationUrlAuthPage extends WebViewPage {

	private final RequestCycleA requestCycle;
	/**
	 * Stays null until a matching page load; viewRemoved reports it as is.
	 */
	private Credentials credentials = null;

	IntegrationUrlAuthPage(MainViewController mainViewController, RequestCycleA requestCycle) {
		super(mainViewController);
		this.requestCycle = requestCycle;
	}

	public abstract void onResultCaptured(Credentials credentials);

	private void saveCredentials(String passOrToken) {
		User user = controller.getAuthService().getCurrentUser();
		// The username is the current user's email, or an empty string when no user is signed in.
		credentials = new Credentials((user == null)?"":user.email, passOrToken);
		// The toast appears only for a non-empty value, but the page closes either way.
		if (!CommonUtils.isEmpty(passOrToken)) {
			UiUtils.toastOnUiThreadById(controller.getActivity(), ResourceIds2.resourceId2131820722);
		}

		closeSubPage();
	}

	@Override
	protected void onPageLoaded(String url) {
		super.onPageLoaded(url);

		if (!CommonUtils.isEmpty(url)) {
			// Only the URL match field is handled, so any other match_field never captures
			// anything.
			if ("response.url".equals(requestCycle.match_field)) {
				if (RequestCycleA.checkUrlMatch(requestCycle.match_str, url)) {
					if (requestCycle.temp_password.equals("response.url")) {
						saveCredentials(url);
					} else if (requestCycle.temp_password.startsWith("response.headers.cookies.")) {
						// 25 is the length of "response.headers.cookies.", so
						// "response.headers.cookies.sid" reads the cookie named "sid".
						String name = requestCycle.temp_password.substring(25);
						saveCredentials(UiUtils.getCookieValue(url, name));
					}
				}
			}
		}
	}

	@Override
	protected void actionHelpButton(ActionCallback action) {
		openPage(new HelpPage(mainView));
		action.execute();
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.INTEGRATION_AUTH;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.integrationUrlAuth;
	}

	@Override
	protected int getWebViewId() {
		return ResourceIds.webView;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131821335;
	}

	@Override
	protected void initComponents(View root) {
		super.initComponents(root);
		// The start URL is loaded after the base class has set up webView.
		webView.loadUrl(requestCycle.url);
	}

	@Override
	public void viewRemoved() {
		super.viewRemoved();
		// Runs on every removal, including a user closing the page before a match, which reports
		// null.
		onResultCaptured(credentials);
	}
}
