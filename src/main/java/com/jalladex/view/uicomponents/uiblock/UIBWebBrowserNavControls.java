/*
 * Back, forward, open-in-browser and refresh controls for a WebView supplied from outside.
 * initView wires each button through a ClickListener tagged with an analytics action and starts
 * with back, forward and refresh disabled. The owner passes the WebView with initWithWebView and
 * reports page events through onPageStarted, onResourceLoaded and onPageFinished. Those events set
 * back and forward from canGoBack and canGoForward and start or stop the refresh spinner. All
 * button changes go through the activity's runOnUiThread, so the event methods can be called from
 * any thread.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.mainactivity.MainActivity;

import app.content.MainActivityController;

import app.analytics.AnalyticsAction;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

public class UIBWebBrowserNavControls extends AbstractUIB<UIBWebBrowserNavControls.Params> {

    /**
     * Null until initWithWebView is called. Each action checks it, so clicks before then do
     * nothing.
     */
    @Nullable
    private WebView webView;

    private View backButton;
    private View forwardButton;

    private View browserButton;
    private REIconButton refreshButton;

    /**
     * Only a MainActivity is accepted, and runOnUiThread and actionBrowserButton depend on that
     * when they cast context to Activity.
     */
    UIBWebBrowserNavControls(@NonNull final MainActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibWebBrowserNavControls;
    }

    @Override
    protected void initView(final View rootView) {
        backButton = rootView.findViewById(ResourceIds.webBrowserNavBackButton);
        forwardButton = rootView.findViewById(ResourceIds.webBrowserNavForwardButton);
        browserButton = rootView.findViewById(ResourceIds.webBrowserNavBrowserButton);
        refreshButton = rootView.findViewById(ResourceIds.webBrowserNavRefreshButton);


        backButton.setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_WEBVIEW_BACK) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback actionCallback) {
                actionBackButton();
                actionCallback.execute();
            }
        });

        forwardButton.setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_WEBVIEW_FORWARD) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback actionCallback) {
                actionForwardButton();
                actionCallback.execute();
            }
        });

        browserButton.setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_OPEN_IN_BROWSER) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback actionCallback) {
                actionBrowserButton();
                actionCallback.execute();
            }
        });

        refreshButton.setOnClickListener(new ClickListener(AnalyticsAction.WEBVIEW_OPTION_REFRESH) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback actionCallback) {
                actionRefreshButton();
                actionCallback.execute();
            }
        });

        // The buttons stay disabled until a page event reports the real history state.
        setBrowingButtonsDisabled();
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        //nothing to do (the WebView is set from with ' initWithWebView')
    }

    /**
     * This does not update the buttons. They stay disabled until the next page event calls
     * refreshUI.
     */
    public void initWithWebView(@NonNull final WebView webView) {
        this.webView = webView;
    }

    /**
     * Activity.runOnUiThread runs the runnable at once on the UI thread and posts it otherwise.
     * This makes the call safe from onPageStarted's runnable and from click handlers.
     */
    private void setBrowingButtonsDisabled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backButton.setEnabled(false);
                forwardButton.setEnabled(false);
                refreshButton.setEnabled(false);
            }
        });
    }

    @UiThread
    public void setBrowserButtonVisibleRun(final boolean visible) {
        browserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void actionBrowserButton() {
        // Does nothing without a WebView or when no URL has been loaded yet.
        if (webView != null) {
            final String currentUrl = webView.getUrl();
            if (currentUrl != null) {
                MainActivityController.openUrl((Activity) context, currentUrl);
            }
        }
    }

    private void actionBackButton() {
        if (webView == null) return;

        // Navigation buttons are disabled before navigating so repeated taps can't pile up. Page
        // events later re-enable back and forward through refreshUI.
        setBrowingButtonsDisabled();
        webView.goBack();
    }

    private void actionForwardButton() {
        if (webView == null) return;

        setBrowingButtonsDisabled();
        webView.goForward();
    }

    private void actionRefreshButton() {
        if (webView == null) return;
        // Buttons are not disabled here. The onPageStarted that the reload triggers does that and
        // starts the spinner.
        webView.reload();
    }

    public void onPageStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This also disables refresh, so the explicit setEnabled(false) below only repeats
                // that. The spinner then shows that loading is in progress.
                setBrowingButtonsDisabled();
                refreshButton.setRotateAnimationOn(true);
                refreshButton.setEnabled(false);
            }
        });
    }

    /**
     * Resource loads can change the history, so back and forward are recomputed here as well.
     */
    public void onResourceLoaded() {
        refreshUI();
    }

    public void onPageFinished() {
        // Stops the spinner and re-enables refresh first. refreshUI then posts a second runnable
        // to restore back and forward.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton.setRotateAnimationOn(false);
                refreshButton.setEnabled(true);
            }
        });

        refreshUI();
    }

    private void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUIRun();
            }
        });
    }

    @UiThread
    private void refreshUIRun() {
        // Without a WebView, the buttons keep their current, disabled state.
        if (webView == null) return;
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    /**
     * Relies on context being an Activity, which the MainActivity constructor guarantees.
     */
    private void runOnUiThread(final Runnable runnable) {
        ((Activity) context).runOnUiThread(runnable);
    }

    public static final class Params extends AbstractUIBParams<UIBWebBrowserNavControls> {

        public Params(@NonNull final Context context) {
            super(context);
        }
    }
}
