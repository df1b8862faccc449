/*
 * Turns ThreadMXBean snapshots into one text of thread names, ids, states, blocking locks, stack
 * frames and the locks each frame holds. It writes that text to the given log as a single error
 * entry. Both public methods ask for monitor and synchronizer details only where the JVM supports
 * them, then pass the ThreadInfo array to dump for formatting.
 */
package com.huawei.bsp.util;

import com.huawei.bsp.log.OssLog;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Writes thread stacks, with the locks held and waited for, to a log at error level.
 */
public final class StackDumpUtil {
    private StackDumpUtil() {
    }

    public static void dumpAllStackTraces(OssLog log) {
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        // Asking for unsupported monitor or synchronizer usage makes dumpAllThreads throw
        // UnsupportedOperationException, hence the support checks.
        dump(log, bean.dumpAllThreads(bean.isObjectMonitorUsageSupported(), bean.isSynchronizerUsageSupported()));
    }

    public static void dumpStackTraces(OssLog log, long[] threadIds) {
        // Null or empty ids log nothing, not even the header.
        if (threadIds == null || threadIds.length == 0) {
            return;
        }
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        dump(log, bean.getThreadInfo(threadIds, bean.isObjectMonitorUsageSupported(),
                bean.isSynchronizerUsageSupported()));
    }

    private static void dump(OssLog log, ThreadInfo[] infos) {
        StringBuilder sb = new StringBuilder("thread dump:");
        for (ThreadInfo info : infos) {
            // getThreadInfo returns null for ids of threads that have ended or never existed;
            // those are skipped.
            if (info == null) {
                continue;
            }
            sb.append("\n\"").append(info.getThreadName()).append("\" id=").append(info.getThreadId())
                .append(' ').append(info.getThreadState());
            if (info.getLockName() != null) {
                sb.append(" on ").append(info.getLockName());
            }
            if (info.getLockOwnerName() != null) {
                sb.append(" owned by \"").append(info.getLockOwnerName()).append("\" id=")
                    .append(info.getLockOwnerId());
            }
            StackTraceElement[] frames = info.getStackTrace();
            MonitorInfo[] monitors = info.getLockedMonitors();
            for (int i = 0; i < frames.length; i++) {
                sb.append("\n\tat ").append(frames[i]);
                for (MonitorInfo mi : monitors) {
                    // A monitor is printed under the frame at its recorded depth, e.g. depth 0
                    // right after the top frame; depth -1, used when no frame is known, matches no
                    // frame and is not printed.
                    if (mi.getLockedStackDepth() == i) {
                        sb.append("\n\t- locked ").append(mi);
                    }
                }
            }
            for (LockInfo li : info.getLockedSynchronizers()) {
                sb.append("\n\t- locked synchronizer ").append(li);
            }
        }
        log.error(sb.toString());
    }
}
