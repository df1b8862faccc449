package com.huawei.talc.bean;

/**
 * A timed event of a span: "cs" / "cr" (client send / receive) or "sr" / "ss" (server receive /
 * send), with the time in epoch milliseconds and the host that saw it.
 */
public class Annotation {

    private HostInfo host;

    /**
     * Epoch milliseconds. The gap between "cs" and "cr" is the call's duration, for example 1000
     * to 1250 gives 250 ms.
     */
    private long timestamp;

    private String value;

    public HostInfo getHost() {
        return host;
    }

    public void setHost(HostInfo host) {
        this.host = host;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
