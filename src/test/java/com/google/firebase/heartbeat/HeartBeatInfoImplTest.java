/*
 * Checks how the heartbeat user agent is put together: the parts given to the component runtime
 * appear as name/version separated by spaces, and a part registered later through the global
 * registry is appended after them.
 */
package com.google.firebase.heartbeat;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Executors;

public class HeartBeatInfoImplTest {

    @Test
    public void userAgentNamesRuntimePartsThenRegisteredParts() {
        // The runtime gets no registrars, only the heartbeat component and two user-agent parts
        // contributed into a set, so these two form the whole runtime list.
        ComponentRuntime runtime = new ComponentRuntime(Executors.newSingleThreadExecutor(),
                Collections.<ComponentRegistrar>emptyList(),
                HeartBeatInfoImpl.getComponent(),
                Component.intoSet(new HeartBeatUserAgentPart("fire-core", "19.0.0"), HeartBeatUserAgentPart.class),
                Component.intoSet(new HeartBeatUserAgentPart("fire-android", "35"), HeartBeatUserAgentPart.class));
        HeartBeatInfo info = runtime.get(HeartBeatInfo.class);
        String runtimeParts = info.getUserAgent();
        // Checked by count and contains rather than by exact string, so the order of the two
        // set-contributed parts does not matter.
        assertEquals(2, runtimeParts.split(" ").length);
        assertEquals(true, runtimeParts.contains("fire-core/19.0.0") && runtimeParts.contains("fire-android/35"));

        HeartBeatRegistry.getInstance().register(new HeartBeatUserAgentPart("fire-reader", "1.0"));
        // The same info object reflects the later registration, so getUserAgent builds its string
        // on every call.
        assertEquals(runtimeParts + " fire-reader/1.0", info.getUserAgent());
    }
}
