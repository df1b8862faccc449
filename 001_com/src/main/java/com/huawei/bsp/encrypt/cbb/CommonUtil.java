package com.huawei.bsp.encrypt.cbb;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by the cipher classes.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Closes the stream if there is one; an error while closing is ignored.
     */
    public static void close(Closeable closeable) {
        // Null is accepted so a finally block can close without checking whether opening
        // succeeded.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more can be done with a stream that fails to close
        }
    }
}
