/*
 * Holds a lazily created singleton that merges Java properties files into one Properties table and
 * derives three feature switches from the talcmon_enable key. The constructor loads the files,
 * reads env and stage names from a deployment JSON file, and schedules a task that rescans the
 * files every minute, reloading only those whose modification time changed. Keys are only ever
 * added or overwritten and never removed, so a deleted line keeps its old value until the process
 * restarts.
 */
package com.huawei.talc.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.talc.save.utils.FileCheckUtils;
import com.huawei.talc.save.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *  读取配置
 */
public final class TalcConfigure {
    /**
     * Looked up under the talcmon configuration directory that loadConfig resolves.
     */
    private static final String TALC_CONF_FILE = "talcmon_data_policy.cfg";

    private static final String DEPLOYMENT_ENV_FILE = "deployment_env.json";

    /**
     * Accumulates keys from every loaded file; a later load overwrites keys of the same name.
     */
    private Properties props = null;

    private boolean isInit = false;

    /**
     * Maps each file path to the modification time seen at its last load; it is written both by
     * the scheduled task and by callers that trigger loadConfig through getProprty.
     */
    private Map<String, Long> configMap = new ConcurrentHashMap<>();

    private String sampleRatePath = "/var/share/oss/manager/ICProbeAgent/sample";

    // setting of deployment_env.json
    private String envName = null;

    private String stageName = null;

    private ScheduledExecutorService confUpdateService = Executors.newSingleThreadScheduledExecutor();

    /**
     * All three switches stay true until a file load succeeds.
     */
    private boolean isTalcmonEnableFlag = true;

    private boolean isSlaEnableFlag = true;

    private boolean isTalcEnableFlag = true;

    /**
     * Loading runs before scheduling; the first rescan starts one minute after construction, then
     * one minute after each rescan ends.
     */
    private TalcConfigure() {
        isInit = loadConfig();
        loadDeploymentEnv();
        confUpdateService.scheduleWithFixedDelay(new ConfUpdateThread(), 1, 1, TimeUnit.MINUTES);
    }

    /**
     * 加载配置文件.
     *
     * @return 成功 - true 失败 - false
     */
    private boolean loadConfig() {
        // The directory comes from the ConfFilePath property, then APP_ROOT/etc/talcmon, and last
        // user.dir/etc/talcmon.
        String confDir = System.getProperty("ConfFilePath");
        if (confDir == null) {
            String appRoot = System.getProperty("APP_ROOT");
            if (appRoot == null) {
                String workDir = System.getProperty("user.dir");
                confDir = workDir + File.separator + "etc" + File.separator + "talcmon";
            }
            else {
                confDir = appRoot + File.separator + "etc" + File.separator + "talcmon";
            }
        }

        String talcConfFile = confDir + File.separator + TALC_CONF_FILE;
        talcConfFile = FileCheckUtils.checkFilePath(talcConfFile);
        boolean result = true;
        File path = new File(sampleRatePath);
        List<String> fileList = new ArrayList<>();
        FileUtils.listFile(path, fileList);
        // The policy file is listed last, so in a pass that loads every file its keys override
        // same-named keys from the sample files; a later change to a single sample file can
        // override it again.
        fileList.add(talcConfFile);
        result = loadFileList(fileList);

        return result;
    }

    /**
     * loadFileList.
     *
     * @param fileList list of file
     * @return 成功 - true 失败 - false
     */
    private boolean loadFileList(List<String> fileList) {
        // Only the last file actually loaded sets the result; unchanged or missing files leave it
        // alone, so a pass that loads nothing returns true.
        boolean result = true;
        for (String fileName : fileList) {
            File f = new File(fileName);
            if (f.exists()) {
                long lastModify = f.lastModified();
                if (configMap.containsKey(fileName)) {
                    // 判断文件是否更新
                    if (lastModify != configMap.get(fileName)) {
                        // The new time is stored before loading, so a failed load is not retried
                        // until the file changes again.
                        configMap.put(fileName, lastModify);
                        result = loadFile(fileName);
                    }
                }
                else {
                    configMap.put(fileName, lastModify);
                    result = loadFile(fileName);
                }
            }
        }
        return result;
    }

    /**
     * loadDeploymentEnv.
     */
    private void loadDeploymentEnv() {
        String sysConfDir = "";

        // Uses the same APP_ROOT and user.dir fallback as loadConfig, but without a ConfFilePath
        // override, and looks in etc/sysconf.
        String appRoot = System.getProperty("APP_ROOT");
        if (appRoot == null) {
            String workDir = System.getProperty("user.dir");
            sysConfDir = workDir + File.separator + "etc" + File.separator + "sysconf";

        }
        else {
            sysConfDir = appRoot + File.separator + "etc" + File.separator + "sysconf";

        }

        String deploymentEnvFile = sysConfDir + File.separator + DEPLOYMENT_ENV_FILE;
        deploymentEnvFile = FileCheckUtils.checkFilePath(deploymentEnvFile);

        File deploymentEnvFileObj = new File(deploymentEnvFile);
        // A missing file leaves envName and stageName null.
        if (!deploymentEnvFileObj.exists()) {
            return;
        }

        try {
            byte[] bytes = Files.readAllBytes(Paths.get(deploymentEnvFile));
            // Decoded with the platform default charset.
            String json = new String(bytes);
            JSONObject deploymentInfo = JSON.parseObject(json);
            if (!checkJsonObject(deploymentInfo)) {
                return;
            }
            // Expects {"env":{"envName":..., "stage":{"name":...}}}; each missing level stops
            // parsing there.
            JSONObject envInfo = deploymentInfo.getJSONObject("env");
            if (!checkJsonObject(envInfo)) {
                return;
            }
            // envName stays set even if the stage object is missing below.
            this.envName = envInfo.getString("envName");
            JSONObject stage = envInfo.getJSONObject("stage");
            if (!checkJsonObject(stage)) {
                return;
            }
            this.stageName = stage.getString("name");
        } catch (IOException e) {
            // Read and parse errors are swallowed, leaving any fields not yet set as null.
            return;
        } catch (JSONException e1) {
            return;
        }
    }

    private boolean checkJsonObject(JSONObject object) {
        if (null == object) {
            return false;
        }
        return true;
    }

    /**
     * 更新配置文件.
     */
    class ConfUpdateThread implements Runnable {
        @Override
        public void run() {
            // If this pass loads nothing and no earlier load succeeded, isInit is false, so the
            // next getProprty call retries loadConfig.
            isInit = loadConfig();
        }
    }

    /**
     * 加载单个配置文件.
     *
     * @param confFile 配置文件路径
     * @return 成功 - true 失败 - false
     */
    private boolean loadFile(String confFile) {
        if (props == null) {
            props = new Properties();
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(confFile);
            Properties p = new Properties();
            p.load(fis);
            for (Object o : p.keySet()) {
                props.put(o, p.get(o));
            }
        } catch (IOException e) {
            // A failed read returns before the switches are recomputed, so they keep their
            // previous values.
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    fis = null;
                }
            }
        }
        // isInit must be true before the getProprty calls below, otherwise they would call
        // loadConfig again from inside a load.
        isInit = true;
        // With talcmon_enable "0" all three switches are false; "1" or a missing key turns all on;
        // "2" turns on tracker and talc but not sla; "3" turns on tracker and sla; any other value
        // such as "5" turns on only the tracker.
        isTalcmonEnableFlag = !"0".equals(getProprty("talcmon_enable", "1"));
        isTalcEnableFlag = "2".equals(getProprty("talcmon_enable", "1"))
                || "1".equals(getProprty("talcmon_enable", "1"));
        isSlaEnableFlag = "3".equals(getProprty("talcmon_enable", "1"))
                || "1".equals(getProprty("talcmon_enable", "1"));

        return true;
    }

    public String getProprty(String key) {
        if (!isInit) {
            isInit = loadConfig();
        }

        // Returns the trimmed value, or "" when the key is absent or nothing has loaded.
        if (props != null && props.getProperty(key) != null) {
            return props.getProperty(key).trim();
        }

        return "";
    }

    /**
     * 获取配置值.
     *
     * @param key String
     * @param defaultValue String
     * @return 配置值
     */
    public String getProprty(String key, String defaultValue) {
        if (!isInit) {
            isInit = loadConfig();
        }

        if (props != null) {
            // defaultValue must not be null when the key may be absent, because the result is
            // trimmed.
            return props.getProperty(key, defaultValue).trim();
        }
        return defaultValue;
    }

    /**
     * talcmon_enable判断统计功能是否开启.
     * @return boolean
     */
    public boolean enableTracker() {
        // Reflects the most recent successful file load.
        return isTalcmonEnableFlag;
    }

    /**
     * sla上报开关.
     * @return boolean
     */
    public boolean isSlaEnable() {
        return isSlaEnableFlag;
    }

    /**
     * 日志上报开关.
     * @return boolean
     */
    public boolean isTalcEnable() {
        return isTalcEnableFlag;
    }

    public String getEnvName() {
        return envName;
    }

    public String getStageName() {
        return stageName;
    }

    /**
     * getInstance.
     *
     * @return TalcConfigure
     */
    public static TalcConfigure getInstance() {
        // The holder class is initialised on first call, which builds the instance once under the
        // JVM's class initialisation lock.
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static TalcConfigure instance = new TalcConfigure();
    }
}
