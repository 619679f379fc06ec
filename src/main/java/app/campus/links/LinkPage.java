/*
 * Shows one campus link full-screen in one of three modes: a PDF button, a Play Store button, or
 * the inherited web view with browser navigation controls. initComponents binds the views and
 * calls refreshUI. refreshUI resolves the link's final URL on a background thread, then returns to
 * the UI thread to call showLink. showLink picks the mode from the resolved URL's suffix or
 * prefix. The link's id is appended to the page's unique ID and is also reported as the extra id
 * when the page view is logged.
 */
package app.campus.links;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainViewController;

public class LinkPage extends WebViewPage {

	/**
	 * Supplied at construction; every mode reads its description, name, id or web link URL from
	 * here.
	 */
	private final CampusLink link;

	// Play Store
	private View playStoreButton;

	// Pdf view
	private TextView pdfButton;

	private LinearLayout linkContainer;
	private TextView descriptionView;

	public LinkPage(MainViewController controller, CampusLink link) {
		super(controller);
		this.link = link;
	}

	/**
	 * Play Store mode hides the web view and PDF button and shows the description. The button
	 * opens the link's own URL, not the resolved one, outside the app.
	 */
	private void showPlayStoreLink() {
		this.setMoreButtonVisible(false);
		descriptionView.setText(link.description);
		webView.setVisibility(View.GONE);
		playStoreButton.setOnClickListener(new ClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PLAY_STORE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				try {
					controller.openUrlExternal(link.getWebLinkUrl());
				} catch (Throwable t) {
					t.printStackTrace();
				}
				// Runs even when opening fails, so the click listener's completion step always
				// happens.
				callback.execute();
			}
		});
		pdfButton.setVisibility(View.GONE);
		setWaitViewVisible(false);
	}

	/**
	 * PDF mode opens the resolved URL passed in from showLink, which can differ from the link's
	 * original URL when it was redirected.
	 */
	private void showPdfLink(final String url) {
		this.setMoreButtonVisible(false);
		descriptionView.setText(link.description);
		webView.setVisibility(View.GONE);
		playStoreButton.setVisibility(View.GONE);
		pdfButton.setVisibility(View.VISIBLE);
		pdfButton.setOnClickListener(new ClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PDF_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				try {
					controller.openUrlExternal(url);
				} catch (Throwable t) {
					t.printStackTrace();
					UiUtils.toastOnUiThreadById(controller.getActivity(), ResourceIds2.pdfOpenError);
				}
				callback.execute();
			}
		});
		setWaitViewVisible(false);
	}

	/**
	 * Web mode hides the description and both buttons and attaches the navigation controls at full
	 * width. It loads the original link URL; WebViewPage's onPageFinished later hides the wait
	 * view.
	 */
	private void showWebLink() {
		this.setMoreButtonVisible(true);
		descriptionView.setVisibility(View.GONE);
		playStoreButton.setVisibility(View.GONE);
		pdfButton.setVisibility(View.GONE);
		linkContainer.addView(getNavControls().getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		webView.loadUrl(link.getWebLinkUrl());
	}

	private void showLink(String url) {
		if (this.killed || url == null) {
			return;
		}
		if (url.endsWith(".pdf")) {
			showPdfLink(url);
		} else if (!url.startsWith("market://") && !url.startsWith("http://play.google.com/store/apps/") && !url.startsWith("https://play.google.com/store/apps/")) {
			showWebLink();
		} else {
			showPlayStoreLink();
		}
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_LINK_OPEN;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.campusLinkPage;
	}

	@Override
	protected Long getLogEventPageViewedExtraId() {
		return link.id;
	}

	@Override
	public String getPageUniqueID() {
		// Appending the id gives each link its own page ID, so two links open as distinct pages.
		return super.getPageUniqueID() + link.id;
	}

	@Override
	public void initComponents(View container) {
		super.initComponents(container);

		// The link name is used only when no title was set beforehand.
		if (CommonUtils.isEmpty(getTitleString())) {
			setTitleComponentText(link.name);
		}

		linkContainer = (LinearLayout) container.findViewById(ResourceIds.campusLinkContainer);
		descriptionView = (TextView) container.findViewById(ResourceIds.campusLinkDescription);
		playStoreButton = container.findViewById(ResourceIds.campusLinkPlayStoreButton);
		pdfButton = (TextView) container.findViewById(ResourceIds.campusLinkPdfButton);

		// Kept hidden until showWebLink enables it; the other two modes leave it hidden.
		setMoreButtonVisible(false);

		refreshUI();
	}

	@Override
	protected int getWebViewId() {
		return ResourceIds.campusLinkWebView;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public void refreshUI() {
		// Resolution runs off the UI thread, and the result is handed back through the activity's
		// UI thread before any view is touched.
		this.controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				final String url = CommonUtils.resolveFinalUrl(link.getWebLinkUrl());
				LinkPage.this.controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LinkPage.this.showLink(url);
					}
				});
			}
		});
	}
}
