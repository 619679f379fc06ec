/*
 * Opens an integration's web page inside an in-app web view, configured from one RequestCycleI.
 * When the view is added, each configured cookie value is resolved and set for the target URL, and
 * then that URL is loaded. Literal values pass through unchanged, while recognised $ placeholders
 * become the current school id or a session key built from the signed-in user. findRequestCycle
 * picks the request cycle out of the integration config and returns null when there is nothing
 * loadable.
 */
package app.integration;

import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.controller.service.SessionController;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import app.analytics.Screen;
import app.campus.links.WebViewPage;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class IntegrationWebPage extends WebViewPage {
	private final RequestCycleI requestCycle;
	
	public IntegrationWebPage(final MainViewController controller, final RequestCycleI requestCycle) {
		super(controller);
		this.requestCycle = requestCycle;
	}
	
	/**
	 * Returns null for anything that should not become a cookie: empty input, an unknown $
	 * placeholder, or a placeholder whose data is missing. For example, "$ready_school_id" with
	 * school id 42 yields "42".
	 */
	private String resolveCookieValue(final String cookieValue) {
		if (CommonUtils.isEmpty(cookieValue)) {
			return null;
		}
		
		if (!cookieValue.startsWith("$")) {
			return cookieValue;
		}
		
		if ("$ready_school_id".equals(cookieValue)) {
			School currentSchool = controller.getAppState().getSchoolConfig().getSchool();
			if (currentSchool == null) {
				return null;
			}
			
			return String.valueOf(currentSchool.id);
		}
		
		if (!"$mw_user_session_key".equals(cookieValue)) {
			return null;
		}
		
		SessionController sessionController = controller.getAuthService();
		User currentUser = sessionController.getCurrentUser();
		Session currentSession = sessionController.getCurrentSession();
		if ((currentUser == null) || (currentSession == null)) {
			return null;
		}
		
		return "rea:" + currentUser.email + ":" + currentSession.id;
	}
	
	/**
	 * Only the first client_int entry is considered, and it is returned only when its url is
	 * non-empty. Callers can therefore treat null as meaning there is no loadable web integration.
	 */
	public static RequestCycleI findRequestCycle(final IntegrationConfigData configData) {
		if (configData == null) {
			return null;
		}
		
		if (configData.client_int.isEmpty()) {
			return null;
		}
		
		RequestCycleI requestCycle = (RequestCycleI) configData.client_int.get(0);
		if (CommonUtils.isEmpty(requestCycle.url)) {
			return null;
		}
		
		return requestCycle;
	}
	
	@Override
	protected void onPageLoaded(String url) {
		super.onPageLoaded(url);
		// The wait indicator stays visible until the page finishes loading.
		setWaitViewVisible(false);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.HTML5_WEBAPP_INTEGRATION;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.subpage_webpage;
	}
	
	@Override
	protected void initComponents(final View rootView) {
		super.initComponents(rootView);
		
		final LinearLayout bottomCont = (LinearLayout) rootView.findViewById(ResourceIds.subpage_webpage_bottomCont);
		
		UIBWebBrowserNavControls navControls = getNavControls();
		navControls.setBrowserButtonVisibleRun(false);
		
		// The nav controls fill the bottom container's width (-1, MATCH_PARENT) with wrapping
		// height (-2); the browser button is hidden before they are added.
		bottomCont.addView(navControls.getInflatedView(), new LinearLayout.LayoutParams(-1, -2));
		// Replaces the web view's default user agent with a fixed browser string for every request
		// from this page.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42");
	}
	
	@Override
	protected int getWebViewId() {
		return ResourceIds.subpage_webpage_webView;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		Map<String, String> cookieMap = new HashMap();
		
		// Cookies whose value resolves to null are skipped rather than set empty.
		for (String key : this.requestCycle.cookies.keySet()) {
			String cookieValue = resolveCookieValue((String) this.requestCycle.cookies.get(key));
			if (cookieValue == null) {
				continue;
			}
			
			cookieMap.put(key, cookieValue);
		}
		
		// Cookies are set before loadUrl so that the first request to the URL already carries
		// them.
		UiUtils.setCookies(controller.getMainActivity(), this.requestCycle.url, cookieMap);
		this.webView.loadUrl(this.requestCycle.url);
	}
}
