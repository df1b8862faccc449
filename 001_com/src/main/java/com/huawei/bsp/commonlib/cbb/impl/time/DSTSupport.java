/*
 * Reports the daylight-saving status of times in the JVM default time zone and derives that zone's
 * DST rule for a given year. The two formatUTCTime methods render or check a local time string and
 * attach a state code: 0 plain, 1 a DST time whose text did not survive parsing unchanged, 2
 * inside DST, 3 inside the span repeated when DST ends. getTimeZoneRule scans the year day by day
 * for days that are not 24 hours long, getStepTime binary-searches each such day for the exact
 * transition instant, and getStartDate and getEndDate turn that instant into local wall-clock
 * fields. Every method reads TimeZone.getDefault() afresh, so changing the default zone changes
 * later results.
 */
package com.huawei.bsp.commonlib.cbb.impl.time;

import com.huawei.bsp.model.DSTTime;
import com.huawei.bsp.model.ZoneDate;
import com.huawei.bsp.model.ZoneInfo;
import com.huawei.bsp.model.ZoneRule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DSTSupport
{
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    
    private static final String SUFFIX_DST = " DST";
    
    /**
     * Length of a normal day in milliseconds; getTimeZoneRuleImpl treats any midnight-to-midnight
     * span that differs from it as a DST transition day.
     */
    private static final long ONE_DAY = 86400000L;
    
    /**
     * Converts between milliseconds and seconds: savings and offsets are kept in seconds here
     * while TimeZone reports milliseconds.
     */
    private static final int THOUSAND = 1000;
    
    /**
     * 把long类型的时间格式化成字符串(占位+日期)
     * 
     * @param timeInMillis the distance time since 1970-01-01 00:00:00
     * @param pattern the date pattern, if the value is null or empty, we will pass the default pattern as "yyyy-MM-dd HH:mm:ss"
     * @return DSTTime 时间对象
     */
    public static DSTTime formatUTCTime(long timeInMillis, String pattern)
    {
        final DSTTime dst = new DSTTime();
        
        TimeZone zone = TimeZone.getDefault();
        
        String ptn = pattern;
        if (ptn == null || ptn.isEmpty())
        {
            ptn = DEFAULT_PATTERN;
        }
        
        // The formatter uses the default zone, the same zone checked for daylight time below, so
        // the text and the DST flag describe the same wall clock.
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        
        Date date = new Date(timeInMillis);
        
        StringBuffer result = new StringBuffer(sdf.format(date));
        int state = 0;
        // State 2 marks an instant inside DST and the text gets the " DST" suffix; outside DST the
        // state stays 0 and the text is left as formatted.
        if (zone.inDaylightTime(date))
        {
            // 在夏令时内
            state = 2;
            result.append(SUFFIX_DST);
        }
        
        dst.setDstTimeString(result.toString());
        dst.setState(state);
        
        return dst;
    }
    
    /**
     * 
     * 将YYYY-MM-dd HH:mm:ss格式的时间转化为标准时间
     * @param utcFormat 时间字符串
     * @return DSTTime 时间对象
     */
    public static DSTTime formatUTCTime(String utcFormat)
        throws ParseException
    {
        // 增加时间校验
        String patternStr =
            "^((([1-3][0-9][0-9][0-9]-(0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|(20[0-3][0-9]-(0[2469]|11)-(0[1-9]|[12][0-9]|30))) (20|21|22|23|[0-1][0-9]):[0-5][0-9]:[0-5][0-9])$";
        
        // Input must match the yyyy-MM-dd HH:mm:ss shape with a 24-hour clock before any parsing;
        // a mismatch throws ParseException at offset 0.
        Pattern pattern = Pattern.compile(patternStr);
        
        Matcher matcher = pattern.matcher(utcFormat);
        
        if (!matcher.matches())
        {
            throw new ParseException("Error timeString pattern.", 0);
        }
        
        final DSTTime dst = new DSTTime();
        
        TimeZone zone = TimeZone.getDefault();
        
        // Zones without DST skip parsing and return the input text unchanged with state 0.
        if (zone.useDaylightTime())
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing is lenient by default, so a wall time that does not exist in the zone is
            // moved to a real instant instead of failing; the text returned is this re-formatted
            // instant, not the input.
            Date date = sdf.parse(utcFormat);
            
            StringBuffer result = new StringBuffer(sdf.format(date));
            
            int state = 0;
            // Inside DST, a re-formatted text that differs from the input gives state 1, otherwise
            // state 2; both get the DST suffix.
            if (zone.inDaylightTime(date))
            {
                // 在夏令时内
                if (isBlankTime(date, utcFormat, "yyyy-MM-dd HH:mm:ss"))
                {
                    // 需要跳过夏令时时间
                    state = 1;
                }
                else
                {
                    state = 2;
                }
                result.append(SUFFIX_DST);
            }
            else
            {
                // Outside DST, state 3 marks a time that falls in the window isRepeatedTime
                // derives from this year's end-of-DST rule.
                if (isRepeatedTime(date))
                {
                    // 需要补回夏令时的时间
                    state = 3;
                }
            }
            
            dst.setDstTimeString(result.toString());
            dst.setState(state);
        }
        else
        {
            int state = 0;
            dst.setDstTimeString(utcFormat);
            dst.setState(state);
        }
        
        return dst;
    }
    
    /**
     * 判断是不是空白区域（时钟修改后又修改回来的区域，如2点，改成去3点后又改回去）
     * 
     * @param date Date对象
     * @param timeString 时间字符串
     * @param pattern 格式
     * @return 结果
     * @throws ParseException 异常
     */
    private static boolean isBlankTime(Date date, String timeString,
        String pattern)
        throws ParseException
    {
        // 比较date和string的时间差别，如果在点整，就判断是否在空白区
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // True when formatting the parsed date does not give back the original text, for example
        // when lenient parsing shifted a wall time that does not exist.
        return (!timeString.equals(formatter.format(date)));
    }
    
    /**
     * 判断是否在夏令时重复区域
     * 
     * @param date 输入时间
     * @return 结果
     */
    private static boolean isRepeatedTime(Date date)
    {
        // Rebuilds the year's end-of-DST wall time as an instant and checks whether date falls in
        // the span just before it whose length is the DST saving; years outside the supported
        // range, or rules without an end date, give false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        
        int year = calendar.get(Calendar.YEAR);
        ZoneRule zoneRule = getTimeZoneRule(year);
        if (zoneRule != null && zoneRule.getEndDate() != null)
        {
            Calendar endCal = Calendar.getInstance();
            ZoneDate endZoneDate = zoneRule.getEndDate();
            
            endCal.clear();
            
            endCal.set(year,
                endZoneDate.getMonth() - 1,
                endZoneDate.getDay(),
                endZoneDate.getHour(),
                endZoneDate.getMinute(),
                endZoneDate.getSecond());
            
            long endTime = endCal.getTimeInMillis();
            // The end duration holds the negated saving in seconds, so with a 3600 s saving
            // endTimeForward is endTime minus 3600000 ms and the window is the hour ending at
            // endTime.
            long endTimeForward = endTime + zoneRule.getEndDuration() * (long) THOUSAND;
            
            // Half-open window: the end instant itself is not counted as repeated.
            if (date.getTime() >= endTimeForward && date.getTime() < endTime)
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * get zone info
     * @return ZoneInfo
     */
    public static ZoneInfo getZoneInfo()
    {
        ZoneInfo zoneInfo = new ZoneInfo();
        
        TimeZone zone = TimeZone.getDefault();
        
        String zoneId = zone.getID();
        
        // Raw offset without DST, in seconds, e.g. a zone at UTC+8 gives 28800000 / 1000 = 28800.
        int zoneOffset = zone.getRawOffset() / THOUSAND;
        
        zoneInfo.setZoneId(zoneId);
        zoneInfo.setZoneOffset(zoneOffset);
        
        return zoneInfo;
    }
    
    /**
     * Finds the instant DST begins, then reports the wall-clock time just before the jump by
     * subtracting the saving from the post-jump local time; the year comes from the caller, not
     * from the calendar.
     */
    private static ZoneDate getStartDate(int year, long startTime, long endTime,
        boolean isRepeat, int dstSavings)
    {
        long time = getStepTime(startTime, endTime, isRepeat, dstSavings);
        
        Calendar cal = Calendar.getInstance();
        
        cal.setTimeInMillis(time);
        
        // The saving is split into whole hours and leftover minutes, e.g. 3600 s gives 1 h 0 min
        // and 1800 s gives 0 h 30 min.
        int hourOffset = dstSavings / 3600;
        
        int minuteOffset = (dstSavings % 3600) / 60;
        
        int month = cal.get(Calendar.MONTH) + 1;
        
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        // With a 3600 s saving and a jump that leaves the clock at 03:00, this gives 02:00, the
        // wall time at which the clock jumps.
        int hour = cal.get(Calendar.HOUR_OF_DAY) - hourOffset;
        
        int minute = cal.get(Calendar.MINUTE) - minuteOffset;
        
        // Borrows an hour when the minutes go negative, e.g. 00:10 minus 30 min gives hour -1,
        // minute 40.
        if (minute < 0)
        {
            hour = hour - 1;
            minute = minute + 60;
        }
        
        // A negative hour moves back one day and is set to 23, so the example above ends as 23:40
        // on the previous day.
        if (hour < 0)
        {
            // 日期减一，并且时间变为23点
            day = day - 1;
            hour = 23;
        }
        
        return new ZoneDate(year,
            month,
            day,
            hour,
            minute,
            cal.get(Calendar.SECOND));
    }
    
    /**
     * Finds the instant DST ends, then reports the DST wall time at which the clock turns back by
     * adding the saving to the post-transition local time.
     */
    private static ZoneDate getEndDate(int year, long startTime, long endTime,
        boolean isRepeat, int dstSavings)
    {
        long time = getStepTime(startTime, endTime, isRepeat, dstSavings);
        
        Calendar cal = Calendar.getInstance();
        
        cal.setTimeInMillis(time);
        
        int month = cal.get(Calendar.MONTH) + 1;
        
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        int hourOffset = dstSavings / 3600;
        
        int minuteOffset = (dstSavings % 3600) / 60;
        
        // With a 3600 s saving and a clock that reads 02:00 right after falling back, this gives
        // 03:00.
        int hour = cal.get(Calendar.HOUR_OF_DAY) + hourOffset;
        
        int minute = cal.get(Calendar.MINUTE) + minuteOffset;
        
        if (minute >= 60)
        {
            minute = minute - 60;
            hour = hour + 1;
        }
        
        // Past midnight the hour wraps by 24 and the day advances by one.
        if (hour >= 24)
        {
            // 日期加一，并且减24个小时
            hour = hour - 24;
            day = day + 1;
        }
        
        return new ZoneDate(year,
            month,
            day,
            hour,
            minute,
            cal.get(Calendar.SECOND));
    }
    
    /**
     * Zones that never use DST, and years with no transition day, get a rule with useDST false and
     * no dates; dstSavings is in seconds.
     */
    private static ZoneRule getTimeZoneRuleImpl(int year)
    {
        TimeZone zone = TimeZone.getDefault();
        
        int dstSavings = zone.getDSTSavings() / THOUSAND;
        
        ZoneRule zoneRule = new ZoneRule();
        
        boolean useDST = true;
        long startTime = 0;
        ZoneDate startDate = null;
        long endTime = 0;
        ZoneDate endDate = null;
        
        if (false == zone.useDaylightTime())
        {
            useDST = false;
            zoneRule.setUseDST(useDST);
            return zoneRule;
        }
        
        Calendar startOfYear = Calendar.getInstance();
        
        startOfYear.set(year, 0, 1, 0, 0, 0);
        
        Calendar endOfYear = Calendar.getInstance();
        
        endOfYear.set(year, 11, 31, 23, 59, 59);
        
        boolean hasStepIn = false;
        boolean hasStepOut = false;
        
        // 获得跳入和遇出的具体日期，其中有可能两个都存在，也有可能只存在其中一个
        // 当只存在一个时，是指没有重复时间的DST
        for (long i = startOfYear.getTimeInMillis();
             i < endOfYear.getTimeInMillis();
             i = startOfYear.getTimeInMillis())
        {
            // Advances one calendar day and snaps to local midnight, so dayTime below is the real
            // length of the day that started at i.
            startOfYear.add(Calendar.DAY_OF_MONTH, 1);
            
            // 将时间精确到天
            startOfYear.set(Calendar.HOUR_OF_DAY, 0);
            startOfYear.set(Calendar.MINUTE, 0);
            startOfYear.set(Calendar.SECOND, 0);
            
            // E.g. 82800000 ms (23 h) marks the day DST starts and 90000000 ms (25 h) the day it
            // ends.
            long dayTime = (startOfYear.getTimeInMillis()) - i;
            
            if (dayTime != ONE_DAY)
            {
                // A short day holds the start of DST; getStepTime searches it for the instant the
                // offset leaves the raw offset.
                if (dayTime < ONE_DAY)
                {
                    startTime = i;
                    endTime = startOfYear.getTimeInMillis();
                    hasStepIn = true;
                    startDate = getStartDate(year,
                        startTime,
                        endTime,
                        false,
                        dstSavings);
                }
                
                // A long day holds the end of DST; the search looks for the instant the offset
                // leaves raw offset plus saving.
                if (dayTime > ONE_DAY)
                {
                    startTime = i;
                    endTime = startOfYear.getTimeInMillis();
                    hasStepOut = true;
                    endDate = getEndDate(year,
                        startTime,
                        endTime,
                        true,
                        dstSavings);
                }
                
                // Stops once both transitions are found; if only one exists in the year, the scan
                // runs to the year's end and the other date stays null.
                if (hasStepIn && hasStepOut)
                {
                    break;
                }
            }
        }
        
        if (hasStepIn || hasStepOut)
        {
            zoneRule.setUseDST(useDST);
        }
        else
        {
            useDST = false;
            zoneRule.setUseDST(useDST);
            return zoneRule;
        }
        
        zoneRule.setStartDate(startDate);
        zoneRule.setEndDate(endDate);
        // Durations in seconds: plus the saving when DST starts, minus the saving when it ends;
        // isRepeatedTime relies on the negative end duration.
        zoneRule.setStartDuration(dstSavings);
        zoneRule.setEndDuration(-dstSavings);
        
        return zoneRule;
    }
    
    /**
     * 提取时间规则
     * 
     * @param year 年
     * @return 结果
     */
    public static ZoneRule getTimeZoneRule(int year)
    {
        // Years up to 1900 or after 3000 give null rather than a rule, so callers must check for
        // null.
        if ((year <= 1900) || (year > 3000))
        {
            return null;
        }
        
        // 提取指定年份的DST信息
        return getTimeZoneRuleImpl(year);
    }
    
    // 利用二分法找到时区偏移发生变化的时间点
    private static long getStepTime(long startTime, long endTime,
        boolean isRepeat, int dstSavings)
    {
        // Binary search over startTime..endTime in milliseconds for the first instant whose total
        // offset differs from the expected one: the raw offset before DST starts, raw plus saving
        // (seconds times 1000) before it ends.
        long low = startTime;
        long high = endTime;
        
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getRawOffset();
        if (isRepeat)
        {
            offset += dstSavings * THOUSAND;
        }
        
        // If the offset already differs at the start, the transition is at or before startTime, so
        // that instant is returned.
        if (timeZone.getOffset(low) != offset)
        {
            return low;
        }
        
        while (low <= high)
        {
            long middle = (low + high) / 2;
            if (timeZone.getOffset(middle) != offset)
            {
                high = middle;
                
                // high always has a changed offset; when the millisecond before it still has the
                // expected offset, high is the exact transition instant.
                if (timeZone.getOffset(high - 1) == offset)
                {
                    return high;
                }
                
                continue;
            }
            
            low = middle;
        }
        
        return 0;
    }
    
}
