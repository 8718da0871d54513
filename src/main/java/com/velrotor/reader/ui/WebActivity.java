/*
 * Loads one URL in a WebView from the intent extras set by the start methods; subclasses in this
 * package reuse the package-private start with their own class. It picks the fallback URL up front
 * when offline and switches to it after a main-frame load error. It hides progress when a page
 * finishes. Link clicks either stay in the WebView or go to an external browser.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.NetworksUtility;

/**
 * Shows a URL in a WebView; the fallback URL, when there is one, is shown offline or after a
 * load error.
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_FALLBACK_URL = "extra_fallback_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_WEB_VIEW_HANDLES_LINKS = "extra_web_view_handles_links";

    public static void start(Activity activity, String url) {
        start(activity, url, null, null, false, false);
    }

    /**
     * This screen always shows a WebView, so forceUseWebView asks nothing more of it.
     */
    public static void start(Activity activity, String url, String fallbackUrl, String title, boolean webViewHandlesLinks, boolean forceUseWebView) {
        start(activity, WebActivity.class, url, fallbackUrl, title, webViewHandlesLinks);
    }

    /**
     * The screen class decides which activity opens. Every extra is put, null ones included, and
     * onCreate reads them back under the same keys.
     */
    static void start(Activity activity, Class<?> screen, String url, String fallbackUrl, String title, boolean webViewHandlesLinks) {
        activity.startActivity(new Intent(activity, screen).putExtra(EXTRA_URL, url).putExtra(EXTRA_FALLBACK_URL, fallbackUrl)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks));
    }

    public static void openInBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_detail_layout);
        final Intent intent = getIntent();
        final String fallbackUrl = intent.getStringExtra(EXTRA_FALLBACK_URL);
        if (intent.getStringExtra(EXTRA_TITLE) != null) {
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showProgress(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors switch pages, so a failing image or script does not.
                // Comparing with fallbackUrl stops a failing fallback from loading itself again
                // and again.
                if (request.isForMainFrame() && fallbackUrl != null && !request.getUrl().toString().equals(fallbackUrl)) {
                    view.loadUrl(fallbackUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // With the extra false or absent, every link leaves the app through ACTION_VIEW,
                // and returning true stops the WebView from loading it.
                if (intent.getBooleanExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, false)) {
                    return false;
                }
                openInBrowser(WebActivity.this, request.getUrl().toString());
                return true;
            }
        });
        // When offline and a fallback exists, the fallback loads first. Otherwise the main URL
        // loads, even offline, and onReceivedError can still switch to the fallback.
        webView.loadUrl(fallbackUrl != null && !NetworksUtility.isNetworkAvailable() ? fallbackUrl : intent.getStringExtra(EXTRA_URL));
    }
}
