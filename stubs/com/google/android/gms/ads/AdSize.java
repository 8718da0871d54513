// Stand-in of the Google Mobile Ads SDK (an ad service, not shipped here): only the members this app calls.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Width and height are ignored here, unlike the real AdSize, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
