/*
 * Works out where talcmon log files go and claims one numbered subdirectory per process by keeping
 * an exclusive lock on a lock file inside it. The constructor resolves the application name from
 * the AppName property, then APP_NAME, then the "name" field of pub/app_define.json under the
 * working directory, else empty. It resolves the log root from TalcLogPath, else log.dir plus
 * "..". getTalcmonLogDir chooses the directory number once and caches it in a static field, so
 * later calls reuse it, and getTalcmonLogFilePath builds file paths under it. When not on Windows,
 * new directories get POSIX permissions derived from the configured file permissions.
 */
package com.huawei.talc.save.filesave;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.talc.config.TalcConfigure;
import com.huawei.talc.save.utils.FileCheckUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSaveHelper {
    /**
     * 日志文件名前缀
     */
    private String appName = System.getProperty("AppName");
    private String logDir;
    /**
     * A missing os.name counts as Windows; TalcLogAppender also reads this flag to skip chmod.
     */
    public static boolean ISWINDOWS = true;

    private static final String TALCMON_LOCK_FILE = "talcmon.lock";
    private static final Logger LOGGER = LoggerFactory.getLogger(FileSaveHelper.class);

    /**
     * -1 until getDirNumber settles on a directory; while searching it also serves as the running
     * candidate number.
     */
    private static int dirNumber;
    static {
        String name = System.getProperty("os.name");
        if (name != null) {
            if (name.toLowerCase().indexOf("windows") == -1) {
                ISWINDOWS = false;
            } else {
                ISWINDOWS = true;
            }
        } else {
            ISWINDOWS = true;
        }

        dirNumber = -1;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the constructor runs once,
     * under the JVM's class-initialisation locking.
     */
    static class SingletonHolder{
        static FileSaveHelper instance = new FileSaveHelper();
    }

    public static FileSaveHelper getInstance(){
        return SingletonHolder.instance;
    }

    private FileSaveHelper(){
        if(appName == null){
            appName = System.getProperty("APP_NAME");
            if (appName == null) {
                // Any read or JSON parse failure on this file leaves the name empty.
                String pwd = System.getProperty("user.dir");
                String appDefine = FileCheckUtils.checkFilePath( pwd + "/pub/app_define.json");
                try {
                    byte[] bytes = Files.readAllBytes(Paths.get(appDefine));
                    JSONObject jObj = JSON.parseObject(new String(bytes));
                    appName = jObj.getString("name");
                } catch (IOException e){
                    appName = "";
                } catch (JSONException e){
                    appName = "";
                }
            }
        }
        logDir = System.getProperty("TalcLogPath");
        if ( logDir == null ) {
            logDir = System.getProperty("log.dir") + File.separator + "..";
        }
        if (appName == null) {
            appName = "";
        }
        if (logDir == null) {
            logDir = "";
        }
     }

    /**
     * 获取日志路径
     * @param postfix 日志名中后缀部分
     * @return 日志文件路径，日志目录不可用时为空串
     */
    public String getTalcmonLogFilePath(String postfix) {
        String logPath = getTalcmonLogDir();
        // Empty when no directory number could be obtained, e.g. an unwritable log root.
        if (logPath.isEmpty()) {
            return "";
        }
        // E.g. logDir "/var/log", directory 0, app "svc", postfix "talc.dat" give
        // "/var/log/talcmon/0/svc_talc.dat" on Unix.
        return logPath + File.separator + appName + "_" + postfix;
    }

    public String getTalcmonLogDir() {
        int dirNum = getDirNumber();
        if (dirNum == -1) {
            return "";
        }
        return logDir + File.separator + "talcmon" + File.separator + dirNum ;
    }

    /**
     * A -1 result is not cached, so a later call retries. The first listed numeric directory this
     * process can lock wins, in listFiles order. If all are taken, numbering continues past the
     * highest one; e.g. 0, 1 and 2 all locked leads to 3 being created and locked. Checking a
     * directory with isLocked also claims it.
     */
    private int getDirNumber() {
        //如果已经有目录号则返回
        if (dirNumber >= 0) {
            return dirNumber;
        }
        File log = new File(logDir);
        if (!log.exists() || !log.canWrite()) {
            return -1;
        }
        //寻找未锁定的目录  如果目录不存在则创建
        String dirPath = logDir + File.separator + "talcmon";
        mkdir(dirPath);
        File talcmonDir = new File(dirPath);
        File[] files = talcmonDir.listFiles(new NumeralDirFilter());
        if(files == null || files.length == 0){
            //无子目录
            while(isLocked(getNumeralDir(++dirNumber))){
            }
            return dirNumber;
        } else {
            for(File f : files){
                int dir = Integer.parseInt(f.getName());
                //若找到未被锁住的可用目录 则返回
                if(!isLocked(getNumeralDir(dir))) {
                    dirNumber = dir;
                    return dirNumber;
                } else if (dir > dirNumber){
                    dirNumber = dir;
                }

            }
            while(isLocked(getNumeralDir(++dirNumber))){
            }
            return dirNumber;
        }
    }


    /**
     * Returns false only when this process obtained the lock. The channel and lock are then left
     * open, so the directory stays claimed against other processes for as long as the process
     * lives.
     */
    private boolean isLocked(String dir){
        FileChannel channel = null;
        FileLock lock = null;
        RandomAccessFile randomFile = null;
        String lockFilePath = dir + File.separator + TALCMON_LOCK_FILE;
        try {
            randomFile = new RandomAccessFile(lockFilePath, "rw");
            channel = randomFile.getChannel();
            if (channel == null) {
                return true;
            }
            // tryLock does not block: it returns null if another process holds the lock, and
            // throws OverlappingFileLockException if this JVM already does.
            lock = channel.tryLock();
            if (lock != null) {
                //获取到了锁 未被其他人锁定，锁保持持有
                return false;
            }
            // Closing the channel frees the file handle of a directory owned by someone else.
            channel.close();
            return true;
        } catch (ClosedChannelException e){
            return false;
        } catch (OverlappingFileLockException e){
            return true;
        } catch (IOException e) {
            return true;
        }
    }

    private String getNumeralDir(int num) {
        String absDirPath = logDir + File.separator + "talcmon"+ File.separator + num;
        // Creating the directory first lets RandomAccessFile create the lock file inside it.
        mkdir(absDirPath);
        return absDirPath;

    }

    /**
     * Only a directory this call creates gets permissions, and only the last path element, not
     * parents made by mkdirs. The permission string must be at least nine characters long. Each
     * class with read access also gets execute, so the directory can be entered; e.g. "rw-r-----"
     * becomes "rwxr-x---".
     */
    private void mkdir(String path) {
        try {
            File file = new File(path);
            if (false == file.exists()) {
                if (!file.mkdirs()) {
                    return;
                }

                if (false == ISWINDOWS) {
                    String perm = TalcConfigure.getInstance().getProprty("talc_perm_key", "rw-r-----");
                    StringBuilder sb = new StringBuilder();
                    if (perm.charAt(0) == 'r') {
                        sb.append(perm.substring(0, 2) + "x");
                    } else {
                        sb.append(perm.substring(0, 3));
                    }
                    if (perm.charAt(3) == 'r') {
                        sb.append(perm.substring(3, 5) + "x");
                    } else {
                        sb.append(perm.substring(3, 6));
                    }
                    if (perm.charAt(6) == 'r') {
                        sb.append(perm.substring(6, 8) + "x");
                    } else {
                        sb.append(perm.substring(6));
                    }
                    Set<PosixFilePermission> perms = PosixFilePermissions.fromString(sb.toString());
                    Files.setPosixFilePermissions(file.toPath(), perms);
                }
            }
        }
        catch (IOException e) {
            LOGGER.error("make dir fail", e);
        }
    }

    /**
     * Accepts any entry, file or directory, whose name BigDecimal can parse.
     */
    private class NumeralDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            String fileName = pathname.getName();
            return isNum(fileName);
        }

        private boolean isNum(String str){
            try{
                new BigDecimal(str);
                return true;
            }catch(NumberFormatException e){
                return false;
            }
        }
    }

}
