/*
 * Builds an ad view for one reader spread and fills it from an Ad Manager custom template ad once
 * that ad arrives. createAdView inflates the view, picks the ad unit with chooseAdId, adds
 * targeting through applyTargeting and starts the load, returning the view before any content
 * exists. When the ad loads, the callback shows the best matching image, else a page URL or inline
 * HTML in the WebView, else asks for the spread to be removed. A load failure reported to the
 * listener from createAdListener asks for removal through the same local broadcast.
 */
package com.velrotor.reader.dfp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.User;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DfpNativeAdHelper {

    private static final String TAG = DfpNativeAdHelper.class.getSimpleName();

    /**
     * Counts a fling as a move of more than 120 pixels along one axis at a speed above 200 on that
     * axis; for example, going from x 400 to x 250 at velocityX -900 is a left swipe. The four
     * directions are told apart, but each one returns true.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Swipe left
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                return true;
            }
            // Swipe right
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                return true;
            }
            // Swipe up
            if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                return true;
            }
            // Swipe down
            if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                return true;
            }

            return false;
        }
    }

    /**
     * Callbacks for the caller of createAdView: onAdReady comes only after an ad has been shown in
     * the view, and onImageClicked comes after an image click has been passed on.
     */
    public interface AdListener {
        void onAdReady(NativeCustomTemplateAd ad);
        void onImageClicked();
    }
    /**
     * A value with no scheme separator gets an http scheme added, then passes through
     * URLHelper.prepareUrl before it is handed to any activity that handles ACTION_VIEW.
     */
    private static void openLink(Context context, String url) {
        if (url != null && !url.contains("://")) {
            url = "http://" + url;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        url = URLHelper.prepareUrl(url);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * The spread chooses the ad unit and is sent back in any removal broadcast; the catalog only
     * adds targeting and may be null.
     */
    public FrameLayout createAdView(Context context, final Spread spread, final Catalog catalog, final AdListener adListener) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout root must be a NativeCustomAdView, because the cast and the later setNativeAd
        // and performAssetClick calls depend on it.
        final NativeCustomAdView adView = (NativeCustomAdView) inflater.inflate(R.layout.dfp_native_ad_view, null, false);
        final ImageView imageView = adView.findViewById(R.id.image);
        final WebView webView = adView.findViewById(R.id.web_view);
        configureWebView(webView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a click on whichever asset is shown; before the ad loads the view holds
                // no ad and nothing is forwarded, but onImageClicked is still called.
                adView.performAssetClick(adView.getAssetName());
                if (adListener != null) {
                    adListener.onImageClicked();
                }
            }
        });

        final GestureDetector detector = new GestureDetector(context, new GestureListener());

        // The detector sees each touch first. When it reports a fling, returning true skips the
        // image's own touch handling, so a swipe across the ad does not also count as a click.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        final TextView headlineView = adView.findViewById(R.id.text);
        String customTemplateId = Application.getVR().getString(R.string.dfp_custom_template_id);
        // The null second argument leaves click handling to the SDK. The extra listener only
        // reports load events, and image URLs are requested instead of drawables so that getUri is
        // set for Glide.
        AdLoader adLoader = new AdLoader.Builder(context, chooseAdId(spread))
            .forCustomTemplateAd(customTemplateId, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                @Override
                public void onCustomTemplateAdLoaded(final NativeCustomTemplateAd ad) {
                    L.debug(TAG, "Native custom template ad loaded");
                    adView.setNativeAd (ad);
                    boolean isTablet = Screen.isTablet();
                    boolean isLandscape = Screen.isLandscape();

                    // Image assets are tried from most to least specific; on a landscape tablet
                    // the order is landscape_tablet, any_tablet, any. The first one with a URI is
                    // used and is kept as the asset to report clicks for.
                    List<String> assetNames = new ArrayList<>(3);
                    assetNames.add((isLandscape ? "landscape" : "portrait") + "_" + (isTablet ? "tablet" : "phone"));
                    assetNames.add("any_" + (isTablet ? "tablet" : "phone"));
                    assetNames.add("any");

                    Uri imageUri = null;
                    for (String assetName : assetNames) {
                        NativeAd.Image image = ad.getImage(assetName);
                        if (image == null || image.getUri() == null) {
                            continue;
                        }
                        adView.setAssetName(assetName);
                        imageUri = image.getUri();
                        break;
                    }

                    // Objects.toString turns the CharSequence into a String and leaves a missing
                    // asset as null, not the text "null".
                    String url = Objects.toString(ad.getText("html_url"), null);
                    String html = Objects.toString(ad.getText("html"), null);

                    // Only one kind of content is shown: an image comes before html_url, which
                    // comes before inline html.
                    if (imageUri != null) {
                        webView.setVisibility(View.GONE);

                        Glide.with(Application.getAppContext())
                            .load(imageUri)
                            .apply(new RequestOptions().error(R.drawable.ic_error_red))
                            .into(imageView);
                    } else if (!TextUtils.isEmpty(url)) {
                        imageView.setVisibility(View.GONE);
                        headlineView.setVisibility(View.GONE);
                        adView.setAssetName("html_url");
                        webView.loadUrl(url);
                    } else if(!TextUtils.isEmpty(html)) {
                        imageView.setVisibility(View.GONE);
                        headlineView.setVisibility(View.GONE);
                        adView.setAssetName("html");
                        webView.loadData(html, "text/html", "UTF-8");
                    } else {
                        // With no usable asset, a local broadcast carrying the spread asks for it
                        // to be removed. The method returns before the view is tagged or onAdReady
                        // is called.
                        L.debug(TAG, "No image matching orientation and size");
                        Intent intent = new Intent();
                        intent.setAction("com.velrotor.reader.action.REMOVE_SPREAD");
                        intent.putExtra("spread", spread);
                        LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(intent);
                        return;
                    }

                    if (!TextUtils.isEmpty(ad.getText("Headline"))) {
                        headlineView.setText(ad.getText("Headline"));
                    } else {
                        headlineView.setVisibility(View.GONE);
                    }
                    // Only a view whose ad rendered gets the SUCCESS tag.
                    adView.setTag("SUCCESS");
                    if (adListener != null) {
                        adListener.onAdReady(ad);
                    }
                }
            }, null).withAdListener(createAdListener(spread)).withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build()).build();

        PublisherAdRequest.Builder request = new PublisherAdRequest.Builder();
        if (Application.getVR().getBoolean(R.bool.use_dfp_test_ads)) {
            request.addTestDevice(User.getDeviceId().toUpperCase(Locale.getDefault()));
        }
        applyTargeting(request, catalog);
        adLoader.loadAd(request.build());
        return adView;
    }

    /**
     * Every failure ends in the same removal broadcast as the no-asset case, whatever its code;
     * the other callbacks only log.
     */
    private com.google.android.gms.ads.AdListener createAdListener(final Spread spread) {
        return new com.google.android.gms.ads.AdListener() {
            private void removeSpread() {
                Intent intent = new Intent();
                intent.setAction("com.velrotor.reader.action.REMOVE_SPREAD");
                intent.putExtra("spread", spread);
                LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(intent);
            }

            @Override
            public void onAdClosed() {
                L.debug(TAG, "Dfp ad closed for spread " + spread);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                L.debug(TAG, "DFP interstitial couldn't load, removing spread for " + spread);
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
                removeSpread();
            }

            @Override
            public void onAdLeftApplication() {
                L.debug(TAG, "Dfp ad left app on spread " + spread);
            }

            @Override
            public void onAdLoaded() {
                L.debug(TAG, "Dfp ad loaded for spread " + spread);
            }

            @Override
            public void onAdOpened() {
                L.debug(TAG, "Dfp ad opened for spread " + spread);
            }
        };
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // An initial scale of 1 with a wide viewport lets the page use its own viewport width and
        // start zoomed out as far as it allows.
        webView.setInitialScale(1);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Each navigation the page starts goes to an external viewer through openLink, and
        // returning true keeps the WebView from loading it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String linkUrl) {
                openLink(view.getContext(), linkUrl);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // When debug logging is on, this client replaces the plain one set above and writes page
        // console output to the log.
        if (L.isDebugEnabled()) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    L.debug(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                    return true;
                }
            });
        }

        // This static call exists from KitKat and turns on remote inspection for every WebView in
        // the process.
        if (L.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    protected void applyTargeting(PublisherAdRequest.Builder request, Catalog catalog) {

        request.addCustomTargeting("orientation", Screen.isLandscape() ? "landscape" : "portrait");

        //Check whether the catalog object is initialized or not
        if(catalog!=null){
            request.addCustomTargeting("publicationdate", catalog.getPublicationDate());
            request.addCustomTargeting("issue", catalog.getCustomer());
            request.addCustomTargeting("folderid", catalog.getFolderId());
        }
    }

    /**
     * The id and page arrays are read as parallel. The first page entry equal to the spread's left
     * or right page picks the id at the same index, and an entry of -1 also matches any spread
     * whose left page is below -1. With pages {-1, 3, 7} and spread pages 6 and 7, index 2 is
     * chosen. With no match, a random index from 0 to length minus 1 is used; with no entries, the
     * result is the empty string.
     */
    public String chooseAdId(Spread spread) {
        String[] ads = Application.getVR().getStringArray(R.array.dfp_ads_ids);
        int[] pages = Application.getVR().getIntArray(R.array.dfp_ads_pages);
        for (int i = 0; i < pages.length; ++i) {
            if (spread.pages.left == pages[i] || spread.pages.right == pages[i] || (spread.pages.left < -1 && pages[i] == -1)) {
                return ads[i];
            }
        }

        if (pages.length > 0) {
            return ads[(int) (Math.random() * pages.length)];
        }
        return "";
    }
}
