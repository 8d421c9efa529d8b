package com.eltator.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream, ignoring a failure to close and a null.
 */
public class CloseableUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
