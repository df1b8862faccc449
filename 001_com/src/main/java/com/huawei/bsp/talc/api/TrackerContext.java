package com.huawei.bsp.talc.api;

/**
 * Trace ids carried by a message: trace, span and parent span, and whether it is sampled.
 */
public class TrackerContext {
    /**
     * Ids are opaque strings, null until set; nothing here checks their format.
     */
    private String traceID;

    private String spanID;

    private String parentID;

    /**
     * false until it is set, so a new context is not sampled.
     */
    private boolean sampling;

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public String getSpanID() {
        return spanID;
    }

    public void setSpanID(String spanID) {
        this.spanID = spanID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public boolean getSampling() {
        return sampling;
    }

    public void setSampling(boolean sampling) {
        this.sampling = sampling;
    }
}
