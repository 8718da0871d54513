/*
 * Closes a Closeable, doing nothing for null and discarding an IOException; unchecked exceptions
 * from close still propagate.
 */
package com.velrotor.reader.base.utils;

import java.io.Closeable;
import java.io.IOException;

public final class Utils {

    private Utils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }
}
