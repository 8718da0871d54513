// Stand-in of the Google Mobile Ads SDK (an ad service, not shipped here): only the members this app calls.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
