/*
 * A drawer entry whose validation setting comes from a boolean resource. It launches its
 * configured activity class by reflection in a fresh task and asks for no open animation through
 * ActivityOptions, falling back to a plain start.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;

public class NavDrawerItemRss extends NavDrawerItemLayout {

    private static final String TAG = NavDrawerItemRss.class.getSimpleName();

    public NavDrawerItemRss(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces the validate attribute, but the parent has already derived the offline
        // default from the attribute value, not from this one.
        setValidate(Application.getVR().getBoolean(R.bool.rss_should_validate));
    }

    @Override
    protected void startActivity() {
        if (mActivityClass != null && mActivityClass.length() > 0) {
            try {
                // A class name that cannot be loaded is logged, and nothing starts.
                Class<?> clazz = Class.forName(mActivityClass);
                Intent intent = new Intent(getContext(), clazz);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                // Unlike the parent class, the extra is added even when the item id is null.
                intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());

                try {
                    Bundle animBundle = ActivityOptions.makeCustomAnimation(mActivity, 0, 0).toBundle();
                    mActivity.startActivityForResult(intent, mRequestCode, animBundle);
                } catch (NoClassDefFoundError e) {
                    // Api level too low to handle custom animations.
                    mActivity.startActivityForResult(intent, mRequestCode);
                }
                // Also suppresses the transition on the fallback path, which has no animation
                // options.
                mActivity.overridePendingTransition(0, 0);
            } catch (ClassNotFoundException e) {
                L.error(TAG, e.getMessage(), e);
            }
        }
    }
}
