// Stand-in of the Adtech mobile SDK (an ad service, not shipped here): only the members this app calls.
// It keeps whether it was last made viewable, so that tests can read it.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdtechContainer extends FrameLayout {
    public boolean viewable;

    public BaseAdtechContainer(Context context) {
        super(context);
    }

    public abstract void load();

    public void stop() {
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    public void setHardwareAccelerationEnabledForCurrentAd(boolean enabled) {
    }
}
