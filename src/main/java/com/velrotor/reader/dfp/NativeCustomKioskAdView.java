/*
 * Kiosk ad view with no behaviour of its own beyond NativeCustomAdView. Both constructors forward,
 * so it can be built in code or inflated from layout XML.
 */
package com.velrotor.reader.dfp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad view of a kiosk DFP card: holds the loaded ad and the asset on screen, as
 * NativeCustomAdView does for spreads.
 */
public class NativeCustomKioskAdView extends NativeCustomAdView {

    public NativeCustomKioskAdView(Context context) {
        super(context);
    }

    public NativeCustomKioskAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
