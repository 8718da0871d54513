/*
 * A drawer entry that launches its configured activity by reflection on top of the current task,
 * with slide-in and slide-out-left animations. It ignores the root flag and the task flags used by
 * the other entries.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;

public class NavDrawerItemSlideIn extends NavDrawerItemLayout {

    private static final String TAG = NavDrawerItemSlideIn.class.getSimpleName();

    public NavDrawerItemSlideIn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void startActivity() {
        if (mActivityClass != null && mActivityClass.length() > 0) {
            try {
                Class<?> clazz = Class.forName(mActivityClass);
                Intent intent = new Intent(getContext(), clazz);
                // The item id is added even when it is null.
                intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
                try {
                    // If ActivityOptions cannot be loaded, the screen opens with default
                    // animations, because no overridePendingTransition follows here.
                    Bundle animBundle = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                    mActivity.startActivityForResult(intent, mRequestCode, animBundle);
                } catch (NoClassDefFoundError e) {
                    // Api level too low to handle custom animations.
                    mActivity.startActivityForResult(intent, mRequestCode);
                }
            } catch (ClassNotFoundException e) {
                // Unknown class names are logged, and no screen opens.
                L.error(TAG, e.getMessage(), e);
            }
        }
    }
}
