/*
 * Checks DSTSupport against the JVM default time zone. setZone switches that zone to Europe/Berlin
 * before each test, and restoreZone puts the saved zone back afterwards, so no other test is left
 * on a changed default. The test reads the 2024 rule, sorts local times into states and converts
 * an epoch millisecond value. It then switches to Asia/Shanghai, which has no summer time, and
 * feeds in a malformed month.
 */
package com.huawei.bsp.commonlib.cbb.impl.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.bsp.model.ZoneInfo;
import com.huawei.bsp.model.ZoneRule;

import java.text.ParseException;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DST info for the JVM's default zone.
 */
public class DSTSupportTest {
    private TimeZone saved;

    @Before
    public void setZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void classifiesTimesAndGivesTheYearsRule() throws Exception {
        ZoneRule rule = DSTSupport.getTimeZoneRule(2024);
        assertTrue(rule.isUseDST());
        assertEquals("2024-03-31 02:00:00", rule.getStartDate().toString());
        assertEquals("2024-10-27 03:00:00", rule.getEndDate().toString());
        assertEquals(3600, rule.getStartDuration());
        assertEquals(-3600, rule.getEndDuration());

        // The cases fix the state values. 0 is before the spring change. 1 is inside the skipped
        // hour after 02:00 on 31 March. 2 is during summer time. 3 is inside the repeated hour on
        // 27 October.
        assertEquals(0, DSTSupport.formatUTCTime("2024-01-15 12:00:00").getState());
        assertEquals(1, DSTSupport.formatUTCTime("2024-03-31 02:30:00").getState());
        assertEquals(2, DSTSupport.formatUTCTime("2024-07-01 12:00:00").getState());
        assertEquals(3, DSTSupport.formatUTCTime("2024-10-27 02:30:00").getState());
        // 2024-07-01 10:00 UTC is 12:00 summer time in Berlin
        assertEquals("2024-07-01 12:00:00 DST", DSTSupport.formatUTCTime(1719828000000L, null).getDstTimeString());

        ZoneInfo info = DSTSupport.getZoneInfo();
        assertEquals("Europe/Berlin", info.getZoneId());
        // The offset is in seconds: 3600 is Berlin's standard one-hour offset.
        assertEquals(3600, info.getZoneOffset());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertFalse(DSTSupport.getTimeZoneRule(2024).isUseDST());
        try {
            // Month 13 must be refused with ParseException, so the parse is not lenient.
            DSTSupport.formatUTCTime("2024-13-01 00:00:00");
            fail("bad time accepted");
        } catch (ParseException e) {
            assertEquals("Error timeString pattern.", e.getMessage());
        }
    }
}
