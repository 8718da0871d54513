/*
 * A drawer entry that opens a URL either in the in-app web screen, passing the fallback URL, title
 * and WebView flags, or in an external browser, and then records a screen view. Subclasses fill
 * these fields in their constructor bodies after this constructor runs, and the setters let other
 * code change them later.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.ui.WebActivity;

public class NavDrawerItemWeb extends NavDrawerItemLayout {

    protected String url;
    protected boolean useInternalBrowser;
    protected boolean forceUseWebView;
    protected boolean webViewHandlesLinks;
    protected String fallbackUrl;
    protected String tracking;
    protected String webTitle;

    public NavDrawerItemWeb(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This runs before any subclass constructor body, so webTitle is always null here and gets
        // the app name. Subclasses assign their own title afterwards.
        if (webTitle == null) {
            webTitle = Application.getVR().getString(R.string.app_name);
        }
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setForceUseWebView(boolean forceUseWebView) {
        this.forceUseWebView = forceUseWebView;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseInternalBrowser(boolean useInternalBrowser) {
        this.useInternalBrowser = useInternalBrowser;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public void setWebViewHandlesLinks(boolean webViewHandlesLinks) {
        this.webViewHandlesLinks = webViewHandlesLinks;
    }

    @Override
    public void startActivity() {
        if (useInternalBrowser) {
            WebActivity.start(mActivity, url, fallbackUrl, webTitle, webViewHandlesLinks, forceUseWebView);
        } else {
            // Only the URL reaches the external browser; the fallback URL and title are not used
            // on this path.
            WebActivity.openInBrowser(mActivity, url);
        }
        trackScreen();
    }

    protected void trackScreen() {
        // The tracking name takes precedence, then the visible title. If both are empty, no screen
        // view is recorded.
        if (!TextUtils.isEmpty(tracking)) {
            TrackingUtilities.INSTANCE.trackScreen(tracking);
        } else if (!TextUtils.isEmpty(mTitle)) {
            TrackingUtilities.INSTANCE.trackScreen(mTitle);
        }
    }
}
