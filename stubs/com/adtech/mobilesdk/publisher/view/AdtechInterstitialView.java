// Stand-in of the Adtech mobile SDK (an ad service, not shipped here): only the members this app calls.
// A load answers onAdFailure at once (posted on the main thread), unless a test has set
// succeedNext; it records the configuration of the last load for tests.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechInterstitialView extends BaseAdtechContainer {
    public static boolean succeedNext;
    public static AdtechAdConfiguration lastConfiguration;

    private AdtechAdConfiguration configuration;
    private AdtechInterstitialViewCallback callback;

    public AdtechInterstitialView(Context context) {
        super(context);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setViewCallback(AdtechInterstitialViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        lastConfiguration = configuration;
        final boolean success = succeedNext;
        succeedNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onAdSuccess();
            } else {
                callback.onAdFailure(ErrorCause.NO_AD);
            }
        });
    }
}
