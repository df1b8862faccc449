/*
 * Reads per-process deployment settings from environment variables and from JSON files on disk. A
 * process's identity comes from PROCESS_NAME, NODE_ID and PROCESS_SLOT, which are joined into a
 * complete process name; the application name comes from the name field of app_define.json under
 * APP_ROOT. getProcessAddress chains these: it passes both names to getAppAddress, which scans the
 * app directory under OSS_SYSCONF_ROOT for the process's IR ip and port. Each lookup reads the
 * environment or disk afresh and keeps no state, and most lookups report a missing value by
 * returning null.
 */
package com.huawei.iom.component.base.util;

import com.huawei.m2m.platform.api.domain.AppAddress;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppDefUtil {
    private static final Logger log = LoggerFactory.getLogger(AppDefUtil.class);
    
    //属于某个特定应用的环境变量
    private final static String ENV_APP_ROOT = "APP_ROOT";
    /**
     * These three are read through getEnvValue(name, false), so their absence is not logged.
     */
    private final static String ENV_PROCESS_NAME = "PROCESS_NAME";
    private final static String ENV_NODE_ID = "NODE_ID";
    private final static String ENV_PROCESS_SLOT = "PROCESS_SLOT";

    
    /**
     * Base directory for getAppLogPath; a warning is logged when it is unset.
     */
    private final static String ENV_APP_LOG_DIR = "_APP_LOG_DIR";
    
    /**
     * Paths are joined as APP_ROOT + "/pub/" + file name, e.g. APP_ROOT /srv/app gives
     * /srv/app/pub/app_define.json.
     */
    private final static String APPEND_ROOT = "/pub/";
    private final static String FILE_NAME = "app_define.json";
    private final static String PARAM_NAME = "name";
    
    private final static String OSS_SYSCONF_ROOT = "OSS_SYSCONF_ROOT";
    
    /**
     * Nested keys read by getAppAddress: processes, then the complete process name, then IR, which
     * holds ip and port.
     */
    private final static String PROCESS_IR_KEY = "IR";
    private final static String APP_PROCESSES_KEY = "processes";


    /**
     * Returns null when APP_ROOT is unset, when the file is missing, empty or not a JSON object,
     * or when it has no name key.
     */
    public static String getAppName(){
        
        //拼装路径
        String appRoot = System.getenv(ENV_APP_ROOT);

        if (null == appRoot){
            log.warn("env {} not exist.", ENV_APP_ROOT);
            return null;
        }
            
        String filePath = appRoot + APPEND_ROOT + FILE_NAME;   
        log.debug("filePath: {}", filePath);

        // A null result is not checked here; the NullPointerException from getString falls into
        // the catch below and also yields null.
        JSONObject jsonObject = FileUtil.loadJSONObjectFile(filePath);
        String appName;
        try {
            appName = jsonObject.getString(PARAM_NAME);
        } catch (Exception e) {

            log.warn("get app name from {} failed.", FILE_NAME);
            return null;
        }
        return appName;
    }
    
    private static String getEnvValue(String envName){
        return getEnvValue(envName, true);
    }
    
    /**
     * Passing false for isPrintLog suppresses the warning for variables that may legitimately be
     * absent.
     */
    private static String getEnvValue(String envName, boolean isPrintLog){
        String value = System.getenv(envName);
        if (null == value && isPrintLog)
            log.warn("env {} not exist.", envName);
        return value;
    }
    
    public static String getAppRootPath(){
        return getEnvValue(ENV_APP_ROOT);
    }

    /**
     * Example: _APP_LOG_DIR /var/log/app and complete name svc-2-1 give /var/log/app/svc-2-1. The
     * result is null if either part is null or blank.
     */
    public static String getAppLogPath() {
        String logPath =  null;
        
        //拼装路径
        String logDir = getEnvValue(ENV_APP_LOG_DIR);
        String completeProcessName = getCompleteProcessName();
            
        if(!StringUtil.strIsNullOrEmpty(logDir) && !StringUtil.strIsNullOrEmpty(completeProcessName))
            logPath = logDir + "/" +  completeProcessName;
        
        return logPath;
    }

    
    public static String getProcessName(){
        return getEnvValue(ENV_PROCESS_NAME, false);
    }
    
    public static String getNodeID(){
        return getEnvValue(ENV_NODE_ID, false);
    }

    public static String getProcessSlot(){
        return getEnvValue(ENV_PROCESS_SLOT, false);
    }

    /**
     * All three parts must be non-blank, otherwise the result is null; for example svc, 2 and 1
     * give svc-2-1.
     */
    public static String getCompleteProcessName(){
        String name = null;
        String processName = getProcessName();
        String nodeID = getNodeID();
        String processSlot = getProcessSlot();
        if(!StringUtil.strIsNullOrEmpty(processName) 
            && !StringUtil.strIsNullOrEmpty(nodeID) 
            && !StringUtil.strIsNullOrEmpty(processSlot))
        {
            name = new StringBuilder(processName).append("-").append(nodeID).append("-").append(processSlot).toString();
        }
        return name;
    }

    
    /**
     * Returns the IR address from the first matching config file that has an entry for the
     * process. A file that fails any step is logged and skipped, and the result is null when no
     * file succeeds or either input is blank.
     */
    public static AppAddress getAppAddress(String appName ,String appCompleteProcessName){
        AppAddress addr = null;
        if(StringUtil.strIsNullOrEmpty(appName) || StringUtil.strIsNullOrEmpty(appCompleteProcessName))
        {
            log.error("The input is invalid.");
            return null;
        }

        String confFileDirStr = getEnvValue(OSS_SYSCONF_ROOT) + File.separator + "app" + File.separator;
        File confFileDir = new File(confFileDirStr);
        
        if (!(confFileDir.exists() && confFileDir.isDirectory()))
        {
            log.error("File[{}] is not exist, or not a directory", confFileDir);
            return addr;
        }
        
        File[] files = confFileDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Matches whole names of the form appName-anything.json; appName becomes part of the
            // regex pattern.
            if (files[i].getName().matches(appName + "\\-.*\\.json"))
            {
                try {
                    String cfg = JsonUtils.readJsonFile2Str(files[i].getAbsolutePath());
                    Map<?, ?> cfgMap = JsonUtils.changeJsonStr2Map(cfg);
                    if (null == cfgMap){
                        log.error(appName + " changeJsonStr2Map is null, cfg=" + cfg);
                        continue;
                    }
                    Map<?, ?> processes = (Map<?, ?>)cfgMap.get(APP_PROCESSES_KEY);
                    if (null == processes){
                        log.error("get APP_PROCESSES_KEY is null, cfgMap=" + cfgMap);
                        continue;
                    }
                    Map<?, ?> processCfg = (Map<?, ?>)processes.get(appCompleteProcessName);
                    if (null == processCfg){
                        log.error("get process info failed, processes: {}", processes);
                        continue;
                    }
                    Map<?, ?> processIRCfg = (Map<?, ?>)processCfg.get(PROCESS_IR_KEY);
                    if (null == processIRCfg){
                        log.error("get PROCESS_IR_KEY is null, processCfg: {}", processCfg);
                        continue;
                    }
                    // A ClassCastException from an unexpected value type, such as a port stored as
                    // text, is caught below, and the next file is tried.
                    String ip = (String) processIRCfg.get("ip");
                    Integer port = (Integer) processIRCfg.get("port");
                    addr = new AppAddress(ip, port);
                    return addr;

                } catch (Exception e) {
                    log.error("parse app config file exception: {}", e);
                }
            }
        }
        
        log.error("Get address failed, appName: {}, appProcessName: {}, confFileDirStr: {}", 
                appName, appCompleteProcessName, confFileDirStr);
        return null;
    }
    
    public static String getProcessAddress(){
        AppAddress addr = AppDefUtil.getAppAddress(AppDefUtil.getAppName(), AppDefUtil.getCompleteProcessName());
        // Falls back to the loopback address whenever no address can be resolved.
        String processAddress = "127.0.0.1";
        if (addr != null){
            processAddress = addr.getIp();
        }
        return processAddress;
    }
    
    /**
     * Reads the lang property from locale.conf, located from the first two segments of
     * OSS_SYSCONF_ROOT; e.g. /opt/oss/etc gives /opt/oss/manager/var/agent/locale.conf. Returns
     * null when the variable is unset, the file cannot be loaded, or the file lacks lang.
     */
    public static String getEnviromentLang() throws IOException
    {
        String enviroment = getEnvValue(OSS_SYSCONF_ROOT);
        if (null == enviroment){
            log.debug("get enviroment failed");
            return null;
        }
        // substring(1) drops the leading slash before splitting. The path needs at least two
        // segments, otherwise pathList[1] throws ArrayIndexOutOfBoundsException.
        String[] pathList = enviroment.substring(1).split("/");
        
        for (String string : pathList) {
            log.debug("pathList is {}", string);
        }
        
        String path = "/" + pathList[0] + "/"+ pathList[1] + "/" + "manager/var/agent/locale.conf";
        Properties lang = FileUtil.loadFileByPath(path);
        if (null == lang)
        {
            log.error("get lang failed with path:{}", path);
            return null;
        }
        return lang.getProperty("lang");
    }

}
