/*
 * Shows a DFP custom native ad as an interstitial page for one spread. It either wraps a view
 * preloaded by the ad provider or builds its own on setup. Position, spread and catalog travel
 * through the fragment arguments. Impressions are recorded only for NativeCustomAdView views, and
 * onAdReady records one at once when the page is already visible as loading finishes.
 */
package com.velrotor.reader.dfp;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.fragments.AbstractInterstitialFragment;

/**
 * An interstitial fragment which embeds a custom DoubleClick for Publisher ad in the layout.
 */
public class DfpInterstitialDetailFragment extends AbstractInterstitialFragment<ViewGroup>
        implements DfpNativeAdHelper.AdListener {

    private static final String logTag = DfpInterstitialDetailFragment.class.getSimpleName();

    public static DfpInterstitialDetailFragment newInstance(int position, Spread spread, Catalog catalog) {
        DfpInterstitialDetailFragment fragment = new DfpInterstitialDetailFragment();
        Bundle args = new Bundle();
        // The position doubles as the item id returned by getItemId and by toString.
        args.putInt("extra_unique_id", position);
        args.putParcelable("extra_spread", spread);
        args.putSerializable("extra_catalog", catalog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemId() {
        // Returns -1 when the fragment was created without arguments.
        return (getArguments() != null) ? getArguments().getInt("extra_unique_id") : -1;
    }

    protected void recordImpression() {
        // Other view types are skipped without recording anything.
        if (adView instanceof NativeCustomAdView) {
            L.debug(logTag, "Dfp ad for " + spread + " recording impression");
            ((NativeCustomAdView) adView).recordImpression();
        }
    }

    @Override
    public void onImageClicked() {
    }

    @Override
    public void onDestroy() {
        // Make a new view next time
        adView = null;
        super.onDestroy();
    }

    @Override
    public String toString() {
        // Gives the position as text, matching getItemId, so two fragments for the same position
        // print alike.
        return (getArguments() != null) ? "" + getArguments().getInt("extra_unique_id")
                : super.toString();
    }

    // DFP specific

    @Override
    protected void setupAdView(Bundle savedInstanceState) {
        if (adView == null) {
            // Passing this fragment as listener makes onAdReady fire when a freshly built view
            // finishes loading, whereas views preloaded by the provider are built with a null
            // listener.
            adView = new DfpNativeAdHelper().createAdView(getActivity(), spread, catalog, this);
        } else {
            // Might be re-used from cache, need to remove previous parent
            RelativeLayout parent = (RelativeLayout) adView.getParent();
            if (parent != null) {
                // A view can have only one parent, so re-adding a cached view still attached
                // elsewhere would throw; the cast requires that parent to be a RelativeLayout.
                parent.removeView(adView);
            }
        }
    }

    @Override
    public void onAdReady(NativeCustomTemplateAd ad) {
        if (isPageVisible()) {
            L.debug(logTag, "Dfp ad for " + spread + " was already visible when finished loading");
            recordImpression();
        }
    }

}
