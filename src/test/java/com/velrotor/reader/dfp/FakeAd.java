/*
 * Supplies native template ad content from name/text pairs and counts the impressions recorded on
 * it, so tests can check which asset is chosen and when an impression fires.
 */
package com.velrotor.reader.dfp;

import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** A template ad for the ads stand-in to deliver: (name, text) pairs; images are one PNG. */
public class FakeAd implements NativeCustomTemplateAd {
    private final Map<String, String> assets = new HashMap<>();
    public int impressions;

    /**
     * Arguments alternate name, text; an odd count reads past the end and throws, and a repeated
     * name keeps its last text.
     */
    public FakeAd(String... namesAndTexts) {
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            assets.put(namesAndTexts[i], namesAndTexts[i + 1]);
        }
    }

    @Override
    public NativeAd.Image getImage(String name) {
        // Any known asset name, whatever its text, yields an image whose URI is the ad.png
        // resource on the test classpath; unknown names give null.
        return !assets.containsKey(name) ? null : new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return Uri.fromFile(new File(FakeAd.class.getResource("/ad.png").getPath()));
            }
        };
    }

    @Override
    public CharSequence getText(String name) {
        // Gives null for names that were not passed to the constructor.
        return assets.get(name);
    }

    @Override
    public void performClick(String name) {
    }

    @Override
    public void recordImpression() {
        impressions++;
    }
}
