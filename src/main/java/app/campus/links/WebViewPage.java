/*
 * Base page hosting a WebView that initComponents sets up with zoom, JavaScript and DOM storage.
 * Its chrome and view clients route navigation, file choosing, geolocation prompts and SSL errors
 * back into this class. Navigations pass through handleUrlOverride, which sends mail and phone
 * links to system intents, intent URLs to their browser fallback, other non-HTTP schemes to the
 * controller, and lets http(s) load in place. A geolocation prompt goes through a yes/no dialog,
 * then LocationPermissionRequest and LocationPermissionGranted; granted origins are remembered for
 * the page's lifetime. Subclasses supply the WebView id and may override onPageLoaded; webView
 * exists only after initComponents.
 */
package app.campus.links;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.resources2.ResourceIds2;
import logging.Log2;
import logging.Log2.LogCategory;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;

import java.util.Set;
import java.util.TreeSet;

import app.json.ResultCallback;

public abstract class WebViewPage extends SubPage {
	protected WebView webView;
	private UIBWebBrowserNavControls navControls;

	/**
	 * Set only while a file chooser in mode 0 or 1 is open; it is answered when an activity result
	 * with request code 4 arrives.
	 */
	private ValueCallback fileCallback = null;
	/**
	 * Origins granted location during this page's life; a later prompt from the same origin is
	 * answered yes without any dialog.
	 */
	private final Set grantedLocations = new TreeSet();

	protected WebViewPage(MainViewController controller) {
		super(controller);
	}

	protected abstract int getWebViewId();

	/**
	 * Passes a URL with a non-HTTP scheme to the controller; whatever comes back through the
	 * callback is handled as a throwable, logged, and reported with the open-error alert.
	 */
	private void fetchUrl(String url) {
		controller.fetchUrl(url, new ResultCallback() {
			@Override
			public void result(Object result) {
				onError((Throwable) result);
			}

			public void onError(Throwable e) {
				e.printStackTrace();
				UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.webViewUrlOpenError));
			}
		});
	}

	private boolean handleUrlOverride(String url) {
		Log2.log(LogCategory.WEBVIEW, "Starting to load URL: " + url);
		if (url == null)
			return false;
		try {
			if (url.startsWith("mailto:")) {
				this.controller.getActivity().startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
				return true;
			}
			if (url.startsWith("tel:")) {
				this.controller.getActivity().startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
				return true;
			}
			if (url.startsWith("intent://")) {
				// The result depends on whether the intent carries a browser fallback URL.
				return tryOpenIntentUrl(url);
			}
			if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
				fetchUrl(url);
				return true;
			}
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			UiUtils.toastOnUiThreadText(this.controller.getActivity(), e.getMessage());
		}
		return false;
	}

	/**
	 * Maps the primary error code to a readable label. An unrecognised code leaves the label empty
	 * but still adds the newline; a null error logs only the header followed by "null".
	 */
	private void logSslError(SslError error) {
		String errorMessage = "";
		if (error != null) {
			if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
				errorMessage = "SSL_NOTYETVALID - The certificate is not yet valid";
			} else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
				errorMessage = "SSL_EXPIRED - The certificate has expired";
			} else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
				errorMessage = "SSL_IDMISMATCH - Hostname mismatch";
			} else if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
				errorMessage = "SSL_UNTRUSTED - The certificate authority is not trusted";
			} else if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
				errorMessage = "SSL_DATE_INVALID - The date of the certificate is invalid";
			} else if (error.getPrimaryError() == SslError.SSL_INVALID) {
				errorMessage = "SSL_INVALID - A generic error occurred";
			}
			errorMessage = errorMessage + "\n";
		}
		Log2.log(LogCategory.WEBVIEW, "Received an SSL error:\n" + errorMessage + error);
	}

	/**
	 * Remembered origins are granted at once. Otherwise the user sees a yes/no dialog, unless
	 * prompts are suppressed; then the request is denied without anything being recorded.
	 */
	private void requestLocationPermission(final String origin, final GeolocationPermissions.Callback callback) {
		if (this.grantedLocations.contains(origin)) {
			callback.invoke(origin, true, false);
			return;
		}
		final String message = controller.getActivity().getString(ResourceIds2.webViewLocationPrompt, new Object[]{origin});
		final Runnable denyAction = new Runnable() {
			@Override
			public void run() {
				callback.invoke(origin, false, false);
			}
		};
		if (controller.isPromptSuppressed()) {
			denyAction.run();
			return;
		}
		// Yes starts the runtime permission request; no or cancel invokes the callback with a
		// denial.
		UiUtils.showAlertDialog(new AlertBuilder(this.controller.getActivity()).setMessage(message).setPositiveText(ResourceIds2.yes)
				.setCancelText(ResourceIds2.no).setCancelRunnable(denyAction).setCancelRunnable(denyAction)
				.setPositiveRunnable(new LocationPermissionRequest(this, origin, callback, denyAction)));
	}

	/**
	 * Grants the origin even when device location is turned off. The settings dialog only offers
	 * to open the settings, and the origin is recorded after the callback has been invoked.
	 */
	final void grantLocationPermission(String origin, GeolocationPermissions.Callback callback) {
		if (!UiUtils.isLocationEnabled(this.controller.getActivity())) {
			UiUtils.showAlertDialog(new AlertBuilder(this.controller.getActivity()).setMessage(ResourceIds2.locationDisabledMessage).setPositiveText(ResourceIds2.yes)
					.setCancelText(ResourceIds2.no).setPositiveRunnable(new Runnable() {
						@Override
						public void run() {
							UiUtils.openLocationSettings(controller.getActivity());
						}
					}));
		}
		callback.invoke(origin, true, false);
		this.grantedLocations.add(origin);
	}

	private boolean tryOpenIntentUrl(String url) {
		Log2.log(LogCategory.WEBVIEW, "Attempting to override intent URL: " + url);
		String fallbackUrl;
		try {
			// Flag 1 is Intent.URI_INTENT_SCHEME, which parses the "intent:" URI syntax. A parse
			// failure is treated the same as a missing fallback.
			Intent intent = Intent.parseUri(url, 1);
			fallbackUrl = intent.getStringExtra("browser_fallback_url");
		} catch (Throwable e) {
			e.printStackTrace();
			fallbackUrl = null;
		}
		// Returning false hands the intent URL back to the WebView's default handling.
		if (fallbackUrl == null) {
			Log2.log(LogCategory.WEBVIEW, "Failed to parse intent URL");
			return false;
		}
		Log2.log(LogCategory.WEBVIEW, "Successfully parsed intent for URL, requesting web view to load the browser_fallback_url: " + fallbackUrl);
		this.webView.loadUrl(fallbackUrl);
		return true;
	}

	/**
	 * Hook called after each page finishes loading and before the wait view is hidden; the default
	 * does nothing.
	 */
	protected void onPageLoaded(String finishedUrl) {
	}

	@Override
	protected void initComponents(View container) {
		this.webView = ((WebView) container.findViewById(getWebViewId()));

		this.addActivityListener(new AccountListenerAdapter() {

			@Override
			public void onActivityResult(AccountListener.ActivityResult info) {
				// Request code 4 matches the one used in onShowFileChooser. A null result is
				// answered with an empty array, so the WebView still receives a reply. The
				// callback is not cleared here; the next chooser resets it.
				if ((info.requestCode == 4) && (fileCallback != null)) {
					Uri resultUri = info.getResultUri();
					if (resultUri == null) {
						fileCallback.onReceiveValue(new Uri[0]);
					} else {
						fileCallback.onReceiveValue(new Uri[] { resultUri });
					}
				}
			}

			@Override
			public void onVisibilityChanged(boolean visible) {
				// Pauses and resumes the WebView with the page's visibility.
				if (visible) {
					webView.onResume();
				} else {
					webView.onPause();
				}
			}

		});
		WebSettings ws = this.webView.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// Any throwable from the password-saving setting is logged and ignored, so the remaining
		// setup still runs.
		try {
			ws.setSavePassword(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Without an origin or callback the prompt is left unanswered.
				if ((callback == null) || (origin == null)) {
					return;
				}
				requestLocationPermission(origin, callback);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Cleared first so a callback from an earlier chooser is never reused. Modes 0 and
				// 1 are FileChooserParams.MODE_OPEN and MODE_OPEN_MULTIPLE; other modes fall back
				// to the default behaviour.
				fileCallback = null;
				int mode = fileChooserParams.getMode();
				if ((mode == 0) || (mode == 1)) {
					fileCallback = filePathCallback;
					controller.getActivity().openActivityForResult(4, false);
					return true;
				}
				return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
		});
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// navControls stays null until getNavControls is first called, so each of these
				// callbacks checks it.
				if (navControls != null) {
					navControls.onResourceLoaded();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (navControls != null) {
					navControls.onPageFinished();
				}
				Log2.log(LogCategory.WEBVIEW, "Finished loading URL: " + url);
				onPageLoaded(url);
				setWaitViewVisible(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (navControls != null) {
					navControls.onPageStarted();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				logSslError(error);
				UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity()).setTitle(ResourceIds2.sslErrorTitle).setMessage(ResourceIds2.sslErrorMessage)
						.setPositiveText(ResourceIds2.sslErrorContinue).setCancelText(ResourceIds2.cancel).setCancelable(false).setPositiveRunnable(new Runnable() {
							@Override
							public void run() {
								UiUtils.showAlertDialog(new AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.sslErrorConfirmMessage).setPositiveText(ResourceIds2.yes)
										.setCancelText(ResourceIds2.no).setCancelable(false).setPositiveRunnable(new Runnable() {
											@Override
											public void run() {
												handler.proceed();
											}
										}));
							}
						}).setCancelRunnable(new Runnable() {
							@Override
							public void run() {
								handler.cancel();
							}
						}));
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Older overload: the URL is consumed if handleUrlOverride takes it, otherwise the
				// default decides.
				return handleUrlOverride(url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// A null request or URL skips the custom handling and goes straight to the
				// default.
				if (request != null) {
					Uri url = request.getUrl();
					if ((url != null) && (handleUrlOverride(url.toString()))) {
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
		});
	}

	@Override
	public boolean interceptBackButtonAction() {
		// Back first steps through the web history; only when there is none does the page's own
		// back handling run.
		if ((this.webView != null) && (this.webView.canGoBack())) {
			this.webView.goBack();
			return true;
		}
		return super.interceptBackButtonAction();
	}

	@Override
	public synchronized void kill() {
		// The WebView is destroyed after the page is killed; it can be null if initComponents
		// never ran.
		super.kill();
		if (this.webView != null) {
			this.webView.destroy();
		}
	}

	/**
	 * Created lazily under a lock with a second null check; the block is built and bound to
	 * webView before it is stored in the field. webView must already be set.
	 */
	protected UIBWebBrowserNavControls getNavControls() {
		if (navControls == null) {
			synchronized (this) {
				if (navControls == null) {
					UIBWebBrowserNavControls navControls = UIBlocksContainer.createUIBlock(this.controller.getActivity(), UIBWebBrowserNavControls.class);
					navControls.initWithWebView(this.webView);
					this.navControls = navControls;
					return navControls;
				}
			}
		}
		return this.navControls;
	}

}
