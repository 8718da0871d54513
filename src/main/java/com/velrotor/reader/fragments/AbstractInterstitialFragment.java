/*
 * Base for ad pages in the reader's pager. onCreate reads the spread and catalog from the
 * arguments. onCreateView wraps whatever adView setupAdView leaves in a new RelativeLayout.
 * recordImpression runs whenever the page is both resumed and visible to the user.
 */
package com.velrotor.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Spread;

/**
 * A reader page that shows an ad view for a spread of a catalog (arguments extra_unique_id,
 * extra_spread, extra_catalog). The ad view is either handed over before the page is shown
 * (setAdView) or made by setupAdView, and is laid out in a RelativeLayout.
 */
public abstract class AbstractInterstitialFragment<T extends View> extends Fragment {

    protected T adView;
    protected Spread spread;
    protected Catalog catalog;

    public void setAdView(T adView) {
        this.adView = adView;
    }

    /**
     * Makes adView, or readies the one handed over, before it is added to the page's layout.
     */
    protected abstract void setupAdView(Bundle savedInstanceState);

    public abstract int getItemId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; without them getArguments() is
        // null and this line throws.
        spread = getArguments().getParcelable("extra_spread");
        catalog = (Catalog) getArguments().getSerializable("extra_catalog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        setupAdView(savedInstanceState);
        // By this point adView must be non-null and must have no parent, since addView rejects a
        // null child and a view can belong to only one parent.
        layout.addView(adView);
        return layout;
    }

    /**
     * The page is on screen: the fragment is resumed and its pager shows it.
     */
    public boolean isPageVisible() {
        return isResumed() && getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked from both onResume and setUserVisibleHint because either may come last.
        // recordImpression can therefore run again on every resume while visible, so overrides
        // must tolerate repeated calls.
        if (isPageVisible()) {
            recordImpression();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPageVisible()) {
            recordImpression();
        }
    }

    /**
     * Called when the page becomes visible; ads that count impressions override it.
     */
    protected void recordImpression() {
    }
}
