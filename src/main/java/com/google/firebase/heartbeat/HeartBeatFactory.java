/*
 * Singleton component factory that builds a HeartBeatInfoImpl from the container's set of
 * HeartBeatUserAgentPart instances and the shared HeartBeatRegistry. The private constructor keeps
 * INSTANCE the only factory object.
 */
package com.google.firebase.heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartBeatFactory implements ComponentFactory {
    private static final HeartBeatFactory INSTANCE = new HeartBeatFactory();

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new HeartBeatInfoImpl(container.setOf(HeartBeatUserAgentPart.class), HeartBeatRegistry.getInstance());
    }

    private HeartBeatFactory() {
    }
}
