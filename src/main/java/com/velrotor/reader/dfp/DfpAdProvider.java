/*
 * Builds DFP ad views for spreads, caches them and hands them to interstitial fragments created
 * for ad positions. The constructor reads the ad page list and preloads views for the front and
 * back cover spreads when that list holds -1. getAdFragment reuses a cached, enabled view and then
 * preloads a replacement for the same spread. unload empties the cache.
 */
package com.velrotor.reader.dfp;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.providers.AdProvider;
import com.velrotor.reader.utilities.SpreadHelper;

import java.util.HashMap;

@Keep
public class DfpAdProvider implements AdProvider {

    private static final String TAG = DfpAdProvider.class.getSimpleName();

    private final Context mContext;
    private final Catalog mCatalog;
    /**
     * Holds one ad view per spread, because preload overwrites any earlier entry for the same
     * spread.
     */
    private final HashMap<Spread, ViewGroup> mViews = new HashMap<Spread, ViewGroup>();
    private final int[] mPages;

    public DfpAdProvider(Context context, Catalog catalog) {
        mContext = context;
        mCatalog = catalog;
        mPages = Application.getVR().getIntArray(R.array.dfp_ads_pages);

        for (int page : mPages) {
            // -1 marks the covers rather than a page number, and each -1 entry preloads both cover
            // spreads again.
            if (page == -1) {
                preload(SpreadHelper.getFrontCoverSpread());
                preload(SpreadHelper.getBackCoverSpread());
            }
        }
    }

    @Override
    public Fragment getAdFragment(int position, Spread spread) {
        DfpInterstitialDetailFragment fragment = DfpInterstitialDetailFragment.newInstance(position,
                spread, mCatalog);
        // Without a usable cached view the fragment gets no view and builds its own in
        // setupAdView.
        if (mViews.containsKey(spread) && mViews.get(spread).isEnabled()) {
            // Cached view
            L.debug(TAG, "Using cached page specific interstitial for spread " + spread);
            fragment.setAdView(mViews.get(spread));
            // Preload another one
            preload(spread);
        }
        return fragment;
    }

    @Override
    public int[] getAdPages() {
        return mPages;
    }

    public void preload(Spread spread) {
        L.debug(TAG, "Pre-loading DFP view for spread " + spread);
        mViews.put(spread, new DfpNativeAdHelper().createAdView(mContext, spread, mCatalog, null));
    }

    @Override
    public void unload() {
        synchronized (mViews) {
            mViews.clear();
        }
    }

}
