// Stand-in of the Adtech mobile SDK (an ad service, not shipped here): only the members this app calls.
package com.adtech.mobilesdk.publisher.log;

public final class SDKLogger {
    public static void setLogLevel(SDKLogLevel level) {
    }
}
