/*
 * Shows one interstitial ad container for a spread and catalog. The container is either handed in
 * from the provider's cache through setAdView or created in setupAdView, and reattached records
 * which of the two happened. onResume calls load only for a container created here, because a
 * cached one was loaded when it was preloaded. Viewability follows pause, resume and the
 * user-visible hint, but only once the container's callback has tagged it "SUCCESS".
 */
package com.velrotor.reader.adtech;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.adtech.mobilesdk.publisher.view.BaseAdtechContainer;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.fragments.AbstractInterstitialFragment;

public class AdtechInterstitialDetailFragment extends AbstractInterstitialFragment<BaseAdtechContainer> {
    private static final String TAG = AdtechInterstitialDetailFragment.class.getSimpleName();
    private boolean reattached;

    public static AdtechInterstitialDetailFragment newInstance(final int uid, Spread spread, final Catalog catalog) {
        AdtechInterstitialDetailFragment fragment = new AdtechInterstitialDetailFragment();
        Bundle args = new Bundle();
        args.putInt("extra_unique_id", uid);
        args.putParcelable("extra_spread", spread);
        args.putSerializable("extra_catalog", catalog);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAdViewable(final boolean viewable) {
        if (adView != null && "SUCCESS".equals(adView.getTag())) {
            adView.setViewable(viewable);
        }
    }

    @Override
    protected void setupAdView(final Bundle savedInstanceState) {
        if (adView == null) {
            adView = new AdtechHelper().createContainer(getActivity(), spread, catalog);
            reattached = false;
        } else {
            // A cached container may still be attached to an earlier layout, and it is detached
            // first because a view can have only one parent.
            RelativeLayout parent = (RelativeLayout) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            reattached = true;
        }
    }

    @Override
    public int getItemId() {
        // -1 stands for a fragment created without arguments.
        return getArguments() != null ? getArguments().getInt("extra_unique_id") : -1;
    }

    @Override
    public void onDestroy() {
        // The container is stopped and the reference dropped, so later hint changes find adView
        // null and setAdViewable does nothing.
        adView.stop();
        adView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        setAdViewable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setAdViewable(true);
        if (!reattached) {
            adView.load();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.debug(TAG, "Fragment with adtech ad shown: " + isVisibleToUser );
        setAdViewable(isVisibleToUser);
    }

    @Override
    public String toString() {
        return getArguments() != null ? "" + getArguments().getInt("extra_unique_id") : super.toString();
    }
}
