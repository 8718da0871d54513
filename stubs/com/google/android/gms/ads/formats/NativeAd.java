// Stand-in of the Google Mobile Ads SDK (an ad service, not shipped here): only the members this app calls.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
