/*
 * A web drawer entry for the info page. The constructor builds its URL either from a template
 * filled with default values and privacy-policy text or from a plain resource, then works out
 * offline availability. Each start opens the page through the parent class and, if a resource flag
 * allows it, downloads the info HTML on a background thread into storage. updateOfflineState uses
 * that cached file as the fallback when the URL lies under the info-view host path. setUrl and
 * setFallbackUrl re-run that check, so the offline flag follows the current URLs.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

public class NavDrawerItemInfo extends NavDrawerItemWeb {

    private static final String TAG = NavDrawerItemInfo.class.getSimpleName();

    public NavDrawerItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources vr = Application.getVR();

        if (vr.getBoolean(R.bool.use_generic_info_view)) {
            Replace replace = Replace.fromResource(R.string.url_info_view);
            URLHelper.addDefaultValues(replace);
            // The policy title and URL are encoded before substitution, so reserved characters in
            // them cannot break the resulting URL.
            replace.add("PRIVACY_POLICY_TEXT",
                    Uri.encode(vr.getString(R.string.privacy_policy_title)));
            replace.add("PRIVACY_POLICY_URL",
                    Uri.encode(vr.getString(R.string.privacy_policy_url)));
            url = replace.getResult().toString();
        } else {
            url = vr.getString(R.string.info_url);
        }

        fallbackUrl = vr.getString(R.string.info_fallback_url);
        // Must run after url and fallbackUrl are assigned, because it reads both and calls
        // startsWith on url.
        updateOfflineState();
        webTitle = vr.getString(R.string.info);
        setTitle(vr.getString(R.string.navdrawer_item_info));
        tracking = "Info";
    }

    /**
     * Always downloads from info_url, even when the generic view template supplied the displayed
     * URL. An invalid prepared URL aborts with only a debug log and leaves any earlier cached file
     * untouched.
     */
    private void cacheInfoHtml() {
        String url = URLHelper.prepareUrl(Application.getVR().getString(R.string.info_url));
        if (!URLHelper.isValidUrl(url)) {
            L.debug(TAG, "Can't download info html from url " + url);
            return;
        }

        Storage storage = Storage.getInstance();
        String infoHtmlFileName = Application.getVR().getString(R.string.local_url_info_html);
        L.debug(TAG, "Downloading info view html from url: " + url);
        Response response = null;
        InputStream inputStream = null;
        try {
            // HTTP errors other than 404 are swallowed without logging and keep the previous
            // cached copy. IOExceptions are logged.
            response = URLHelper.getResponse(url);
            inputStream = response.body().byteStream();
            storage.saveStream(inputStream, infoHtmlFileName);
        } catch (HttpException e) {
            // The page is gone, so drop the stale cached copy
            if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                storage.deleteFile(infoHtmlFileName);
            }
        } catch (IOException e) {
            L.error(TAG, e.getMessage(), e);
        } finally {
            // Closing in finally releases the stream and the connection whether saving succeeded
            // or failed.
            Utils.closeQuietly(inputStream);
            Utils.closeQuietly(response);
        }
    }

    @Override
    public void setFallbackUrl(String fallbackUrl) {
        // The offline state is re-evaluated after the parent has stored the new value.
        super.setFallbackUrl(fallbackUrl);
        updateOfflineState();
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
        updateOfflineState();
    }

    @Override
    public void startActivity() {
        super.startActivity();

        // The page is opened first. The download only refreshes the cache for later offline use,
        // so the current view does not wait for it.
        if (Application.getVR().getBoolean(R.bool.should_cache_info_html_for_offline_viewing)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    cacheInfoHtml();
                }
            });
        }
    }

    protected void updateOfflineState() {
        mAvailableInOfflineMode = mAvailableInOfflineMode && (ResourcesUtilities.isLocalUrl(url)
                || ResourcesUtilities.isLocalUrl(fallbackUrl));

        if (url.startsWith(Application.getVR().getString(R.string.url_info_view_host_path))) {
            String infoHtmlFileName = Application.getVR().getString(R.string.local_url_info_html);
            if (Storage.getInstance().fileExists(infoHtmlFileName)) {
                File infoHtmlFile = Storage.getInstance().getFile(infoHtmlFileName);
                L.debug(TAG, "We have cached info.html, so set it as fallback: "
                        + infoHtmlFile.getAbsolutePath());
                fallbackUrl = "file://" + infoHtmlFile.getAbsolutePath();
                mAvailableInOfflineMode = true;
            }
            // Under the host path, the in-app WebView and its link handling are forced whether or
            // not a cached file exists.
            webViewHandlesLinks = true;
            forceUseWebView = true;
        }
    }
}
