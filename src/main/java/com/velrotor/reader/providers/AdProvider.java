/*
 * Ad contract for the reader: getAdPages lists the pages that carry ads, and getAdFragment builds
 * the page for a position and spread.
 */
package com.velrotor.reader.providers;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.base.model.Spread;

/**
 * Gives the reader the ad pages of a catalog: which pages carry ads, and a fragment for each ad
 * spread. The reader makes a provider from its class name with (Context, Catalog).
 */
public interface AdProvider {

    Fragment getAdFragment(int position, Spread spread);

    int[] getAdPages();

    void unload();
}
