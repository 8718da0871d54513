// Stand-in of the Google Mobile Ads SDK (an ad service, not shipped here): only the members this app calls.
// A load answers "no fill" at once (posted on the main thread), unless a test has handed it an ad
// in nextAd; it records the ad unit id and request of the last load for tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public class AdLoader {
    public static NativeCustomTemplateAd nextAd;
    public static String lastAdUnitId;
    public static PublisherAdRequest lastRequest;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(PublisherAdRequest request) {
        lastAdUnitId = builder.adUnitId;
        lastRequest = request;
        final NativeCustomTemplateAd ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                builder.onLoaded.onCustomTemplateAdLoaded(ad);
            } else {
                builder.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * The templateId and onClick arguments are ignored here, so an ad handed in through nextAd
         * reaches onLoaded whatever template was asked for, while the real SDK delivers only ads
         * of the registered template ids.
         */
        public Builder forCustomTemplateAd(String templateId, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener onLoaded,
                                           NativeCustomTemplateAd.OnCustomClickListener onClick) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped here, while the real builder applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
