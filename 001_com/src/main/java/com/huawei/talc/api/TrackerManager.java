package com.huawei.talc.api;

import com.huawei.talc.config.TalcConfigure;

/**
 * Hands out client or server trackers and tells whether tracking is switched on
 * (talcmon_enable other than 0 in talcmon_data_policy.cfg).
 */
public class TrackerManager {

    /**
     * A tracker serves one call: begin, then end, which gives it back to TrackerFactory.
     * @param isClient true for the calling side, false for the serving side
     * @return a tracker that is not in use
     */
    public Tracker createTracker(boolean isClient) {
        // Gives this thread's released tracker of that kind if one is held; otherwise gives a new
        // one.
        return isClient ? TrackerFactory.takeCltTracker() : TrackerFactory.takeSrvTracker();
    }

    public boolean enableTracker() {
        return TalcConfigure.getInstance().enableTracker();
    }
}
