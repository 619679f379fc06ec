/*
 * Shows an HTML fragment inside a bundled HTML template in a WebView, with a progress bar until
 * loading ends. applyParams shows the progress bar, stores the link override, and loads the
 * template with the link color and the fragment filled in. When the page finishes, the
 * WebViewClient hides the progress bar and shows the WebView again. Link taps go through
 * linkClickOverride, which by default opens the URL externally and consumes the tap.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.RawIds;

import app.format.UiUtils;

import app.theme.ThemeColors;

import app.content.MainActivityController;

public class UIBWebViewWithLocalHTML extends AbstractUIB<UIBWebViewWithLocalHTML.Params> {

    /**
     * Copied from the params on each applyParams and read by shouldOverrideUrlLoading on every
     * link tap.
     */
    @Nullable
    private LinkClickOverride linkClickOverride;

    private View mProgressBar;
    private WebView mWebView;

    public UIBWebViewWithLocalHTML(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibWebViewWithLocalHtml;
    }

    private static void setWebViewHtmlTextContent(@NonNull final Context context, @NonNull final WebView webView, @Nullable final String htmlText) {
        String htmlTextRep;

        // An empty or null fragment still loads the template, so onPageFinished fires and the
        // progress bar is hidden.
        if (CommonUtils.isEmpty(htmlText)) {
            htmlTextRep = "";
        } else {
            htmlTextRep = htmlText;
        }

        // The view is expected to size to its content, so all scrolling and overscroll effects are
        // turned off.
        webView.setScrollContainer(false);//no need to scroll page. expecting height of WebView.
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The template is read on every call. The link color placeholder is replaced before the
        // body, so placeholder text inside the fragment is left as written.
        webView.loadDataWithBaseURL("",
                UiUtils.readRawResource(context, RawIds.htmlTemplate).replace("$$$LINK_COLOR$$$", "#" + UiUtils.toHexString(ThemeColors.getLinkColor(context))).replace("$$$MESSAGE_BODY$$$", htmlTextRep),
                "text/html; charset=utf-8",
                "utf-8",
                "");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(final View rootView) {
        mProgressBar = rootView.findViewById(ResourceIds.webViewLocalHtmlProgressBar);
        mWebView = rootView.findViewById(ResourceIds.webViewLocalHtmlWebView);
        // JavaScript is enabled so scripts in the template or fragment can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView webView, final String url) {

                // The visibility swap needs a MainActivityController for this context. Without
                // one, the progress bar stays shown.
                final MainActivityController mainActivityController = MainActivityController.getController(context);
                if (mainActivityController != null) {
                    mainActivityController.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true stops the WebView from loading the URL itself. Without an
                // override, or when it declines, the default WebViewClient handling applies.
                if (linkClickOverride != null && linkClickOverride.interceptLinkClickAction(url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);

        // Without a controller the progress bar is not shown, but the content still loads.
        final MainActivityController mainActivityController = MainActivityController.getController(context);
        if (mainActivityController != null) {
            mainActivityController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            });
        }

        // Set before loading so link taps in the new content use the new override.
        linkClickOverride = params.linkClickOverride;
        setWebViewHtmlTextContent(context, mWebView, params.rawHTMLText);
    }

    public interface LinkClickOverride {

        boolean interceptLinkClickAction(@Nullable final String url);
    }

    public static final class Params extends AbstractUIBParams<UIBWebViewWithLocalHTML> {

        @Nullable
        String rawHTMLText;

        @Nullable
        LinkClickOverride linkClickOverride;

        public Params(@NonNull final Context context) {
            super(context);

            // The default consumes every link, so nothing navigates inside the WebView. If opening
            // fails, for example when getController returns null, the error is printed and the tap
            // is still consumed.
            linkClickOverride = new LinkClickOverride() {
                @Override
                public boolean interceptLinkClickAction(@Nullable final String url) {
                    try {
                        MainActivityController.getController(context).openUrlExternal(url);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return true;
                }
            };
        }

        public Params setRawHTMLText(@Nullable final String rawHTMLText) {
            this.rawHTMLText = rawHTMLText;
            return this;
        }

        /**
         * Passing null falls back to the WebView's default link handling.
         */
        public Params setLinkClickOverride(@Nullable final LinkClickOverride linkClickOverride) {
            this.linkClickOverride = linkClickOverride;
            return this;
        }
    }
}
