package com.velrotor.reader.utilities.android;

public final class ResourcesUtilities {

    private ResourcesUtilities() {
    }

    /**
     * A local URL is a file on the device or an asset of the app.
     */
    public static boolean isLocalUrl(String url) {
        return url != null && url.startsWith("file://");
    }
}
