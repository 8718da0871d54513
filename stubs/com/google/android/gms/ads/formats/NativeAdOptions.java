// Stand-in of the Google Mobile Ads SDK (an ad service, not shipped here): only the members this app calls.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        /**
         * The flag is ignored here, while the real builder keeps it.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
