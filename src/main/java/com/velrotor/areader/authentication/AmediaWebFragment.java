package com.velrotor.areader.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.ui.KioskActivity;
import no.kvinnheringen.areader.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class AmediaWebFragment extends Fragment {
    private static final String TAG = AmediaWebFragment.class.toString();
    private static final String ARG_URL = "extra_url";
    private static final String ARG_FALLBACK_URL = "extra_fallback_url";
    private String url, fallbackUrl;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        this.url = this.getArguments().getString(ARG_URL);
        this.fallbackUrl = this.getArguments().getString(ARG_FALLBACK_URL);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_detail_layout, container, false);
        this.webView = v.findViewById(R.id.web_view);
        // The client must be in place before onStart loads the first URL, so its page callbacks
        // apply from the first load.
        this.webView.setWebViewClient(new OAuth2WebFragmentClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.progressBar = v.findViewById(R.id.progress_bar);
        // The spinner stays visible until the first onPageFinished hides it, and bringToFront
        // keeps it drawn above its siblings in the layout.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.bringToFront();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to the fragment reloads the start URL.
        webView.loadUrl(url);
    }

    private void clearUserPreferences() {
        Context ctx = Application.getAppContext();
        // Only keys named "user_data_custom_" plus each entry of authenticate_user_data_custom are
        // removed; an entry "email" would remove "user_data_custom_email", and other keys stay.
        // commit writes synchronously.
        Editor edit = ctx.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit();
        String[] authenticateUserDataCustom = ctx.getResources().getStringArray(R.array.authenticate_user_data_custom);
        for (String name : authenticateUserDataCustom) {
            edit.remove("user_data_custom_" + name);
        }
        edit.commit();
    }

    public static AmediaWebFragment newInstance(String url, String fallback_url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        bundle.putString(ARG_FALLBACK_URL, fallback_url);
        AmediaWebFragment webDetailFragment = new AmediaWebFragment();
        webDetailFragment.setArguments(bundle);

        return webDetailFragment;
    }

    public static void loadAuthenticatedUrl(WebView webView, String url) {
        if (webView == null) {
            return;
        }

        // url is a format template: the first placeholder gets the customer_prefix string and the
        // second gets the stored preference_unique_id.
        url = String.format(url, Application.getAppContext().getResources().getString(R.string.customer_prefix), ReaderPreferenceUtilities.getString("preference_unique_id"));

        String client_token = ReaderPreferenceUtilities.getString("client_token");
        // The token is appended with "&", so the formatted template is expected to already carry a
        // query. A null or empty token leaves the URL as formatted.
        if (client_token != null && client_token.length() > 0) {
            url += "&client_token=" + client_token;
        }

        webView.loadUrl(url);
    }

    public class OAuth2WebFragmentClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Page callbacks can arrive after the fragment is detached, when getResources would
            // throw, so they are ignored then.
            if (!isAdded()) {
                // Fragment not added to activity
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            String aid_url_authenticate = getResources().getString(R.string.aid_url_authenticate_oauth);
            // Strip-off query parameters
            aid_url_authenticate = aid_url_authenticate.substring(0, aid_url_authenticate.indexOf("?"));
            String urlBase = "";
            int pos = url.indexOf("?");
            if (pos > 0) {
                urlBase = url.substring(0, pos);
            }
            // A zero content height on the authentication page is treated as a blank render, and
            // the fallback URL is loaded instead.
            if (view.getContentHeight() == 0 && urlBase.equals(aid_url_authenticate)) {
                // Try to load fallback url
                webView.loadUrl(fallbackUrl);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The reload is skipped when the fallback itself failed, which stops an endless error
            // and reload cycle.
            if (!fallbackUrl.equals(failingUrl)) {
                webView.loadUrl(fallbackUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            FragmentActivity activity = getActivity();
            try {
                // Any vlinternal URL is consumed by returning true, so the WebView never navigates
                // to it. Other schemes return false and load normally.
                URI uri = new URI(url);
                if (uri.getScheme().equals("vlinternal")) {
                    if (uri.getHost().equals("oauth")) {
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        String query = uri.getQuery();
                        // Pairs are split on "&" and then "=", so "client_token=abc&logout" gives
                        // {client_token: abc, logout: ""}; a null query gives no pairs.
                        String[] pairs = query == null ? new String[0] : query.split("&");
                        for (int i = 0; i < pairs.length; i++) {
                            String[] current = pairs[i].split("=");
                            parameters.put(current[0], current.length > 1 ? current[1] : "");
                        }
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getAppContext());
                        if (parameters.containsKey("client_token")) {
                            Editor edit = prefs.edit();
                            edit.putString("client_token", parameters.get("client_token"));
                            // The token is committed synchronously before tracking is notified and
                            // KioskActivity starts, so both run after it is stored.
                            edit.commit();
                            TrackingUtilities.INSTANCE.onAuthenticationChanged();
                            // Go to kiosk activity
                            if (activity != null) {
                                Intent intent = new Intent(activity, KioskActivity.class);
                                startActivity(intent);
                            }

                        }
                        // This is checked independently of client_token, so a query carrying both
                        // first saves the token and opens KioskActivity, then removes the token
                        // again.
                        if (parameters.containsKey("logout")) {
                            Editor edit = prefs.edit();
                            edit.remove("client_token");
                            edit.commit();
                            clearUserPreferences();
                            TrackingUtilities.INSTANCE.onAuthenticationChanged();
                            // After the token and user data are cleared, the view is sent back to
                            // the formatted authentication URL.
                            loadAuthenticatedUrl(view, getResources().getString(R.string.aid_url_authenticate_oauth));
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (URISyntaxException e) {
                // A malformed URL is only logged, and the false return below lets the WebView
                // handle it.
                e.printStackTrace();
            }
            return false;
        }
    }
}
