package com.huawei.talc.api;

/**
 * Trace context handed between a caller and a tracker: the ids travel as decimal strings in the
 * x-trace-id, x-parent-id and x-span-id headers, the sampling flag in x-sampling. A null trace id
 * means no upstream trace.
 */
public class TrackerContext {

    /**
     * Ids are held as the decimal strings carried in the headers and are not parsed here, so a
     * malformed value only shows where it is converted.
     */
    private String traceID;

    private String parentID;

    private String spanID;

    /**
     * Defaults to false, so a context built without an x-sampling value is not sampled.
     */
    private boolean sampling = false;

    private String traceBusiness;

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getSpanID() {
        return spanID;
    }

    public void setSpanID(String spanID) {
        this.spanID = spanID;
    }

    public boolean getSampling() {
        return sampling;
    }

    public void setSampling(boolean sampling) {
        this.sampling = sampling;
    }

    /**
     * URL-encoded business tag of the trace; null when the caller sent none.
     */
    public String getTraceBusiness() {
        return traceBusiness;
    }
}
