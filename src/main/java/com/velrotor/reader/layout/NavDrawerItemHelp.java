/*
 * A web drawer entry for the help page with a primary and a fallback URL from resources. It stays
 * available offline only if the layout attribute allowed it and the fallback points at local
 * content.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

public class NavDrawerItemHelp extends NavDrawerItemWeb {

    public NavDrawerItemHelp(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources vr = Application.getVR();
        url = vr.getString(R.string.help_url);
        fallbackUrl = vr.getString(R.string.help_fallback_url);
        // The AND keeps offline use off if the attribute already disabled it, and a non-local
        // fallback also turns it off.
        mAvailableInOfflineMode = mAvailableInOfflineMode && ResourcesUtilities.isLocalUrl(fallbackUrl);
        webTitle = vr.getString(R.string.help);
        setTitle(vr.getString(R.string.navdrawer_item_help));
        tracking = "Help";
    }

    @Override
    public void setUrl(String url) {
        // Empty or null URLs are ignored, so the resource URL from the constructor stays in place.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }
}
