/*
 * Shows enrollment web content in a WebView, loaded from either a URL or an HTML string passed as
 * intent extras, and sends links the WebView should not render to other apps. setupViews reads the
 * extras and calls setupWebView, which installs three handlers: a chrome client that drives the
 * loading indicator, a view client that decides per link whether to load in place, dial, email or
 * hand off by MIME type, and a download listener. The view client writes pageLoaded and
 * navigatedInternally, and interceptBackButtonAction reads navigatedInternally. kill hides the
 * WebView and clears its cache after a delay, then lets the base page tear down.
 */
package com.jalladex.view.page.enrollment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.view.MainViewController;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.R;
import app.format.UiUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static app.json.CommonUtils.isBlank;

class CollegeSchedulerPage extends EnrollmentBasePage {
	/**
	 * Delay kill waits before clearing the WebView cache, taken from the platform's zoom-controls
	 * timeout.
	 */
	private static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();

	/**
	 * Set when a link is requested before the current page finished loading; nothing shown resets
	 * it, so it stays true for the life of this page.
	 */
	private boolean navigatedInternally;
	/**
	 * True from onPageFinished until the next onPageStarted.
	 */
	private boolean pageLoaded;

	/**
	 * Both come from intent extras in setupViews; when both are non-blank, webUrl wins and
	 * htmlText is ignored.
	 */
	private String webUrl;
	private String htmlText;


	CollegeSchedulerPage(final MainViewController controller, final PageIntent intentHolder) {
		super(controller, intentHolder);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_COLLEGE_SCHEDULER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.enrollment_college_scheduler_page;
	}

	/**
	 * When there is history to go back to, this steps back once and returns true, so the page
	 * stays open. The exception is when navigatedInternally is set and history is at index 1 or
	 * less with nothing further back; then super decides.
	 */
	@Override
	public boolean interceptBackButtonAction() {
		final WebView webView = (WebView) findViewById(R.id.enrollment_college_scheduler_webview);

		if (!webView.canGoBack()) {
			return super.interceptBackButtonAction();
		}

		webView.goBack();

		final WebBackForwardList webHistoryList = webView.copyBackForwardList();
		int currentIndex = webHistoryList.getCurrentIndex();

		// Worked case with navigatedInternally set: stepping back to index 2 keeps the page open,
		// while landing at index 1 hands the decision to super even though one entry is still
		// behind.
		if (!navigatedInternally || (webView.canGoBack() && currentIndex > 1)) {
			return true;
		}

		return super.interceptBackButtonAction();
	}

	@Override
	public synchronized void kill() {
		final WebView webView = (WebView) findViewById(R.id.enrollment_college_scheduler_webview);

		if (webView != null) {
			// Hidden at once so nothing is shown while the cache clear waits for its delay.
			webView.setVisibility(View.GONE);
			Handler handler = webView.getHandler();

			// getHandler gives null when the view is not attached to a window; in that case the
			// cache is not cleared.
			if (handler != null) {
				// Posting on the view's own handler runs clearCache on the UI thread that owns the
				// WebView.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							webView.clearCache(true);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, zoomControlsTimeout);
			}
		}

		// super.kill runs right away and does not wait for the posted cache clear.
		super.kill();
	}

	@Override
	protected void setupViews(final View view) {
		super.setupViews(view);

		// Init title text and action of banner
		final Intent intent = getIntent();

		final String title = intent.getStringExtra("com.readyeducation.banner_title");
		webUrl = intent.getStringExtra("com.readyeducation.web_url");
		htmlText = intent.getStringExtra("com.readyeducation.html_text");

		// The banner button closes this sub page first, and only then lets the click callback
		// continue.
		setBannerAndAction(title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				closeSubPage();

				callback.execute();
			}
		});

		setupWebView();
	}

	private class CustomWebChromeClient extends WebChromeClient {

		/**
		 * Inflated on first request and reused for every later video load.
		 */
		private View videoProgressView;

		@Override
		public View getVideoLoadingProgressView() {
			if (videoProgressView == null) {
				LayoutInflater inflater = getInflater();
				videoProgressView = inflater.inflate(R.layout.enrollment_college_scheduler_video_progress, null);
			}

			return videoProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Leaving a fullscreen custom view also closes the enrollment pages stacked above
			// EnrollmentHomePage.
			closeSubPagesUntil(EnrollmentHomePage.class);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The indicator shows until progress reaches 100. A load reports progress below 100
			// several times: only the first raises the indicator, so 100 lowers it again.
			if ((newProgress < 100) != loadingIndicator2.isLoading()) {
				loadingIndicator2.setLoading(newProgress < 100);
			}
		}
	}

	private void setupWebView() {
		final WebView webView = (WebView) findViewById(R.id.enrollment_college_scheduler_webview);

		configureWebSettings(webView);

		webView.setWebChromeClient(new CustomWebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			// Asks the server for the content type and falls back to the URL's extension. HTML or
			// an unknown type gets a plain ACTION_VIEW on the URI, so apps are matched by scheme
			// alone; any other type is set on the intent as well.
			private void openUri(final Uri uri) {
				String mimeType = fetchContentType(uri.toString());

				if (mimeType == null) {
					mimeType = guessMimeType(uri.toString());
				}

				final Intent intent = new Intent(Intent.ACTION_VIEW);

				if (mimeType != null && !mimeType.contains("text/html")) {
					intent.setDataAndType(uri, mimeType);
				}
				else {
					intent.setData(uri);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Resolvers are checked before startActivity, so an unhandled type shows a toast
				// instead of throwing.
				boolean deviceOk = canHandleIntent(context, intent);

				if (deviceOk) {
					controller.getMainActivity().startActivity(intent);
				}
				else {
					String appMessage = getStringById(R.string.r_app_cant_handle_mime_type);

					if (appMessage.length() > 0) {
						// Drops the message's last character and appends ": " and the type, so
						// "Cannot open." becomes "Cannot open: application/pdf". An empty message
						// shows no toast.
						appMessage = appMessage.substring(0, appMessage.length()-1) + ": ";

						String toastMessage = appMessage + mimeType;
						Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageLoaded = true;

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageLoaded = false;

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Hides the indicator because the default SSL error handling cancels the load, so
				// progress may never reach 100.
				loadingIndicator2.setLoading(false);
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Handle the TEL: like telephone numbers
				if (url.startsWith("tel:") && url.replaceAll("\\D+", "").length() > 0) {
					launchDialer(url);
					return true;
				}
				else if (url.startsWith("mailto:") && Patterns.EMAIL_ADDRESS.matcher(url.split(":", -1)[1]).matches()) {
					launchEmail(url);
					return true;
				}

				// Is this the first opened page?
				if (!pageLoaded  && !url.equals(view.getUrl())) {
					navigatedInternally = true;
					view.loadUrl(url);

					return true;
				}
				else {
					// fetchContentType waits up to two seconds for a network round trip before this
					// line continues. If it yields nothing, the type is guessed from the extension.
					String mimeType = fetchContentType(url);

					if (mimeType == null) {
						mimeType = guessMimeType(url);
					}

					boolean mixedMode = false;

					// With no type at all, the hit test on the last touched element decides:
					// email, geo, phone and image hits are sent to other apps.
					if (mimeType == null) {
						WebView.HitTestResult hit = view.getHitTestResult();

						if (hit != null && (hit.getType() == WebView.HitTestResult.EMAIL_TYPE ||
								hit.getType() == WebView.HitTestResult.GEO_TYPE ||
								hit.getType() == WebView.HitTestResult.PHONE_TYPE ||
								hit.getType() == WebView.HitTestResult.IMAGE_TYPE ||
								hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
							mixedMode = true;
						}
					}

					// Unknown type and no such hit: the WebView loads the URL itself.
					if (mimeType == null && !mixedMode) {
						return super.shouldOverrideUrlLoading(view, url);
					}
					else if (mimeType == null || !mimeType.contains("text/html")) {
						Log.e("CollegeSchedulerSubPage", " Loading mimeType = " + mimeType);

						final Uri uri = Uri.parse(url);
						openUri(uri);

						return true;
					}

					// HTML content stays in the WebView.
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The request-based overload delegates to the string one, so both overloads share
				// the same decisions.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

		});

		// Downloads open through ACTION_VIEW with the server-given MIME type. If no app can take
		// it, the exception is only logged.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {

				final Intent intent = new Intent(Intent.ACTION_VIEW);

				try {
					final Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, mimetype);
					controller.getMainActivity().startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		boolean useUrl = !isBlank(webUrl);
		boolean useHTML = !isBlank(htmlText);

		if (useUrl) {
			// A blank-free but invalid URL loads nothing and shows the generic error dialog.
			if (URLUtil.isValidUrl(webUrl)) {
				webView.loadUrl(webUrl);
			}
			else {
				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setTitle(R.string.something_went_wrong).setCancelable(false).setMessage(R.string.general_error_try_again));
			}
		}
		else if (useHTML) {
			// A null base URL means relative links in the HTML have nothing to resolve against.
			webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
		}
		else {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setTitle(R.string.something_went_wrong).setCancelable(false).setMessage(R.string.general_error_try_again));
		}

		// Focus is requested so key input reaches the page.
		if (!webView.hasFocus()) {
			webView.requestFocus();
		}
	}

	/**
	 * Opens a connection only to read the Content-Type header; getContentType makes the request,
	 * and a missing header gives null.
	 */
	private static class URLGetter implements Callable<String> {

		private final String url;

		private URLGetter(final String url) {
			this.url = url;
		}

		@Override
		public String call() throws IOException {
			URL urlObject = new URL(url);
			URLConnection connection = urlObject.openConnection();
			String contentType = connection.getContentType();

			// Only HTTP connections are disconnected after the header is read.
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}

			return contentType;
		}
	}

	/**
	 * Any failure, such as a malformed URL or an I/O error, or no answer within two seconds (the
	 * caller waits on the UI thread), gives null, which callers treat as an unknown type.
	 */
	private static String fetchContentType(final String url) {
		try {
			final Callable<String> quickWorker = new URLGetter(url);
			// Each call creates a new ThreadPool for the lookup; the timed get below holds the
			// calling thread for at most two seconds.
			Future<String> result = new ThreadPool<String>().schedule(quickWorker);
			String typeFromURLConnection = result.get(2, TimeUnit.SECONDS);

			return typeFromURLConnection;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String guessMimeType(final String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		return mimeType;
	}

	/**
	 * True when at least one activity resolves the intent.
	 */
	private boolean canHandleIntent(final Context context, final Intent intent) {
		List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
		boolean deviceOk = appList.size() > 0;
		return deviceOk;
	}

	private void launchEmail(final String mailToString) {
		// ACTION_SENDTO with the mailto URI opens an email composer.
		final Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = Uri.parse(mailToString);
		mailIntent.setData(data);

		try {
			boolean deviceOk = canHandleIntent(context, mailIntent);

			if (deviceOk) {
				controller.getMainActivity().startActivity(mailIntent);
			}
			else {
				String appMessage = getStringById(R.string.r_app_cant_handle_mime_type);

				if (appMessage.length() > 0) {
					// Unlike openUri, this toast adds no type after the ": ".
					appMessage = appMessage.substring(0, appMessage.length()-1) + ": " ;

					Toast.makeText(context, appMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (ActivityNotFoundException ex) {
		 	String text = "We are sorry, but we can't find any suitable app for send an email";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number and needs no permission.
	 */
	private void launchDialer(final String urlString) {
		final Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = Uri.parse(urlString);
		intent.setData(data);
		
		try {
			boolean deviceOk = canHandleIntent(context, intent);
			
			if (deviceOk) {
				controller.getMainActivity().startActivity(intent);
			}
			else {
				String appMessage = getStringById(R.string.r_app_cant_handle_mime_type);
				
				if (appMessage.length() > 0) {
					appMessage = appMessage.substring(0, appMessage.length()-1) + ": " ;
					
					Toast.makeText(context, appMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (ActivityNotFoundException ex) { // thrown by startActivity(intent)
			String text = "We are sorry, but we can't find any suitable app for send a phone number";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	private void configureWebSettings(final WebView webView) {
		// JavaScript, DOM storage and script-opened windows are enabled for the page's own
		// scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// Makes the WebView take focus from touch, so taps reach form fields.
		webView.requestFocusFromTouch();
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setDomStorageEnabled(true);

		// Wide viewport with overview mode fits the page's width to the screen; pinch zoom stays
		// on while the on-screen controls are hidden.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false); // hide the zoom controls

		// A scale of 0 leaves the starting zoom to the WebView, which with overview mode shows the
		// page zoomed out to fit.
		webView.setInitialScale(0);
	}

}
