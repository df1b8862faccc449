package com.huawei.bsp.model;

/**
 * The DST rule of one year: whether DST is used, the local start and end of DST, and the clock
 * shift in seconds at the start (positive) and at the end (negative).
 */
public class ZoneRule {
    private boolean useDST;

    private ZoneDate startDate;

    private ZoneDate endDate;

    /**
     * Seconds added at the start of DST, e.g. 3600 for one hour forward.
     */
    private int startDuration;

    /**
     * Negative, e.g. -3600; toString prints it without a plus sign because the minus is already
     * part of the number.
     */
    private int endDuration;

    public boolean isUseDST() {
        return useDST;
    }

    public void setUseDST(boolean useDST) {
        this.useDST = useDST;
    }

    public ZoneDate getStartDate() {
        return startDate;
    }

    public void setStartDate(ZoneDate startDate) {
        this.startDate = startDate;
    }

    public ZoneDate getEndDate() {
        return endDate;
    }

    public void setEndDate(ZoneDate endDate) {
        this.endDate = endDate;
    }

    public int getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(int startDuration) {
        this.startDuration = startDuration;
    }

    public int getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(int endDuration) {
        this.endDuration = endDuration;
    }

    @Override
    public String toString() {
        return "useDST=" + useDST + ", start=" + startDate + " (+" + startDuration + " s), end=" + endDate
            + " (" + endDuration + " s)";
    }
}
