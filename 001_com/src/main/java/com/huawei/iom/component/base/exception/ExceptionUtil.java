/*
 * Builds stack trace text as strings in three forms: the full JDK trace, a trimmed cause chain
 * with a frame limit per throwable, and bare frame lines; getBriefExceptionStackTrace is the
 * trimmed form capped at BRIEF_FRAMES frames.
 */
package com.huawei.iom.component.base.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions and stack frames into log text.
 */
public final class ExceptionUtil {
    /**
     * Frames a brief trace keeps of each throwable.
     */
    private static final int BRIEF_FRAMES = 5;

    private ExceptionUtil() {
    }

    /**
     * The full printed stack trace, causes included.
     */
    public static String getExceptionStackTrace(Throwable t) {
        // A null throwable yields an empty string instead of throwing.
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The throwable and each cause with at most maxFrames frames.
     */
    public static String getExceptionStackTrace(Throwable t, int maxFrames) {
        StringBuilder sb = new StringBuilder();
        Throwable cur = t;
        int depth = 0;
        // A null t skips the loop and returns an empty string; the post-incremented depth lets
        // exactly ten throwables through, which also ends a cause cycle such as A to B to A.
        while (cur != null && depth++ < 10) {
            if (cur != t) {
                sb.append("Caused by: ");
            }
            sb.append(cur).append(System.lineSeparator());
            StackTraceElement[] frames = cur.getStackTrace();
            // Negative limits count as zero; with maxFrames 5 and 12 frames, five are printed,
            // followed by "... 7 more".
            int n = Math.min(Math.max(maxFrames, 0), frames.length);
            for (int i = 0; i < n; i++) {
                sb.append("\tat ").append(frames[i]).append(System.lineSeparator());
            }
            if (n < frames.length) {
                sb.append("\t... ").append(frames.length - n).append(" more").append(System.lineSeparator());
            }
            // A throwable that lists itself as its cause ends the walk here.
            cur = cur.getCause() == cur ? null : cur.getCause();
        }
        return sb.toString();
    }

    public static String getBriefExceptionStackTrace(Throwable t) {
        return getExceptionStackTrace(t, BRIEF_FRAMES);
    }

    /**
     * One "at frame" line per element.
     */
    public static String getStackTraceLog(StackTraceElement[] frames) {
        StringBuilder sb = new StringBuilder();
        if (frames != null) {
            for (StackTraceElement frame : frames) {
                sb.append("\tat ").append(frame).append(System.lineSeparator());
            }
        }
        return sb.toString();
    }
}
