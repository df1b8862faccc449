/*
 * Extends log4j's size-based rolling appender so that rolled-over logs are compressed into
 * timestamped zip archives and old archives are pruned. setFile(String) must run first. It
 * resolves the configured path under a home directory and sets the name prefix and file-name regex
 * that rollover and compression both rely on. On rollover the active file is either renamed to
 * prefix_<17-digit time>.log or, in timestamp mode, replaced by a new timestamped file. A task
 * then goes to a shared two-thread pool; it zips each matching .log other than the active one,
 * deletes the source and keeps the zip count under maxBackupIndex. OS type, timestamp mode and MDC
 * handling are read once from system properties when the class loads.
 */
package com.huawei.bsp.log4j.extend;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class OssRollingFileAppender extends RollingFileAppender {

    /**
     * Separator between the file-name prefix and the 17-digit yyyyMMddHHmmssSSS stamp;
     * createTimeStr prepends it and fileNamePattern expects it.
     */
    private static final String DEFAULT_PREFIX = "_";
    private static final String LOG_HOME = "log.dir";
    private static final String DEFAULT_DIR = ".";
    private static final String LOG_SUFFIX = ".log";
    /**
     * Suffix of a zip still being written; it is renamed to .zip once complete, and any leftover
     * is deleted by the next directory scan.
     */
    private static final String CURRENT_ZIP_SUFFIX = ".crzip";
    private static final String ZIP_SUFFIX = ".zip";
    private static final int FILE_OPEN_FAILURE = 1;
    private static final String DEFAULT_LOG_NAME = "root";
    /**
     * System property name; only the exact value "true" makes active log files carry a timestamp
     * in their name.
     */
    private static final String LOG_TIMESTAMP_SUFFIX = "log.timestamp";
    private static final String DEF_LOG_MODULEID = "ROOT";
    private static final String MDC_KEY_MODULEID = "moduleID";
    
    /**
     * MDC key whose value supplies zipPermission when none was configured.
     */
    private static final String MDC_KEY_PERMISSION = "permission";
    /**
     * System property name; only the exact value "false" turns MDC handling off.
     */
    private static final String LOG_ENABLE_MDC="log.enable.mdc";

    
    /*Threadpool construction parameters*/
    private static final int ZIP_THREAD_POOL_SIZE = 2;

    /*new thread ID */
    private static final AtomicInteger THD_INDEX = new AtomicInteger(0);

    /* Lets only one zip task scan and change a log directory at a time */
    private static final Object ZIP_LOCK = new Object();
    
    /**
     * Shared thread pool that compresses rolled log files.
     */
    private static ExecutorService zipLogThreadPool = Executors.newFixedThreadPool(ZIP_THREAD_POOL_SIZE, new ThreadFactory() {
        // Threads are daemons, so queued compression never keeps the JVM alive; the counter is
        // static, so names are numbered across all appender instances.
        @Override
        public Thread newThread(Runnable r) {
            Thread task = new Thread(r);
            int thdID = THD_INDEX.incrementAndGet();
            task.setName("Pool-cmprss-logger-" + thdID);
            task.setDaemon(true);
            return task;
        }
    });
    
    private static boolean isNeedTimestamp = false;
    private static boolean bEnableMDC = true;
    private static boolean isWindows;
    /**
     * Holds the log directory after creatLogFileName and the active log file after setFile;
     * subAppend tests its existence before each write.
     */
    private File logParentFile = null;
    /** Log file name prefix. */
    private String confgFileNamePrefix;
    /** Regular specifications of log files. */
    private Pattern fileNamePattern;
    /**
     * Defaults to "ROOT"; the setter stores values upper-cased.
     */
    private String moduleID = DEF_LOG_MODULEID;
    private String zipPermission;
    private String logPermission;
    private boolean useNewThread4Zip = true;
    static {
        // A missing os.name counts as Windows, which turns both chmod methods into no-ops.
        String name = getProperty("os.name");
        if (name != null && name.toLowerCase().indexOf("windows") == -1) {
            isWindows = false;
        } else {
            isWindows = true;
        }
        String logType = getProperty(LOG_TIMESTAMP_SUFFIX);
        String strEnableMDC = getProperty(LOG_ENABLE_MDC);
        isNeedTimestamp = "true".equals(logType) ? true : false;
        bEnableMDC = ("false".equals(strEnableMDC) ? false : true);
    }

    public String getModuleID() {
        return moduleID;
    }

    /**
     * Null or empty input is ignored and the previous value kept; for example "web" is stored as
     * "WEB".
     */
    public void setModuleID(String moduleID) {
        if (null != moduleID && !moduleID.isEmpty()) {
            this.moduleID = moduleID.toUpperCase();
        }
    }

    public String getZipPermission() {
        return zipPermission;
    }

    /**
     * Expects an octal digit string such as "640", decoded by getStrPerm; null or empty means zip
     * permissions are left alone.
     */
    public void setZipPermission(String zipPermission) {
        this.zipPermission = zipPermission;
    }

    public String getLogPermission() {
        return logPermission;
    }

    /**
     * Same format as the zip permission, applied to the active log file each time it is opened.
     */
    public void setLogPermission(String logPermission) {
        this.logPermission = logPermission;
    }

    public boolean isUseNewThread4Zip() {
        return useNewThread4Zip;
    }

    public void setUseNewThread4Zip(boolean useNewThread4Zip) {
        this.useNewThread4Zip = useNewThread4Zip;
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        // When MDC handling is on, events lacking a moduleID in the MDC get this appender's
        // moduleID as a property. The first event carrying a permission value fixes zipPermission,
        // because later events are only consulted while it is still null.
        if (bEnableMDC){
            Object mdID = event.getMDC(MDC_KEY_MODULEID);
            if (null == mdID) {
                event.setProperty(MDC_KEY_MODULEID, moduleID);
            }
            if (null == zipPermission) {
                Object perm = event.getMDC(MDC_KEY_PERMISSION);
                if (perm != null) {
                    setZipPermission((String) perm);
                }
            }
        }
        // If the active file was deleted while open, it is reopened in append mode before writing,
        // so logging resumes in a fresh file rather than into the deleted one.
        if (null == logParentFile || !logParentFile.exists()) {
            try {
                setFile(fileName, true, bufferedIO, bufferSize);
            } catch (IOException e) {
                errorHandler.error("setFile error", e, FILE_OPEN_FAILURE);
            }
            LogLog.error("The log file is deleted ,create new log file ");
        }

        super.subAppend(event);
    }

    /**
     * Property setter used by configuration; the configured path is rewritten to a resolved path
     * under the log home before log4j stores it.
     */
    public void setFile(String cfgFilePath) {
        super.setFile(creatLogFileName(cfgFilePath));
    }


    /**
     * Creates the file ahead of opening it only when it is missing and either has no parent or its
     * parent directories had to be created; otherwise the superclass open creates it. Permissions
     * are applied after opening.
     */
    public synchronized void setFile(String fileName, boolean append, boolean bfIO, int bfSize) throws IOException {
        logParentFile = new File(fileName);
        if (!logParentFile.exists()) {
            File parent = logParentFile.getParentFile();
            if (parent == null) {
                logParentFile.createNewFile();
            } else {
                if (!parent.exists()) {
                    if (parent.mkdirs()) {
                        logParentFile.createNewFile();
                    }
                }
            }
        }
        super.setFile(fileName, append, bufferedIO, bufferSize);
        chmodLogFile(logParentFile);
    }
    
    /**
     * Does nothing on Windows, without a configured zip permission, or when the file is gone; an
     * IOException while changing permissions is only logged.
     */
    private void chmodZipFile(File fileName) {
        if (isWindows) {
            return;
        }
        if (zipPermission == null || zipPermission.isEmpty()) {
            return;
        }
        if (!fileName.exists()) {
            return;
        }

        try {
            Set<PosixFilePermission> perms = PosixFilePermissions
                    .fromString(OssRollingFileAppender.getStrPerm(zipPermission));
            PosixFileAttributes attr = Files.readAttributes(fileName.toPath(), PosixFileAttributes.class);
            attr.permissions().clear();
            Files.setPosixFilePermissions(fileName.toPath(), perms);
        } catch (IOException e) {
            LogLog.error("fmk->cfg appender chmod file permission failed!");
        }
    }

    /**
     * Counterpart of chmodZipFile for the active log file, driven by logPermission.
     */
    private void chmodLogFile(File fileName) {
        if (isWindows) {
            return;
        }
        if (logPermission == null || logPermission.isEmpty()) {
            return;
        }
        if (!fileName.exists()) {
            return;
        }
        try {
            Set<PosixFilePermission> perms = PosixFilePermissions
                    .fromString(OssRollingFileAppender.getStrPerm(logPermission));
            PosixFileAttributes attr = Files.readAttributes(fileName.toPath(), PosixFileAttributes.class);
            attr.permissions().clear();
            Files.setPosixFilePermissions(fileName.toPath(), perms);
        } catch (IOException e) {
            LogLog.error("fmk->cfg appender chmod file permission failed!");
        }
    }

    /**
     * Converts an octal permission string such as "640" into the "rw-r-----" form.
     */
    private static String getStrPerm(String digP) {
        // Example: "640" stays 640 after % 1000, giving owner 6, group 4, others 0, which become
        // "rw-", "r--" and "---". A fourth leading digit is dropped, so "1755" acts as "755".
        StringBuffer buf = new StringBuffer();
        Integer integer = Integer.valueOf(digP);
        integer = integer % 1000;
        Integer oP = (integer / 100) % 10;
        Integer gP = (integer / 10) % 10;
        Integer tP = integer % 10;
        addPerm(buf, oP);
        addPerm(buf, gP);
        addPerm(buf, tP);
        return buf.toString();
    }

    private static void addPerm(StringBuffer buf, Integer d) {
        // Bits 4, 2 and 1 map to r, w and x; for example 5 yields "r-x".
        if ((d & 4) > 0) {
            buf.append('r');
        } else {
            buf.append('-');
        }
        if ((d & 2) > 0) {
            buf.append('w');
        } else {
            buf.append('-');
        }
        if ((d & 1) > 0) {
            buf.append('x');
        } else {
            buf.append('-');
        }
    }

    /**
     * Example: "logs/app" gives the directory logs under the log home, the prefix "app", and the
     * result <canonical dir>/app.log in plain mode. Blank input falls back to "root". If the
     * directory cannot be created or a canonical path fails, the bare name "root" is returned.
     */
    private String creatLogFileName(String cfgFilePath) {
        try {
            if (null == cfgFilePath || cfgFilePath.trim().isEmpty()) {
                LogLog.warn("fmk->cfg appender file name is invalid!");
                cfgFilePath = DEFAULT_LOG_NAME;
            }
            // Drops one trailing separator, so "logs/app/" resolves the same as "logs/app".
            if (cfgFilePath.endsWith("/") || cfgFilePath.endsWith("\\")) {
                cfgFilePath = cfgFilePath.substring(0, cfgFilePath.length() - 1);
            }
            File homeFile = getLogHomeFile();
            String logParentPath = DEFAULT_DIR;
            String filePreName = cfgFilePath;

            int nIndex1 = cfgFilePath.lastIndexOf("/");
            int nIndex2 = cfgFilePath.lastIndexOf("\\");
            // Uses whichever separator appears last, so both '/' and '\' paths are split
            // correctly.
            int nIndex = nIndex1 > nIndex2 ? nIndex1 : nIndex2;
            if (nIndex > -1) {
                logParentPath = cfgFilePath.substring(0, nIndex);
                filePreName = cfgFilePath.substring(nIndex + 1);
            }
            logParentFile = new File(homeFile, logParentPath);
            if (!logParentFile.exists() && !logParentFile.mkdirs()) {
                LogLog.error("mkdirs failed:" + logParentFile.getPath());
                return DEFAULT_LOG_NAME;
            }
            String parentPath = logParentFile.getCanonicalPath();
            // The prefix and pattern set here are later read by rollOver and by the compression
            // task; both depend on this method having run.
            confgFileNamePrefix = filePreName;
            /** Regular specification [prefix_yyyyMMddHHmmssSSS.log|zip|crzip] */
            fileNamePattern = Pattern
                    .compile(filePreName + DEFAULT_PREFIX + "[0-9]{17}\\.(log|zip|crzip)$");
            // In timestamp mode, an existing timestamped .log in the directory is reused so a
            // restart keeps appending to it. Otherwise a new name is stamped with the current
            // time.
            if (isNeedTimestamp) {
                String existLogFile = getExistLogFileName();
                return (existLogFile == null)
                        ? parentPath + File.separator + filePreName + createTimeStr(System.currentTimeMillis()) + LOG_SUFFIX
                        : existLogFile;
            } else {
                return parentPath + File.separator + filePreName + LOG_SUFFIX;

            }
        } catch (IOException e) {
            LogLog.error("", e);
            return DEFAULT_LOG_NAME;
        }

    }
    
    /**
     * Home directory precedence: the log.dir system property, then the _APP_LOG_DIR environment
     * variable, then the working directory. mkdir creates only the last path level, and failure is
     * only logged.
     */
    private File getLogHomeFile() {
        String homePath = getProperty(LOG_HOME);

        if (null == homePath) {
            homePath = System.getenv("_APP_LOG_DIR");
            if (homePath == null)
                homePath = DEFAULT_DIR;
        }
        String canPath = "";
        try {
            File fTmp = new File(homePath);
            canPath = fTmp.getCanonicalPath();

        } catch (IOException e) {
            LogLog.error("get canonical path failed", e);
        }
        File homeFileByInstnc = new File(canPath);
        if (!homeFileByInstnc.exists()) {
            boolean result = homeFileByInstnc.mkdir();
            if (!result) {
                LogLog.error("create dir error.");
            }
        }
        return homeFileByInstnc;
    }


    /**
     * Returns the canonical path of the first directory entry matching the pattern with a .log
     * suffix, in listFiles order. Returns null when none matches or listing fails; if the
     * canonical path fails, the search still stops and null is returned.
     */
    private String getExistLogFileName() {
        String path = null;
        File[] fileList = logParentFile.listFiles();
        if (null != fileList) {
            int nLen = fileList.length;
            for (int i = 0; i < nLen; i++) {
                String fileName = fileList[i].getName();
                Matcher matcher = fileNamePattern.matcher(fileName);
                if (matcher.matches() && fileName.endsWith(LOG_SUFFIX)) {
                    try {
                        path = fileList[i].getCanonicalPath();
                    } catch (IOException e) {
                        LogLog.error("", e);
                    }
                    break;
                }
            }
        }
        return path;
    }
    @SuppressWarnings("PMD.LooseCoupling")
    private static String createTimeStr(long timeMillis) {
        // A new SimpleDateFormat is built per call because the class is not thread-safe and the
        // zip pool threads call this too.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = dateFormat.format(new Date(timeMillis));
        return DEFAULT_PREFIX + time;
    }

    @Override
    public void rollOver() {
        // If maxBackupIndex <= 0, then there is no file name to fiddle with.
        if (maxBackupIndex > 0) {
            // The directory is taken from the absolute parent of fileName.
            String currentDirName = new File(fileName).getAbsoluteFile().getParent();
         // Close must be called before the file can be renamed (at least on Windows). 
            closeFile();

            try {
                // One time base is shared, with offsets of +1 ms for the backup name, +2 ms for a
                // new timestamped file and +5 ms for zips. This keeps names made in one rollover
                // distinct and in chronological order.
                long currentTimeZip = System.currentTimeMillis();
                String oldLogName = fileName;
                if (isNeedTimestamp) {
                    createNewFile(currentDirName, currentTimeZip);
                } else {
                    oldLogName = reNameAndCreateNewFile(currentDirName, currentTimeZip);
                }
                // The compression task scans the whole directory rather than a single file, so any
                // earlier uncompressed rolled logs are picked up as well.
                createZipFile(currentDirName, oldLogName);
            } catch (IOException e) {
                LogLog.error("roll over error!", e);
            }
        }
    }

    private void createNewFile(String dirName, long currentTimeZip) throws IOException {
        // The old timestamped file is not renamed; once fileName points to the new file, the old
        // one no longer matches the active name and becomes eligible for zipping.
        String newTimeSign = createTimeStr(currentTimeZip + 2);
        String newFilePath = dirName + File.separator + confgFileNamePrefix + newTimeSign + LOG_SUFFIX;
        File newLogFile = new File(newFilePath);
        try {
            newLogFile.createNewFile();
        } catch (IOException e) {
            LogLog.error("", e);
        }
        setFile(newFilePath, fileAppend, bufferedIO, bufferSize);
    }

    private String reNameAndCreateNewFile(String dirName, long currentTimeZip) throws IOException {
        // Example: prefix "app" renames app.log to app_<17 digits>.log and reopens app.log. If the
        // file is missing or the rename fails, a warning is logged and the active file is simply
        // reopened.
        String newTimeSign = createTimeStr(currentTimeZip + 1);
        String backLogFilePath = dirName + File.separator + confgFileNamePrefix + newTimeSign + LOG_SUFFIX;

        File oldLogFile = new File(fileName);
        File backLogFile = new File(backLogFilePath);
        if (oldLogFile.exists() && oldLogFile.renameTo(backLogFile)) {
            try {
                backLogFilePath = backLogFile.getCanonicalPath();
            } catch (IOException e) {
                LogLog.error("", e);
            }
        } else {
            LogLog.warn("log->cusAppender: old log file not exist!");
        }
        setFile(fileName, fileAppend, bufferedIO, bufferSize);
        return backLogFilePath;
    }

    private void createZipFile(String dirPath, String oldLogName) {
        
        // Runs asynchronously on the shared pool; rollOver returns before compression finishes.
        Runnable rollingTask = new RollingRunnable(dirPath);
        zipLogThreadPool.submit(rollingTask);

    }
    /**
     * Inner class: it reads the outer appender's fileName, prefix, pattern and maxBackupIndex when
     * it runs, not when it is submitted.
     */
    private class RollingRunnable implements Runnable {
        private final String dirPath;
        
        private RollingRunnable(String dirPath){
            this.dirPath = dirPath;
        }
        
        /**
         * Writes one zip entry named after the log file, copying its length and modification time.
         * Streams are closed outermost first, so the zip trailer is flushed before the file stream
         * is closed.
         */
        private void writeZipFiles(File logFile, File zipFile) throws IOException {
            FileOutputStream f = null;
            CheckedOutputStream csum = null;
            ZipOutputStream out = null;
            InputStream is = null;
            try {
                String logName = logFile.getName();
                f = new FileOutputStream(zipFile);
                csum = new CheckedOutputStream(f, new Adler32());
                out = new ZipOutputStream(new BufferedOutputStream(csum));
                ZipEntry zentry = new ZipEntry(logName);
                zentry.setSize(logFile.length());
                zentry.setTime(logFile.lastModified());
                out.putNextEntry(zentry); 
                if (!logFile.isDirectory()) {
                    is = new BufferedInputStream(new FileInputStream(logFile));
                    writeFile(is, out);
                }
            } finally {
                closeQuietly(is);
                closeQuietly(out);
                closeQuietly(csum);
                closeQuietly(f);
            }

        }
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogLog.error("close failed!",e);
                }
            }
        }
        /**
         * Copies in 4096-byte chunks until read returns -1 at end of stream.
         */
        private void writeFile(InputStream in, OutputStream out) throws IOException {
            int DISKCACHESIZE = 4096;
            byte data[] = new byte[DISKCACHESIZE];
            int readLen = 0;
            while ((readLen = in.read(data)) > 0) {
                out.write(data, 0, readLen);
            }
        }
        /**
         * Rolling file thread content: sequentially perform compression, delete thread log, process old files after Zip compression
         */
        @Override
        public void run() {
            // The lock is held for the whole scan, so concurrent tasks from any appender never zip
            // the same log or delete each other's .crzip in progress.
            synchronized (ZIP_LOCK) {
                File currentDir = new File(dirPath);
                File[] fileList = currentDir.listFiles();
                if (null == fileList || fileList.length < 1) {
                    return;
                }
                Map<String, File> logFileMap = new HashMap<>();
                Map<String, File> zipFileMap = filterAndGetZipFile(fileList, logFileMap);
                Set<Map.Entry<String, File>> entrySet = logFileMap.entrySet();
                for (Map.Entry<String, File> entry : entrySet) {
                    File logfile = entry.getValue();
                    // Files larger than 1 GiB (1024^3 bytes) are deleted without being compressed.
                    if (logfile.length() > 1024 * 1024 * 1024) {
                        LogLog.error("The file's length is more than 1G, delete this file: " + logfile.getName());
                        if (logfile.exists()) {
                            logfile.delete();
                        }
                        continue;
                    }
                    // Skips the file currently being written, which matches the pattern in
                    // timestamp mode. endsWith compares the full active path with the bare file
                    // name.
                    if (fileName.endsWith(entry.getKey())) {
                        continue;
                    }
                    try {
                        /** Before writing a temporary Zip file, delete the oldest Zip files. */
                        recoverFiles(zipFileMap);
                        /**
                         * Create zip file,Add 5 millisecond interval.
                         * The rolling file sequence is not disordered.
                         **/
                        String zipFilePath = dirPath + File.separator + confgFileNamePrefix
                                + createTimeStr(System.currentTimeMillis() + 5);
                        // Written under .crzip first, so an interrupted write leaves a temporary
                        // file that the next scan deletes, never a partial .zip counted as a
                        // backup.
                        File curZipFile = new File(zipFilePath + CURRENT_ZIP_SUFFIX);
                        if (!curZipFile.exists()) {
                            curZipFile.createNewFile();
                        }
                        writeZipFiles(logfile, curZipFile);
                        File zipFile = new File(zipFilePath + ZIP_SUFFIX);
                        boolean result = curZipFile.renameTo(zipFile);
                        if (!result) {
                            LogLog.error("rename error. ");
                        }
                        // Recorded at once so that recoverFiles counts it when the next log in
                        // this same scan is zipped.
                        zipFileMap.put(zipFile.getName(), zipFile);
                        chmodZipFile(zipFile);
                    } catch (IOException e) {
                    LogLog.error("writeZipFiles IOException " , e);
                    } finally {
                    
                        // The source log is deleted whether or not compression succeeded.
                        if (logfile.exists()) {
                            logfile.delete();
                        }
                    }

                }

            }
        }
        /**
         * Deletes the oldest zip files so that a new one fits within maxBackupIndex.
         */
        private void recoverFiles(Map<String, File> zipFileMap) {
            // Example: maxBackupIndex 3 with 4 zips deletes 4 - 3 + 1 = 2 oldest names, leaving 2,
            // so the new zip brings the total to 3. Below the limit nothing is deleted.
            int zipFileSize = zipFileMap.size();
            if (zipFileSize >= maxBackupIndex) {
                List<String> tmpList = new ArrayList<>();
                Set<String> keySet = zipFileMap.keySet();
                for (String fileName : keySet) {
                    tmpList.add(fileName);
                }
                Collections.sort(tmpList);
                int delFileSize = zipFileSize - maxBackupIndex + 1;

                for (int i = 0; i < delFileSize; i++) {
                    File file = zipFileMap.remove(tmpList.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        /**
         * Only names matching the pattern are considered, so plain prefix.log is never touched.
         * Leftover .crzip files are deleted, .zip files are returned, and .log files are added to
         * the caller's map.
         */
        private Map<String, File> filterAndGetZipFile(File[] fileList, Map<String, File> logFileMap) {
            /** Collect zip and log files, deleting leftover temporary zip files. */
            Map<String, File> tmpMap = new HashMap<>();
            for (File file : fileList) {
                String fName = file.getName();
                Matcher matcher = fileNamePattern.matcher(fName);
                if (matcher.matches()) {// The naming specification matches the file name pattern.
                    if (fName.endsWith(CURRENT_ZIP_SUFFIX)) {
                        file.delete();
                    } else if (fName.endsWith(ZIP_SUFFIX)) {
                        tmpMap.put(fName, file);
                    } else if (fName.endsWith(LOG_SUFFIX)) {
                        logFileMap.put(fName, file);
                    }
                }
            }
            return tmpMap;
        }
    }
    /**
     * Returns the JVM system property, or null when it is unset.
     */
    private static String getProperty(String key) {
        return System.getProperty(key);
    }
}
