package com.huawei.talc.api;

import com.huawei.talc.impl.CltTrackerImpl;
import com.huawei.talc.impl.SrvTrackerImpl;

/**
 * Entry point of the tracking API. Trackers keep per-call state, so each thread keeps the one
 * client and one server tracker it gave back last and reuses it for its next call.
 */
public final class TrackerFactory {

    private static final TrackerManager MANAGER = new TrackerManager();

    private static final ThreadLocal<CltTrackerImpl> CLT_TRACKERS = new ThreadLocal<CltTrackerImpl>();

    private static final ThreadLocal<SrvTrackerImpl> SRV_TRACKERS = new ThreadLocal<SrvTrackerImpl>();

    private TrackerFactory() {
    }

    public static TrackerManager getTrackerManager() {
        return MANAGER;
    }

    /**
     * Package-private: outside code gets trackers through TrackerManager.createTracker.
     */
    static Tracker takeCltTracker() {
        CltTrackerImpl tracker = CLT_TRACKERS.get();
        if (tracker == null) {
            return new CltTrackerImpl();
        }
        // Removed before it is handed out, so a nested call on this thread that begins before this
        // one ends gets a new tracker rather than sharing this one.
        CLT_TRACKERS.remove();
        return tracker;
    }

    static Tracker takeSrvTracker() {
        SrvTrackerImpl tracker = SRV_TRACKERS.get();
        if (tracker == null) {
            return new SrvTrackerImpl();
        }
        SRV_TRACKERS.remove();
        return tracker;
    }

    /**
     * Called by the tracker at the end of its call; it is reused by the next call of this thread.
     */
    public static void releaseCltTracker(CltTrackerImpl tracker) {
        // Only one tracker per kind is kept for each thread; releasing a second replaces the
        // first.
        CLT_TRACKERS.set(tracker);
    }

    public static void releaseSrvTracker(SrvTrackerImpl tracker) {
        SRV_TRACKERS.set(tracker);
    }
}
