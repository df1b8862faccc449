/*
 * Supplies trackers by giving every caller the one ROATracker it creates, whatever isClient says.
 */
package com.huawei.bsp.talc.impl;

import com.huawei.bsp.talc.api.Tracker;
import com.huawei.bsp.talc.api.TrackerManager;

public class ROATrackManager extends TrackerManager {
    private Tracker tracker = new ROATracker();

    @Override
    public Tracker createTracker(boolean isClient) {
        return tracker;
    }

}
