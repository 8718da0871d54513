/*
 * Wraps one Resources instance and forwards each typed lookup to it. Application.getVR hands out
 * the instance that Replace, UserConfig and KioskContentAdapter read.
 */
package com.velrotor.reader.base.utils;

import android.content.res.Resources;

/**
 * The app's resource values, read through one object so that every part of the reader reads the
 * same configuration.
 */
public class VolatileResources {

    private final Resources resources;

    public VolatileResources(Resources resources) {
        this.resources = resources;
    }

    public String getString(int id) {
        return resources.getString(id);
    }

    /**
     * The text of a string resource; the name of any other resource, such as a view id.
     */
    public String getResourceString(int id) {
        // Example: R.id.kiosk_list has type "id", so the result is its entry name "kiosk_list". An
        // unknown id throws Resources.NotFoundException.
        return "string".equals(resources.getResourceTypeName(id)) ? resources.getString(id) : resources.getResourceEntryName(id);
    }

    public boolean getBoolean(int id) {
        return resources.getBoolean(id);
    }

    public int getInteger(int id) {
        return resources.getInteger(id);
    }

    public String[] getStringArray(int id) {
        return resources.getStringArray(id);
    }

    public int[] getIntArray(int id) {
        return resources.getIntArray(id);
    }
}
