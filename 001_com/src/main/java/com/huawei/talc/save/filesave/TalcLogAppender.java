/*
 * A log4j rolling appender that, on rollover, renames the active file to a timestamped name and
 * cycles through a fixed array of backup paths. When a slot is reused, the file whose path it held
 * is deleted, so the backup count stays bounded. At construction the array is seeded from existing
 * .dat files in the talcmon directory, and the oldest files beyond the configured count are
 * deleted. Each time log4j opens a file, setFile reapplies the configured POSIX permissions.
 */
package com.huawei.talc.save.filesave;

import com.huawei.talc.config.TalcConfigure;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.RollingFileAppender;

/**
 * <p>Title: TalcLogAppender</p>
 *
 *
 */
public class TalcLogAppender extends RollingFileAppender {

    /**
     * Guards index and fileNames; closing and renaming the file happen outside this lock.
     */
    private final Object indexLock = new Object();
    private String[] fileNames;
    private int  index = 0;

    public TalcLogAppender() {
        super();
        initFileArray();
    }

    public void rollOver() {
        if(this.maxBackupIndex > 0) {
            // fileName must contain a dot. E.g. "app_talc.dat" is renamed to
            // "app_talc_yyyyMMddHHmmss.dat".
            int docIndex = this.fileName.lastIndexOf(".");
            String filePostfix = this.fileName.substring(docIndex);
            String newFileName = this.fileName.substring(0,docIndex)+"_"+this.localTimeFormatString() + filePostfix;
            synchronized (indexLock) {
                // Slots are filled in order, so the slot that index wraps to holds the oldest
                // backup.
                if (index >= maxBackupIndex) {
                    index = 0;
                }
                String oldFile = fileNames[index];
                if (oldFile != null && !oldFile.isEmpty()) {
                    File deleteFile = new File(oldFile);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                }
                fileNames[index] = newFileName;
                index++;
            }
            this.closeFile();
            File file = new File(this.fileName);
            File target = new File(newFileName);
            boolean result = file.renameTo(target);
            // If the rename fails the current file is reopened in append mode.
            try {
                // After a successful rename, append is false, so a new empty file is started.
                this.setFile(this.fileName, !result, this.bufferedIO, this.bufferSize);
            }catch (IOException e){
                return;
            }
        }
    }

    /**
     * log4j calls this whenever it opens the file, including from rollOver, so every new file gets
     * the permissions.
     */
    public synchronized void setFile(String fileName, boolean append, boolean bfIO, int bfSize) throws IOException {
       super.setFile(fileName, append, bufferedIO, bufferSize);
        File target = new File(fileName);
        String perm = TalcConfigure.getInstance().getProprty("talc_perm_key", "rw-r-----");
        chmodLogFile(target, perm);
    }

    private void chmodLogFile(File fileName, String permission) throws IOException {
        if (true == FileSaveHelper.ISWINDOWS) {
            return;
        }
        Set<PosixFilePermission> perms = PosixFilePermissions.fromString(permission);
        PosixFileAttributes attr = Files.readAttributes(fileName.toPath(), PosixFileAttributes.class);
        attr.permissions().clear();
        Files.setPosixFilePermissions(fileName.toPath(), perms);
    }

    private String localTimeFormatString() {
        // Second resolution, so two rollovers within the same second produce the same name.
        DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        return fmt.format(new Date(System.currentTimeMillis()));
    }

    /**
     * The array size comes from max_file_count, the same key TalcLoggerFactory uses for
     * MaxBackupIndex. Sorting is by path, which is chronological for one prefix because of the
     * embedded timestamp. E.g. with 18 files and size 15, the 3 oldest are deleted and the rest
     * fill slots 0 to 14. index is then 15, which wraps to 0 on the next rollover.
     */
    private void initFileArray() {
      int arraySize = Integer.parseInt(TalcConfigure.getInstance().getProprty("max_file_count", "15"));
      fileNames = new String[arraySize];
      List<String> oldFileList = this.getOldFiles();
      int oldFileNumebr = oldFileList.size();
      if (oldFileNumebr > 0) {
          Collections.sort(oldFileList);
          if (oldFileNumebr <= arraySize) {
              for (int i = 0; i < oldFileNumebr; i++) {
                  fileNames[i] = oldFileList.get(i);
              }
              index = oldFileNumebr;
          } else {
              int delNum = oldFileNumebr - arraySize;
              for (int i = 0; i < oldFileNumebr; i++) {
                  if (i < delNum) {
                      File f = new File(oldFileList.get(i));
                      if (f.exists()) {
                          f.delete();
                      }
                  } else {
                      fileNames[i+arraySize-oldFileNumebr] = oldFileList.get(i);
                  }
              }
              index = arraySize;
           }
       }
    }


    /**
     * Yields an empty list when no talcmon directory was obtained, since "" is not a directory.
     */
    protected List<String> getOldFiles()  {
        File file = new File(FileSaveHelper.getInstance().getTalcmonLogDir());
        ArrayList<String> filePathList = new ArrayList<>();
        if (file.isDirectory()) {
           File[] files = file.listFiles(new TalcFileFilter());
            if (files != null ) {
                for (File f : files) {
                    String fileName = f.getName();
                    // Skips the active file itself; only timestamped backups are collected.
                    if (fileName.endsWith("talc.dat")) {
                        continue;
                    }

                    if (fileName.endsWith(".dat")){
                        filePathList.add(f.getPath());
                    }
                }
            }
        }
		return filePathList;
    }

    class TalcFileFilter implements FileFilter {

        public boolean accept(File pathname) {

            if(pathname.isFile() && pathname.getName().contains("talc")) {
                return true;
            }

            return false;
        }
    }
}
