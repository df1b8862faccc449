package com.huawei.bsp.talc.api;

/**
 * Creates trackers and holds the tracker of the current thread.
 */
public abstract class TrackerManager {
    /**
     * tracker bound to the current thread.
     */
    private static final ThreadLocal<Tracker> TRACKER = new ThreadLocal<Tracker>();

    /**
     * creates a tracker.
     * @param isClient whether the caller is the client side
     * @return the tracker
     */
    public abstract Tracker createTracker(boolean isClient);


    /**
     * Binds the tracker to the calling thread only; other threads keep their own value, and
     * passing null clears it for this thread.
     */
    public static void setCurrentTracker(Tracker tracker) {
        TRACKER.set(tracker);
    }


    /**
     * Returns null when this thread never set a tracker.
     */
    public static Tracker getCurrentTracker() {
        return TRACKER.get();
    }


}
