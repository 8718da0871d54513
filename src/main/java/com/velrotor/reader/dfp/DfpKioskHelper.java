/*
 * Fills a kiosk card with a DFP custom template ad. fillDfpCard picks an ad unit id, and
 * createAdView wires the card's image, web and text views and sends the request. The load callback
 * then shows the best-matching image, a URL or inline HTML. The result reaches fillDfpCard through
 * a listener that shows or hides the card and, on a tablet with full span enabled, stretches it
 * across the staggered grid. Requests can target the user's region issue and folder, can ask for
 * non-personalized ads, and links followed inside the web view open in an external browser.
 */
package com.velrotor.reader.dfp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.kioskcontent.ViewHolder;

import java.util.Objects;

public class DfpKioskHelper {

    private static final String TAG = DfpKioskHelper.class.getSimpleName();

    /**
     * Unboxed in onAdLoaded, so it must be non-null by the time a card loads.
     */
    private Boolean mFullSpan;
    private BaseActivity mActivity;
    private VolatileResources mResources;

    public DfpKioskHelper(BaseActivity activity, Boolean fullSpan) {
        mActivity = activity;
        mResources = Application.getVR();
        mFullSpan = fullSpan;
    }

    /**
     * Custom targeting keys sent with the request when regional targeting is switched on.
     */
    public static final String ISSUE = "issue";

    public static final String FOLDERID = "folderid";

    private void createAdView(final Context context, final String adUnitId,
                              final AdListener listener, final View view) {

        // The passed view must contain a NativeCustomKioskAdView with id dfp_kiosk_view that holds
        // image, web_view and text children.
        final NativeCustomKioskAdView adView = view.findViewById(R.id.dfp_kiosk_view);

        final ImageView imageView = adView.findViewById(R.id.image);
        final WebView webView = adView.findViewById(R.id.web_view);
        setupWebView(webView);

        // Make Dfp image response clickable
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the click against the asset name stored by the load callback, then
                // informs the card listener if one was given.
                adView.performAssetClick(adView.getAssetName());
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

        });
        final TextView textView = adView.findViewById(R.id.text);
        // Only ads of this custom template id reach the loaded callback below.
        String key = mResources.getString(R.string.kiosk_dfp_template);
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forCustomTemplateAd(key,
                        new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {

                            @Override
                            public void onCustomTemplateAdLoaded(
                                    NativeCustomTemplateAd ad) {


                                L.debug(TAG, "Native custom template ad loaded");

                                adView.setNativeAd(ad);

                                boolean isTablet = Screen.isTablet();
                                boolean isLandscape = Screen.isLandscape();

                                // Keys run from most to least specific. A landscape tablet, for
                                // example, tries landscape_tablet, then any_tablet, then any, and
                                // the first key with a non-null URI wins and becomes the asset
                                // name used for clicks.
                                String[] keysToTry = new String[3];

                                // Try correct orientation and correct size
                                keysToTry[0] = (isLandscape ? "landscape" : "portrait") + "_" + (isTablet ? "tablet" : "phone");
                                // Try default orientation but correct size
                                keysToTry[1] = "any_" + (isTablet ? "tablet" : "phone");
                                // Try same image for all sizes and orientations
                                keysToTry[2] = "any";

                                NativeAd.Image image = null;
                                Uri imageUri = null;
                                for (String key : keysToTry) {
                                    image = ad.getImage(key);
                                    // URIs are present because the loader asks for image URLs
                                    // through setReturnUrlsForImageAssets.
                                    if (image != null && image.getUri() != null) {
                                        imageUri = image.getUri();
                                        adView.setAssetName(key);
                                        break;
                                    }
                                }

                                // allow for html content too
                                String link = Objects.toString(ad.getText("html_url"), null);
                                String html = Objects.toString(ad.getText("html"), null);
                                // An image takes priority over html_url, which takes priority over
                                // inline html, and the image branch is the only one that leaves
                                // the text view shown for the headline.
                                if (imageUri != null)  {
                                    webView.setVisibility(View.GONE);

                                    // Integer.MIN_VALUE is Glide's original-size marker, so the
                                    // image is not scaled to the view bounds, and a failed load
                                    // shows the error drawable; the application context ties the
                                    // request to the app rather than the activity.
                                    Glide.with(Application.getAppContext())
                                            .load(imageUri)
                                            .apply(new RequestOptions()
                                                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                                    .error(R.drawable.ic_error_red))
                                            .into(imageView);
                                }
                                else if (!TextUtils.isEmpty(link)) {
                                    imageView.setVisibility(View.GONE);
                                    textView.setVisibility(View.GONE);
                                    adView.setAssetName("html_url");
                                    webView.loadUrl(link);
                                }
                                else if (!TextUtils.isEmpty(html)) {
                                    imageView.setVisibility(View.GONE);
                                    textView.setVisibility(View.GONE);
                                    adView.setAssetName("html");
                                    // Renders the asset string directly as UTF-8 HTML, without a
                                    // base URL.
                                    webView.loadData(html, "text/html", "UTF-8");
                                }
                                else {
                                    // With no image and no html, the load counts as an internal
                                    // error. fillDfpCard then hides the card, and the view never
                                    // gets the "SUCCESS" tag.
                                    L.debug(TAG, "No image matching orientation and size");
                                    //fail
                                    if (listener != null)
                                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                                    return;
                                }

                                // The headline is optional, and without it the text view is
                                // hidden.
                                if (!TextUtils.isEmpty(ad.getText("Headline"))) {
                                    textView.setText(ad.getText("Headline"));
                                } else {
                                    textView.setVisibility(View.GONE);
                                }

                                // Set before onAdLoaded runs, so the listener already finds the
                                // view marked as filled.
                                adView.setTag("SUCCESS");
                                if (listener != null)
                                    listener.onAdLoaded();
                            }
                        }, null)
                .withAdListener(getCallback()).withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(true)
                                .build())
                .build();
        PublisherAdRequest.Builder loadAdBuilder = new PublisherAdRequest.Builder();

        // Target the ad at the issue and folder of the user's region
        if (mResources.getBoolean(R.bool.use_regionalised_dfp_in_kiosk)) {
            // Only the first issue of the user's region is used, and it must exist. The entry is
            // split at the first slash, so "weekly/42/a" yields issue "weekly" and folder "42/a",
            // while an entry without a slash adds no targeting.
            String composedIssue = UserConfig.getRegionIssues(UserConfig.getRegion())[0];
            int separator = composedIssue.indexOf("/");
            if (separator >= 0) {
                String issue = composedIssue.substring(0, separator);
                String folderId = composedIssue.substring(separator + 1);
                loadAdBuilder.addCustomTargeting(ISSUE, issue);
                loadAdBuilder.addCustomTargeting(FOLDERID, folderId);
            }
        }

        // npa=1 in the AdMob network extras asks for non-personalized ads when the user has not
        // allowed personalized ones.
        if (!AppPrefs.Companion.getInstance().allowPersonalizedAds()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            loadAdBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        adLoader.loadAd(loadAdBuilder.build());
    }


    /**
     * Attached to the loader for logging only. Load errors reported by the SDK end here and never
     * reach the card listener, which hears of failure only from the missing-asset branch.
     */
    private AdListener getCallback() {
        return new AdListener() {

            @Override
            public void onAdClosed() {
                L.debug(TAG, "Dfp ad closed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                L.debug(TAG, "DFP interstitial couldn't load");
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    L.error(TAG, "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    L.error(TAG, "The ad request was unsuccessful due to network connectivity.");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    L.error(TAG, "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    L.error(TAG, "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else {
                    L.error(TAG, "Error. Reason: " + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                L.debug(TAG, "Dfp ad left app");
            }

            @Override
            public void onAdLoaded() {
                L.debug(TAG, "Dfp ad loaded");
            }

            @Override
            public void onAdOpened() {
                L.debug(TAG, "Dfp ad opened");
            }

        };
    }

    // Links clicked inside the WebView are opened in the external browser
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        // Enables JavaScript for the html_url and html assets.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation inside the view, so the followed link
                // opens in the external browser instead.
                startExternalBrowser(view.getContext(), url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        if (L.isDebugEnabled()) {
            // Replaces the plain chrome client set above, so the ad page's console output goes to
            // the debug log.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    L.debug(TAG, cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId());
                    return true;
                }

            });
        }
        // setWebContentsDebuggingEnabled exists only from KitKat.
        if (L.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The setting is static, so it enables remote debugging for every WebView in the app
            // process.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private static void startExternalBrowser(Context context, String url) {
        String urlWithProtocol = url;
        if (urlWithProtocol != null && !urlWithProtocol.contains("://")) {
            urlWithProtocol = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLHelper.prepareUrl(urlWithProtocol)));
        context.startActivity(intent);
    }

    public void fillDfpCard(final ViewHolder holder) {
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Widens the card only when this helper was built with full span and the device is
                // a tablet; the unit id choice below reads a separate resource flag.
                if (mFullSpan && Screen.isTablet()) {
                    setFullSpan(holder);
                }
                // The card is made visible only once an asset has been filled.
                View view = holder.contentView.findViewById(R.id.dfp_card);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                View view = holder.contentView.findViewById(R.id.dfp_card);
                view.setVisibility(View.GONE);
            }

        };
        String adUnitId;
        // Tablets with the full-span resource flag request the full-width unit, and every other
        // case uses the normal unit.
        if (mResources.getBoolean(R.bool.kiosk_dfp_view_full_span)
                && Screen.isTablet()) {
            adUnitId = mResources.getString(R.string.kiosk_dfp_unit_id_full);
        } else {
            adUnitId = mResources.getString(R.string.kiosk_dfp_unit_id_normal);
        }
        createAdView(mActivity, adUnitId, listener, holder.contentView);
    }

    protected void setFullSpan(ViewHolder holder) {
        // Requires the holder to sit in a StaggeredGridLayoutManager, otherwise the cast fails;
        // full span makes the item cover every column.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.setFullSpan(true);
    }

}
