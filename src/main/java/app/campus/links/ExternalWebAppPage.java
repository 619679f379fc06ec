/*
 * A web view page for external web app links. When it is added it checks that the link really is
 * an external web app, otherwise it closes, and then asks the server for an external session. A
 * null session closes the page with the HTTP error code; a session is set as a cookie for the
 * link's raw URL on the UI thread, and the URL is then loaded. Navigation controls are added with
 * the browser button hidden, and the wait view is hidden once a page loads.
 */
package app.campus.links;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.R;

import java.util.HashMap;
import java.util.Map;

public class ExternalWebAppPage extends WebViewPage {

	private final CampusLink link;
	
	ExternalWebAppPage(final MainViewController mainView, final CampusLink link) {
		super(mainView);

		this.link = link;
	}
	
	private void loadExternalPage(final ExternalSession externalSession) {
		final Map<String, String> cookies = new HashMap<>();
		// The session id goes into the rea.user_token cookie before loadUrl, so the first request
		// for the URL carries it.
		cookies.put("rea.user_token", externalSession.id);
		final String urlToLoad = link.getRawLinkURL();
		UiUtils.setCookies(controller.getActivity(), urlToLoad, cookies);
		
		webView.loadUrl(urlToLoad);
	}
	
	@Override
	protected void onPageLoaded(final String url) {
		super.onPageLoaded(url);
		
		setWaitViewVisible(false);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.EXTERNAL_WEBAPP;
	}
	
	@Override
	protected int getLayoutID() {
		 return R.layout.external_web_app;
	}
	
	@Override
	protected void initComponents(final View inflatedView) {
		super.initComponents(inflatedView);
		
		final LinearLayout ll = (LinearLayout) inflatedView.findViewById(R.id.external_web_app_ll);
		final UIBWebBrowserNavControls navControls = getNavControls();
		navControls.setBrowserButtonVisibleRun(false);
		ll.addView(navControls.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected int getWebViewId() {
		return R.id.external_web_app_wv;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// A link of the wrong type closes the page before any session is requested.
		if (!CampusLinkType.isType(link.link_type, CampusLinkType.TYPE_EXTERNAL_WEB_APP)) {
			closeSubPage();
			return ;
		}
		
		controller.getServerRequests().postExternalSession(new PostRequestCallBack() {
			
			@Override
			protected void requestResult(final Object pojo, final int httpCodeResult, final String errorMessage) {
				handleSessionResult((ExternalSession) pojo, httpCodeResult, errorMessage);
			}
			
			private void handleSessionResult(final ExternalSession externalSession, final int httpCodeResult, final String errorMessage) {
				if (externalSession == null) {
					closeSubPageWithHttpErrorCode(httpCodeResult);
				} else {
					// WebView calls have to run on the UI thread, so loading is posted there from
					// the request callback.
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadExternalPage(externalSession);								
						}
					});
				}
			}
		});
	}
}
