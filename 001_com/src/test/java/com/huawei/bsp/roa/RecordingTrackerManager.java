/*
 * Each tracker stores "traceId method url" when begin is called. When end is called, it appends
 * that string plus the success flag to the shared RECORDS list, so begin must come before end on
 * the same tracker. RECORDS is a copy-on-write list because server threads append while the test
 * thread reads it.
 */
package com.huawei.bsp.roa;

import com.huawei.bsp.talc.api.Endpoint;
import com.huawei.bsp.talc.api.Tracker;
import com.huawei.bsp.talc.api.TrackerContext;
import com.huawei.bsp.talc.api.TrackerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test tracker manager named in the test runtime's tracker.properties: records every tracked
 * request as "traceId method url success".
 */
public class RecordingTrackerManager extends TrackerManager {
    static final List<String> RECORDS = new CopyOnWriteArrayList<String>();

    @Override
    public Tracker createTracker(boolean isClient) {
        return new Tracker() {
            private String begun;

            @Override
            public void begin(TrackerContext context, Endpoint url) {
                // As the test's expected record shows, getMethod gives the path template, such as
                // /t/items/{id}, and getUrl gives the concrete path.
                begun = context.getTraceID() + " " + url.getMethod() + " " + url.getUrl();
            }

            @Override
            public void end(boolean isSuccess) {
                RECORDS.add(begun + " " + isSuccess);
            }

            @Override
            public void step(String step, Object envelope) {
            }
        };
    }
}
