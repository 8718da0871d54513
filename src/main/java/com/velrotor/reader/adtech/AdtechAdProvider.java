/*
 * Supplies interstitial ad fragments for a catalog and keeps a per-spread cache of ad containers.
 * The constructor reads the configured ad page numbers and, for any entry of -1, starts loading
 * containers for the front and back cover spreads. getAdFragment gives a cached, still-enabled
 * container to the new fragment and immediately queues a replacement, so each cached container is
 * handed out once. All access to mViews is synchronized on the map itself, and unload stops every
 * cached container and empties the cache.
 */
package com.velrotor.reader.adtech;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.adtech.mobilesdk.publisher.log.SDKLogLevel;
import com.adtech.mobilesdk.publisher.log.SDKLogger;
import com.adtech.mobilesdk.publisher.view.BaseAdtechContainer;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.providers.AdProvider;
import com.velrotor.reader.utilities.SpreadHelper;

import java.util.HashMap;

@Keep
public class AdtechAdProvider implements AdProvider {
    private static final String TAG = AdtechAdProvider.class.getSimpleName();
    private final String[] mAds;
    private final int[] mPages;
    private Context mContext;
    private HashMap<Spread, BaseAdtechContainer> mViews = new HashMap<Spread, BaseAdtechContainer>();
    private final Catalog mCatalog;

    public AdtechAdProvider(final Context context, final Catalog catalog) {
        mContext = context;
        mCatalog = catalog;
        SDKLogger.setLogLevel(L.isDebugEnabled() ? SDKLogLevel.I : SDKLogLevel.W);
        mAds = Application.getVR().getStringArray(R.array.adtech_ads_ids);
        mPages = Application.getVR().getIntArray(R.array.adtech_ads_pages);

        // Preload
        for (int page : mPages) {
            // A -1 entry in adtech_ads_pages marks the cover spreads. Each -1 entry triggers both
            // preloads, so repeated -1 entries load the covers again and overwrite the cached
            // containers.
            if (page == -1) {
                preload(SpreadHelper.getFrontCoverSpread());
                preload(SpreadHelper.getBackCoverSpread());
            }
        }
    }

    @Override
    public Fragment getAdFragment(final int id, final Spread spread) {

        AdtechInterstitialDetailFragment fragment = AdtechInterstitialDetailFragment.newInstance(id, spread, mCatalog);

        // Check if we have a cached instance of Adtech
        synchronized (mViews) {
            // A container is disabled by its failure callback, so failed loads are never reused
            // here. With no usable entry the fragment gets no container and builds its own in
            // setupAdView.
            if (mViews.containsKey(spread) && mViews.get(spread).isEnabled()) {
                // Cached view, Set it
                L.debug(TAG, "Using cached page specific interstitial for page " + spread);
                fragment.setAdView(mViews.get(spread));
                // Preload a new instance for the next appearance
                preload(spread);
            }
        }

        return fragment;
    }

    @Override
    public int[] getAdPages() {
        return mPages;
    }

    public void preload(final Spread spread) {
        L.debug(TAG, "Pre-loading Adtech view for spread " + spread);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... aVoid) {
                // Enter thread lock
                synchronized (mViews) {
                    // Create instance
                    BaseAdtechContainer content = new AdtechHelper().createContainer(mContext, spread, mCatalog);
                    // Update value for key
                    mViews.put(spread, content);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void unload() {
        // Enter thread lock
        synchronized (mViews) {
            // Iterate over all values in mViews
            for (BaseAdtechContainer view : mViews.values()) {
                // Stop and remove visual reference
                view.setViewable(false);
                view.stop();

            }
            mViews.clear();
        }
    }
}
