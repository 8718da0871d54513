package com.google.firebase.heartbeat;

/**
 * The user agent that names the parts of the app that use Firebase.
 */
public interface HeartBeatInfo {
    String getUserAgent();
}
