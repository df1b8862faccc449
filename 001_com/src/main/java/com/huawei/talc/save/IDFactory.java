package com.huawei.talc.save;

/**
 * Trace and span ids. A root span uses one id as both its trace id and its span id, so both come
 * from the same generator.
 */
public final class IDFactory {

    private IDFactory() {
    }

    public static long generateTraceID() {
        // Makes the same call as generateSpanID; the two differ only in name.
        return TalcSpanIDGeneratror.getSpanID();
    }

    public static long generateSpanID() {
        return TalcSpanIDGeneratror.getSpanID();
    }
}
