package com.huawei.iom.component.base.util;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closes streams in finally blocks: null is ignored and a failure to close is only logged.
 */
public class StreamUtil
{
    private static final Logger log = LoggerFactory.getLogger(StreamUtil.class);

    public static void closeStream(Closeable stream)
    {
        if (null == stream)
        {
            return;
        }
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            // Only the message is logged and nothing is rethrown, so an exception already thrown
            // in the try block is not replaced.
            log.warn("close stream failed: {}", e.getMessage());
        }
    }
}
