/*
 * Mutable trace context holding trace, span and parent IDs, a business tag and the sampling
 * decision; -99 in the trace ID marks a context not yet joined to a trace.
 */
package com.huawei.talc.impl;

public class TalcThreadCtxExchange {

    private long traceID = -99;
    private long spanID = -99;
    private long parentID = -99;//最顶层，parentSpan为-99
    private String traceBusiness = "";
    private boolean sampling = false;

    public TalcThreadCtxExchange() {
    }


    public void set2InitStatus() {
        setTraceID(-99);
        setParentID(-99);
        setSpanID(-99);
        setSampling(false);
        setTraceBusiness("");

    }

    /**
     * Unlike set2InitStatus this sets the IDs to 0, so isInitStatus reports false afterwards.
     */
    public void clean() {
        setTraceID(0);
        setParentID(0);
        setSpanID(0);
        setSampling(false);
        setTraceBusiness("");

    }

    public boolean isInitStatus() {
        // Only the trace ID is checked; the span and parent IDs do not affect the result.
        return this.getTraceID() == -99;
    }

    public long getTraceID() {
        return traceID;
    }

    public void setTraceID(long traceID) {
        this.traceID = traceID;
    }

    public long getSpanID() {
        return spanID;
    }

    public void setSpanID(long spanID) {
        this.spanID = spanID;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public boolean getSampling() {
        return sampling;
    }

    public void setSampling(boolean sampling) {
        this.sampling = sampling;
    }

    public String getTraceBusiness() {
        return traceBusiness;
    }

    public void setTraceBusiness(String traceBusiness) {
        this.traceBusiness = traceBusiness;
    }

}
