/*
 * Drawer web item that also holds another app's application id; the id is null until
 * setApplicationId is called.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Web drawer item that stands for another app; subclasses open that app by its application id.
 */
public class NavDrawerItemAppLink extends NavDrawerItemWeb {

    private String applicationId;

    public NavDrawerItemAppLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
