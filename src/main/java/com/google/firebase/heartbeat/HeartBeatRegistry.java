package com.google.firebase.heartbeat;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user-agent parts registered while the app runs, in the order they were registered.
 */
public final class HeartBeatRegistry {
    private static final HeartBeatRegistry INSTANCE = new HeartBeatRegistry();

    private final Set<HeartBeatUserAgentPart> parts = Collections.synchronizedSet(new LinkedHashSet<HeartBeatUserAgentPart>());

    public static HeartBeatRegistry getInstance() {
        return INSTANCE;
    }

    public void register(HeartBeatUserAgentPart part) {
        parts.add(part);
    }

    public Set<HeartBeatUserAgentPart> getRegisteredParts() {
        synchronized (parts) {
            return new LinkedHashSet<>(parts);
        }
    }

    private HeartBeatRegistry() {
    }
}
