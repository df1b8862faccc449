package com.huawei.talc.save.filesave;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Appender of metrics.dat (the SLA lines). It rolls over like TalcLogAppender; the rolled files
 * it keeps track of are the metrics_<time>.dat files.
 */
public class SLALogAppender extends TalcLogAppender {

    @Override
    protected List<String> getOldFiles() {
        return listRolled("metrics", "metrics.dat", ".dat");
    }

    /**
     * Rolled files of this appender in the talcmon directory: names holding part and ending with
     * suffix, except the live file.
     */
    static List<String> listRolled(String part, String live, String suffix) {
        File dir = new File(FileSaveHelper.getInstance().getTalcmonLogDir());
        List<String> filePathList = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory; an empty list is returned
        // then.
        if (files == null) {
            return filePathList;
        }
        for (File f : files) {
            String name = f.getName();
            // For example, metrics_1.dat is listed, while metrics.dat ends with the live name and
            // is skipped. Any other name ending in the live name is skipped as well.
            if (f.isFile() && name.contains(part) && name.endsWith(suffix) && !name.endsWith(live)) {
                filePathList.add(f.getPath());
            }
        }
        return filePathList;
    }
}
