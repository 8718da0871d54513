package com.velrotor.reader.base.network;

import android.os.Build;
import android.util.Patterns;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.utils.Replace;

import java.io.IOException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * URLs of the reader: the app's default values in templates and plain downloads.
 */
public final class URLHelper {

    private static final OkHttpClient client = new OkHttpClient();

    private URLHelper() {
    }

    /**
     * Trims the URL and replaces spaces, so that it can be requested or opened.
     */
    public static String prepareUrl(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Fills the values that every URL template may use: customer, platform, app version, language.
     */
    public static void addDefaultValues(Replace replace) {
        replace.add("CUSTOMER", Application.getVR().getString(R.string.customer_prefix));
        replace.add("PLATFORM", "android");
        replace.add("OS_VERSION", String.valueOf(Build.VERSION.SDK_INT));
        replace.add("LANGUAGE", Locale.getDefault().getLanguage());
    }

    /**
     * The successful response for the URL; an error status throws HttpException.
     */
    public static Response getResponse(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), url);
        }
        return response;
    }
}
