package com.huawei.talc.save.filesave;

import java.util.List;

/**
 * Appender of cbb.log, the tracing library's own log. It rolls over like TalcLogAppender; the
 * rolled files it keeps track of are the cbb_<time>.log files.
 */
public class CbbLogAppender extends TalcLogAppender {

    @Override
    protected List<String> getOldFiles() {
        // Passes "cbb.log" as the live name, so the file currently being written is never listed
        // as rolled.
        return SLALogAppender.listRolled("cbb", "cbb.log", ".log");
    }
}
