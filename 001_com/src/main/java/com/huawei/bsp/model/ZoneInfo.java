package com.huawei.bsp.model;

/**
 * A time zone id with its raw offset from UTC in seconds.
 */
public class ZoneInfo {
    private String zoneId;

    /**
     * Seconds, not milliseconds: UTC+8 is 28800.
     */
    private int zoneOffset;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    @Override
    public String toString() {
        return zoneId + " (offset " + zoneOffset + " s)";
    }
}
