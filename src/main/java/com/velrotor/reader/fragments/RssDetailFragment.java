/*
 * Shows one RSS article in a WebView inside a fragment. newInstance stores the item in the
 * arguments, onCreate reads it back, and onCreateView sets up the WebView and calls loadContent.
 * loadContent prefers a stored HTML copy, with its images stripped when offline, and otherwise
 * loads the item's URL. The WebView stays hidden behind a progress bar until the first page
 * finishes. Links leave the app, a confirmed single tap can close the article, and text zoom is
 * read from and saved to reader preferences.
 */
package com.velrotor.reader.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.Charsets;

public class RssDetailFragment extends Fragment implements View.OnTouchListener {

    private static final String TAG = RssDetailFragment.class.getSimpleName();

    class WebViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A tap closes the article only when the close_article_on_tap flag is set and no link
            // has been opened since the last resume. Every confirmed tap is reported as handled
            // either way.
            if(!openedExternalLink && Application.getVR().getBoolean(R.bool.close_article_on_tap)){
                navigateBack();
            }

            return true;
        }

    }

    private FullRSS rssItem;
    /**
     * True from onCreateView until onDestroyView; while it is false, getWebView returns null and
     * loadContent does nothing.
     */
    private boolean webViewReady;

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Set when a link is sent to another app and cleared in onResume, so a tap on a link does not
     * also close the article.
     */
    private boolean openedExternalLink;

    private GestureDetector gestureDetector;

    /**
     * Returns true only when the WebView had history to go back through; on false the caller
     * handles back itself.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    protected void navigateBack() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void shareRss() {
        new ShareDialog().share(getActivity(), rssItem);
    }

    public WebView getWebView() {
        return webViewReady ? webView : null;
    }

    public synchronized void loadContent() {

        String htmlPath = rssItem.getHtmlPath();
        WebView webview = getWebView();

        if (webview != null) {
            if (Storage.getInstance().fileExists(htmlPath)) {
                File localRss = Storage.getInstance().getFile(htmlPath);

                // Offline, the stored file is read and loaded as a string with its img tags
                // removed; online, the same file is loaded from its file path unchanged.
                if (!NetworksUtility.isNetworkAvailable()) {
                    loadLocalHtml(localRss);
                } else {
                    L.debug(TAG, "Loading local RSS url " + localRss.getAbsolutePath());
                    webview.loadUrl("file://" + localRss.getAbsolutePath());
                }
            } else {
                L.debug(TAG, "Loading RSS url " + rssItem.getUrl());
                webview.loadUrl(rssItem.getUrl());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rssItem = (FullRSS) getArguments().getSerializable("extra_rss_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gestureDetector = new GestureDetector(Application.getAppContext(), new WebViewGestureListener());
        View view = inflater.inflate(R.layout.rss_detail_layout, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        webView = view.findViewById(R.id.web_view);
        // Stays hidden until onPageFinished, while the progress bar is brought to the front.
        webView.setVisibility(View.GONE);
        webView.setOnTouchListener(this);
        webViewReady = true;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Starts at the saved zoom, or at the WebView's own default when none was saved.
        webSettings.setTextZoom(ReaderPreferenceUtilities.getInt("com.velrotor.areader.web.view.text.zoom_value",
                webSettings.getTextZoom()));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                openedExternalLink = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    L.warn(TAG, "Unable to open URL " + url);
                }

                return true;
            }
        });

        if (L.isDebugEnabled()) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    L.debug(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                    return true;
                }
            });
        }

        if (L.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // In debug builds the cache, disk files included, is cleared before the first load.
        if (Application.isDebug()) {
            webView.clearCache(true);
        }

        loadContent();

        return view;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and cleared only when the fragment itself ends; onDestroyView
        // only clears webViewReady.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        Application.getRefWatcher(getActivity()).watch(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        webViewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        // Reset on each resume so that taps close the article again after the user comes back from
        // a link. The item is marked read here only while the fragment is the visible page.
        openedExternalLink = false;
        if (getUserVisibleHint()) {
            rssItem.markAsRead();
        }
        webView.onResume();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            rssItem.markAsRead();
        }
    }

    public static RssDetailFragment newInstance(FullRSS rssItem) {
        RssDetailFragment rssDetailFragment = new RssDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_rss_item", rssItem);
        rssDetailFragment.setArguments(args);
        return rssDetailFragment;
    }

    private void loadLocalHtml(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            // Reads the whole file into one buffer sized by available() and decodes it with the
            // platform default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String txt = new String(buffer);

            // Removes every img tag; for example, <p>a<img src=x.png>b</p> becomes <p>ab</p>.
            String regexFindImageTags = "<img[^>]+>";
            Pattern patternFindImageTags = Pattern.compile(regexFindImageTags, Pattern.DOTALL);
            Matcher matcherFindImageTags = patternFindImageTags.matcher(txt);
            StringBuffer sb = new StringBuffer();

            while (matcherFindImageTags.find()) {
                matcherFindImageTags.appendReplacement(sb, "");
            }

            matcherFindImageTags.appendTail(sb);
            String cleanTxt = sb.toString();
            // Loads with an empty base URL, the MIME type from the text_html string and UTF-8
            // encoding.
            getWebView().loadDataWithBaseURL("", cleanTxt, Application.getVR().getString(R.string.text_html), Charsets.UTF_8.name(), null);
        } catch (IOException e) {
            L.warn(TAG, e.getMessage(), e);
        }
    }

    /**
     * Adds changeBy to the current zoom, clamps the result to 50 through 200, then applies and
     * saves it. From 100, +10 gives 110; from 190, +20 gives 200; from 60, -20 gives 50.
     */
    public void changeTextZoom(int changeBy)
    {
        int textZoomValue = changeBy;
        if(webView!=null) {
            WebSettings webViewSettings = webView.getSettings();
            if ((webViewSettings.getTextZoom() + changeBy) < 50) {
                textZoomValue = 50;
            } else if ((webViewSettings.getTextZoom() + changeBy) < 200) {
                textZoomValue += webViewSettings.getTextZoom();
            } else {
                textZoomValue = 200;
            }
            webViewSettings.setTextZoom(textZoomValue);

        }
        ReaderPreferenceUtilities.putInt("com.velrotor.areader.web.view.text.zoom_value", textZoomValue);
    }
}
