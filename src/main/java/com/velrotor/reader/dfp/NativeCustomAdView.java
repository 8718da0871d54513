/*
 * Ad container view that holds the loaded custom template ad and the name of the asset it shows,
 * so clicks and impressions are reported against that asset.
 */
package com.velrotor.reader.dfp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public class NativeCustomAdView extends FrameLayout {
    private NativeCustomTemplateAd nativeAd;
    private String assetName;

    public NativeCustomAdView(Context context) {
        super(context);
    }

    /**
     * Does nothing until setNativeAd has been called, so a click before the ad loads is dropped.
     */
    public void performAssetClick(String assetName) {
        if (nativeAd != null) {
            nativeAd.performClick(assetName);
        }
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setNativeAd(NativeCustomTemplateAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Also does nothing while no ad is set.
     */
    public void recordImpression() {
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }
    /**
     * LayoutInflater calls this two-argument constructor when the view comes from XML.
     */
    public NativeCustomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeCustomAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeCustomAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
