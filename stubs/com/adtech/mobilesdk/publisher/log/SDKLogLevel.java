// Stand-in of the Adtech mobile SDK (an ad service, not shipped here): only the members this app calls.
package com.adtech.mobilesdk.publisher.log;

public enum SDKLogLevel {
    I, W
}
