package com.huawei.bsp.model;

/**
 * A formatted local time and its DST state: 0 no DST, 1 skipped (inside the spring-forward gap),
 * 2 in DST, 3 repeated (inside the fall-back overlap).
 */
public class DSTTime {
    private String dstTimeString;

    /**
     * One of 0 to 3 as listed on the class; the setter does not check the range.
     */
    private int state;

    public String getDstTimeString() {
        return dstTimeString;
    }

    public void setDstTimeString(String dstTimeString) {
        this.dstTimeString = dstTimeString;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return dstTimeString + " (state " + state + ")";
    }
}
