package com.google.firebase.heartbeat;

/**
 * One part of the user agent: a name and its version.
 */
public final class HeartBeatUserAgentPart {
    private final String name;
    private final String version;

    public HeartBeatUserAgentPart(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
