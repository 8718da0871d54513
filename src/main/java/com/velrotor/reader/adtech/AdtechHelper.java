/*
 * Creates and configures interstitial ad containers for a spread. createContainer builds the view,
 * picks the ad alias through getAlias, fills the configuration from resources plus the orientation
 * and catalog key-values added by configure, attaches a callback and starts loading. The callback
 * tags a container "SUCCESS" when an ad loads, which AdtechInterstitialDetailFragment checks
 * before changing viewability. On failure the callback disables the container and broadcasts a
 * REMOVE_SPREAD request carrying the spread. Subclasses can override configure to add more
 * key-value parameters.
 */
package com.velrotor.reader.adtech;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialViewCallback;
import com.adtech.mobilesdk.publisher.view.BaseAdtechContainer;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Pages;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;

public class AdtechHelper {
    private static final String TAG = AdtechHelper.class.getSimpleName();

    public BaseAdtechContainer createContainer(final Context context, final Spread spread, final Catalog catalog) {
        // Create view
        final AdtechInterstitialView adtechView = new AdtechInterstitialView(Application.getAppContext());

        // Get the correct alias
        String alias = getAlias(spread);

        // Create configuration
        AdtechAdConfiguration theConfiguration = new AdtechAdConfiguration(context.getPackageName());
        theConfiguration.setDomain(Application.getVR().getString(R.string.adtech_domain));
        theConfiguration.setNetworkId(Application.getVR().getInteger(R.integer.adtech_network_id));
        theConfiguration.setSubnetworkId(Application.getVR().getInteger(R.integer.adtech_sub_id));
        theConfiguration.setAlias(alias);

        theConfiguration.getCloseButtonConfiguration().setCloseButtonBackgroundResource(android.R.color.transparent);

        // Send configuration
        configure(theConfiguration, catalog);


        // Apply configuration
        adtechView.setAdConfiguration(theConfiguration);

        // The callback captures this view and this spread, so its success and failure handlers act
        // on exactly this container.
        AdtechInterstitialViewCallback callback = createViewCallback(spread, adtechView);
        // Set callback
        adtechView.setViewCallback(callback);

        // Set layout
        final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adtechView.setLayoutParams(adParams);

        // When the resource flag is set, hardware acceleration is forced up front. Otherwise
        // onAdSuccessWithSignal can still turn it on later.
        if (Application.getVR().getBoolean(R.bool.adtech_force_hardware_acceleration)) {
            adtechView.setHardwareAccelerationEnabledForCurrentAd(true);
        }

        // Load view
        adtechView.load();

        return adtechView;
    }

    /**
     * Override to add key value pairs
     */
    protected void configure(final AdtechAdConfiguration config, final Catalog catalog) {
        // Useful values
        config.addKeyValueParameter("orientation", Screen.isLandscape() ? "landscape" : "portrait");

        // Check catalog
        if (catalog != null) {
            config.addKeyValueParameter("publicationdate", catalog.getPublicationDate());
            config.addKeyValueParameter("folderid", catalog.getFolderId());
        }
    }

    /**
     * Matches the spread against adtech_ads_pages in order and returns the alias at the same index
     * in adtech_ads_ids, so the two arrays must be parallel. A page entry of -1 also matches any
     * spread whose left page is below -1. With pages {3, -1}, a spread with left page 3 returns
     * the first alias and one with left page -2 returns the second.
     */
    public String getAlias(final Spread spread) {
        String[] aliases = Application.getVR().getStringArray(R.array.adtech_ads_ids);
        int[] pageNumbers = Application.getVR().getIntArray(R.array.adtech_ads_pages);
        for (int i = 0; i < pageNumbers.length; i++) {
            final Pages pages = spread.pages;
            final int left = pages.left;
            final int right = pages.right;
            if (left == pageNumbers[i] || right == pageNumbers[i] || (left < -1 && pageNumbers[i] == -1)) {
                return aliases[i];
            }
        }
        // With no match, a random index in [0, length) is chosen; length 4 gives 0 to 3 because
        // the cast truncates. An empty page list yields an empty alias.
        if (pageNumbers.length > 0) {
            // Choose a random advertising, but only if there are advertisings
            int adIndex = (int) (Math.random() * pageNumbers.length);
            return aliases[adIndex];
        } else {
            return "";
        }

    }

    private AdtechInterstitialViewCallback createViewCallback(final Spread spread, final BaseAdtechContainer container) {
        return new AdtechInterstitialViewCallback() {
            @Override
            public void onAdLeave() {
                L.info(TAG, "Browser is opening.");
            }

            @Override
            public void onAdSuccess() {
                // The "SUCCESS" tag is the marker that AdtechInterstitialDetailFragment reads
                // before it toggles viewability.
                container.setTag("SUCCESS");
            }

            private void removeSpread() {
                // Request removal of the spread
                Intent intent = new Intent();
                intent.setAction("com.velrotor.reader.action.REMOVE_SPREAD");
                intent.putExtra("spread", spread);

                // The request is sent as a local broadcast with the spread as an extra, so only
                // receivers in this process that are registered for REMOVE_SPREAD see it.
                LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(intent);
            }

            @Override
            public void onAdFailure(final ErrorCause theErrorCause) {
                L.debug(TAG, "Adtech interstitial couldn't load, removing spread for " + spread);
                L.error(TAG, "Error. Reason: " + theErrorCause);
                // Disabling the container makes AdtechAdProvider skip it on the next
                // getAdFragment.
                container.setEnabled(false);
                removeSpread();
            }

            @Override
            public void onAdFailureWithSignal(final ErrorCause theErrorCause, final int... signals) {
                L.debug(TAG, "Adtech interstitial couldn't load, removing spread for " + spread);
                L.error(TAG, "Error with signals. Reason: " + theErrorCause);
                container.setEnabled(false);
                removeSpread();
            }

            @Override
            public void onAdSuccessWithSignal(final int... signals) {
                container.setTag("SUCCESS");
                // Each signal is compared against the configured hardware-acceleration signal. A
                // null signal array only marks success.
                if (signals != null) {
                    for (int signal : signals) {
                        // Check hardware acceleration signal
                        if (signal == Application.getVR().getInteger(R.integer.adtech_hardware_acceleration_signal)) {
                            L.debug(TAG, "Enabling hardware acceleration for Adtech interstitial");
                            // Force hardware acceleration for current ad
                            container.setHardwareAccelerationEnabledForCurrentAd(true);
                        }
                    }
                }

            }

            @Override
            public void onCustomMediation() {
                L.info(TAG, "Custom mediation received.");
            }
        };
    }
}
