// Stand-in of the Google Mobile Ads SDK (an ad service, not shipped here): only the members this app calls.
// It keeps the custom targeting and network extras, so that tests can read what was asked for.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    public final Map<String, String> customTargeting = new HashMap<>();
    public final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    public static final class Builder {
        private final PublisherAdRequest request = new PublisherAdRequest();

        public Builder addCustomTargeting(String key, String value) {
            request.customTargeting.put(key, value);
            return this;
        }

        /**
         * The device id is dropped here, while the real builder records it so that the device gets
         * test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            request.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return request;
        }
    }
}
