/*
 * Resolves the user's region from a setting or a resource, and splits a region's issue list out of
 * resource arrays.
 */
package com.velrotor.reader.base.utils;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import java.util.Arrays;

/**
 * The user's region (setting "region", else the default_region resource) and the issues of each
 * region (resources regions and region_issues: comma-separated "issue/folder" entries).
 */
public final class UserConfig {

    private UserConfig() {
    }

    public static String getRegion() {
        String region = ReaderPreferenceUtilities.getString("region");
        return region != null ? region : Application.getVR().getString(R.string.default_region);
    }

    public static String[] getRegionIssues(String region) {
        // regions and region_issues are parallel arrays: the region's position in one picks its
        // entry in the other. A region missing from regions gives -1, and the array read throws
        // ArrayIndexOutOfBoundsException. Example: the entry "a/x,b/y" splits into "a/x" and
        // "b/y".
        int index = Arrays.asList(Application.getVR().getStringArray(R.array.regions)).indexOf(region);
        return Application.getVR().getStringArray(R.array.region_issues)[index].split(",");
    }
}
