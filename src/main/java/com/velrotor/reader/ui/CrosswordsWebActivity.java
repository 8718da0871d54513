/*
 * Starts this class with the same extras and WebView behaviour as WebActivity, so the crosswords
 * page opens as its own activity.
 */
package com.velrotor.reader.ui;

import android.app.Activity;

/**
 * The crosswords page, in its own web screen.
 */
public class CrosswordsWebActivity extends WebActivity {

    public static void start(Activity activity, String url, String fallbackUrl, String title, boolean webViewHandlesLinks, boolean forceUseWebView) {
        start(activity, CrosswordsWebActivity.class, url, fallbackUrl, title, webViewHandlesLinks);
    }
}
