/*
 * Builds a user-agent string of space-separated name/version tokens from the parts given at
 * construction. Each time the string is read, it also appends any parts registered in
 * HeartBeatRegistry. getComponent declares the set dependency that HeartBeatFactory later resolves
 * through container.setOf.
 */
package com.google.firebase.heartbeat;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class HeartBeatInfoImpl implements HeartBeatInfo {
    private final HeartBeatRegistry heartBeats;
    private final String userAgent;

    public static Component<HeartBeatInfo> getComponent() {
        Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
        builder.add(Dependency.setOf(HeartBeatUserAgentPart.class));
        builder.factory(HeartBeatFactory.getInstance());
        return builder.build();
    }

    HeartBeatInfoImpl(Set<HeartBeatUserAgentPart> parts, HeartBeatRegistry heartBeats) {
        // The constructor-time parts are formatted once and cached, and only the registry parts
        // are re-read on every getUserAgent call.
        this.userAgent = formatUserAgents(parts);
        this.heartBeats = heartBeats;
    }

    @Override
    public String getUserAgent() {
        // With no registered parts the cached string is returned unchanged, so no trailing space
        // is added.
        if (this.heartBeats.getRegisteredParts().isEmpty()) {
            return this.userAgent;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.userAgent);
        sb.append(" ");
        sb.append(formatUserAgents(this.heartBeats.getRegisteredParts()));
        return sb.toString();
    }

    private static String formatUserAgents(Set<HeartBeatUserAgentPart> set) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<HeartBeatUserAgentPart> it = set.iterator(); it.hasNext(); ) {
            HeartBeatUserAgentPart part = it.next();
            builder.append(part.getName());
            builder.append('/');
            builder.append(part.getVersion());
            // The separator goes only between entries: parts {a/1, b/2} give "a/1 b/2", and an
            // empty set gives an empty string.
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
