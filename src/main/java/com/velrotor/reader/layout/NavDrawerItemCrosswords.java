/*
 * A web drawer entry whose URL and titles come from string resources. It always opens in the
 * crosswords web screen rather than the generic web screen or an external browser.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.CrosswordsWebActivity;

public class NavDrawerItemCrosswords extends NavDrawerItemWeb {

    public NavDrawerItemCrosswords(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources vr = Application.getVR();
        url = vr.getString(R.string.crosswords_url);
        webTitle = vr.getString(R.string.crosswords_title);
        setTitle(webTitle);
        tracking = "Crosswords";
        // startActivity below passes forceUseWebView and webViewHandlesLinks on, but does not
        // consult useInternalBrowser.
        useInternalBrowser = true;
        forceUseWebView = true;
        webViewHandlesLinks = true;
    }

    @Override
    public void startActivity() {
        // fallbackUrl is not assigned in this class, so it holds whatever a setter left, or null.
        CrosswordsWebActivity.start(mActivity, url, fallbackUrl, webTitle, webViewHandlesLinks, forceUseWebView);
        trackScreen();
    }
}
