/*
 * Serves RabbitMQ settings from the "RabbitMQBaseConfig" section of app_define.json through static
 * methods that share one lazily loaded map. Each public getter first calls
 * readAppDefineFileToJsonMap while the map is null; that method runs initFilePath, which builds
 * the app_define, working key and root key File objects and requires all three to exist, then
 * parses the file and keeps the section. Once loaded, the map is never reloaded, while a failed
 * load leaves it null so the next call tries again. Username and password are decrypted with the
 * two key files set during that load; the virtual host and endpoint fields are returned as stored.
 */
package com.huawei.m2m.platform.api;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.m2m.platform.api.domain.RabbitMQEndPointInfo;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于读取RabbitMQ基础配置文件中的配置项，包括RabbitMQ端点相关信息，RabbitMQ用户名，RabbitMQ密码，RabbitMQ虚拟机
 */
public class RabbitMQBaseConfig {
    // 日志
    private static final Logger LOGGER = LoggerFactory.getLogger(RabbitMQBaseConfig.class);

    // 从json文件中读取RabbitMQ基础配置相关的Key
    private static final String KEY_RABBITMQ_BASE_CONFIG = "RabbitMQBaseConfig";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_VIRTUAL_HOST = "virtualHost";
    private static final String KEY_ENDPOINT_INFO = "endPointInfo";
    private static final String KEY_ENDPOINT_TYPE = "type";
    private static final String KEY_ENDPOINT_NAME = "name";
    private static final String KEY_ROUTING_KEY = "routingKey";

    // 环境变量
    private static final String ENV_APP_ROOT = "APP_ROOT";
    private static final String ENV_OSS_ROOT = "OSS_ROOT";

    /**
     * 默认工作密钥路径
     */
    private static String WORKING_KEY_PATH = System.getenv(ENV_OSS_ROOT) + File.separator
            + "etc/cipher" + File.separator + "common_shared.key";
    /**
     * 默认根密钥路径
     */
    private static String ROOT_KEY_PATH = System.getenv(ENV_OSS_ROOT) + File.separator + "etc/cipher"
            + File.separator + "root.key";
    /**
     * app_define.json的默认路径
     */
    private static String APP_DEFINE_PATH = System.getenv(ENV_APP_ROOT) + File.separator + "pub"
            + File.separator + "app_define.json";
    /**
     * Set by every initFilePath call, even a failing one; the username and password getters pass
     * them to decrypt, and they are always set once the map is non-null.
     */
    private static File workingKeyFile = null;
    private static File rootKeyFile = null;
    private static File appDefineFile = null;
    /**
     * Null until a load succeeds; it then holds the section's values, for example username,
     * password, virtualHost and an endPointInfo list of maps.
     */
    private static Map<?, ?> rabbitMQBaseConfig = null;

    /**
     * 根据端点类型获取RabbitMQ端点，如果端点存在，则返回RabbitMQEndPointInfo对象，否则返回null
     * 
     * @param endPointType
     *            端点类型，String类型
     * @return 端点对象
     */
    public static RabbitMQEndPointInfo getRabbitMQEndPointInfoByType(String endPointType) {
        // A null or empty type is rejected before any file access.
        if (null == endPointType || 0 == endPointType.length()) {
            LOGGER.error("endPointType Is Null Or Has No Content!");
            return null;
        }

        if (null == rabbitMQBaseConfig) {
            if (false == readAppDefineFileToJsonMap()) {
                LOGGER.error("Read AppDefine File To Json Map Failed!");
                return null;
            }
        }

        // endPointInfo is expected to be a JSON array whose items are objects with type, name and
        // routingKey strings; a missing key gives null here.
        List<?> endPointInfos = (List<?>) rabbitMQBaseConfig.get(KEY_ENDPOINT_INFO);
        if (null == endPointInfos) {
            LOGGER.error("endPointInfo Is Null!");
            return null;
        }

        for (Object obj : endPointInfos) {
            Map<?, ?> infoMap = (Map<?, ?>) obj;

            String type = (String) infoMap.get(KEY_ENDPOINT_TYPE);
            // The first entry with an equal type wins: with entries of type "A" named q1 and then
            // q2, asking for "A" returns q1's info. If no entry matches, null is returned.
            if (type.equals(endPointType)) {
                String name = (String) infoMap.get(KEY_ENDPOINT_NAME);
                String routingKey = (String) infoMap.get(KEY_ROUTING_KEY);

                RabbitMQEndPointInfo rabbitMQEndPointInfo = new RabbitMQEndPointInfo(type, name, routingKey);
                return rabbitMQEndPointInfo;
            }
        }

        return null;
    }

    /**
     * 获取所有的RabbitMQ端点，如果存在，则返回由所有RabbitMQEndPointInfo对象组成的列表，否则返回null
     * 
     * @return 所有的RabbitMQ端点组成的列表
     */
    public static List<RabbitMQEndPointInfo> getAllEndPointInfos() {
        if (null == rabbitMQBaseConfig) {
            if (false == readAppDefineFileToJsonMap()) {
                LOGGER.error("Read AppDefine File To Json Map Failed!");
                return null;
            }
        }

        List<?> endPointInfos = (List<?>) rabbitMQBaseConfig.get(KEY_ENDPOINT_INFO);
        if (null == endPointInfos) {
            LOGGER.error("endPointInfo Is Null!");
            return null;
        }

        // Unlike a missing endPointInfo, which returns null, an empty array yields an empty list.
        List<RabbitMQEndPointInfo> allEndPointInfos = new ArrayList<RabbitMQEndPointInfo>();

        for (Object obj : endPointInfos) {
            Map<?, ?> infoMap = (Map<?, ?>) obj;

            String type = (String) infoMap.get(KEY_ENDPOINT_TYPE);
            String name = (String) infoMap.get(KEY_ENDPOINT_NAME);
            String routingKey = (String) infoMap.get(KEY_ROUTING_KEY);

            RabbitMQEndPointInfo rabbitMQEndPointInfo = new RabbitMQEndPointInfo(type, name, routingKey);
            allEndPointInfos.add(rabbitMQEndPointInfo);
        }

        return allEndPointInfos;
    }

    /**
     * 获取RabbitMQ用户名
     * 
     * @return RabbitMQ用户名
     */
    public static String getRabbitMQUsername() {
        if (null == rabbitMQBaseConfig) {
            if (false == readAppDefineFileToJsonMap()) {
                LOGGER.error("Read AppDefine File To Json Map Failed!");
                return null;
            }
        }

        // The value is treated as encrypted text; decrypt needs rootKeyFile and workingKeyFile,
        // which the load above has set.
        String username = (String) rabbitMQBaseConfig.get(KEY_USERNAME);

        try {
            username = new String(CipherManager.getInstance().decrypt(username.toCharArray(), rootKeyFile,
                    workingKeyFile));
        }
        catch (CipherException e) {
            e.printStackTrace();
        }

        return username;
    }

    /**
     * 获取RabbitMQ密码
     * 
     * @return RabbitMQ密码
     */
    public static String getRabbitMQPassword() {
        if (null == rabbitMQBaseConfig) {
            if (false == readAppDefineFileToJsonMap()) {
                LOGGER.error("Read AppDefine File To Json Map Failed!");
                return null;
            }
        }

        // Decrypted the same way as the username; a CipherException again leaves the stored text
        // as the result.
        String password = (String) rabbitMQBaseConfig.get(KEY_PASSWORD);
        try {
            password = new String(CipherManager.getInstance()
                    .decrypt(password.toCharArray(), rootKeyFile, workingKeyFile));
        }
        catch (CipherException e) {
            e.printStackTrace();
        }

        return password;
    }

    /**
     * 获取RabbitMQ虚拟主机名称
     * 
     * @return RabbitMQ虚拟主机名称
     */
    public static String getRabbitMQVhost() {
        if (null == rabbitMQBaseConfig) {
            if (false == readAppDefineFileToJsonMap()) {
                LOGGER.error("Read AppDefine File To Json Map Failed!");
                return null;
            }
        }

        // Returned as stored, without decryption.
        String virtualHostName = (String) rabbitMQBaseConfig.get(KEY_VIRTUAL_HOST);

        return virtualHostName;
    }

    /**
     * 读取应用配置文件内容到JSON对象中
     * 
     * @return true-读取成功，false-读取失败
     */
    private static boolean readAppDefineFileToJsonMap() {
        // All three files must exist before the JSON is read, so a missing key file also blocks
        // the vhost and endpoint getters, which need no decryption.
        if (false == initFilePath()) {
            LOGGER.error("Initialize File Path Failed!");
            return false;
        }
        LOGGER.error("Path of this app_define.json is " + appDefineFile.getAbsolutePath());
        String appDefineContent = JsonUtils.readJsonFile2Str(appDefineFile.getAbsolutePath());

        // A null map means the content could not be turned into a map; the method returns false
        // and the shared map stays null.
        Map<?, ?> appDefineMap = JsonUtils.changeJsonStr2Map(appDefineContent);
        if (null == appDefineMap) {
            LOGGER.error("appDefineMap is null.");
            return false;
        }

        // The field is assigned before the null check, so a file without the section leaves it
        // null, and the next getter call retries the whole load.
        rabbitMQBaseConfig = (Map<?, ?>) appDefineMap.get(KEY_RABBITMQ_BASE_CONFIG);
        if (null == rabbitMQBaseConfig) {
            LOGGER.error("rabbitMQBaseConfig is null.");
            return false;
        }

        return true;
    }

    /**
     * 初始化文件路径，获取根密钥文件、工作密钥文件、json配置文件，并确保他们存在
     * 
     * @return false-初始化文件路径失败，true-初始化文件路径成功
     */
    private static boolean initFilePath() {
        workingKeyFile = new File(WORKING_KEY_PATH);
        rootKeyFile = new File(ROOT_KEY_PATH);
        appDefineFile = new File(APP_DEFINE_PATH);

        // The checks run in this order and stop at the first missing file, so only that file is
        // logged.
        if (!appDefineFile.exists() || !appDefineFile.isFile()) {
            LOGGER.error("File[" + appDefineFile.getAbsolutePath() + "] is not exist, or not a file");
            return false;
        }
        if (!workingKeyFile.exists() || !workingKeyFile.isFile()) {
            LOGGER.error("File[" + workingKeyFile.getAbsolutePath() + "] is not exist, or not a file");
            return false;
        }
        if (!rootKeyFile.exists() || !rootKeyFile.isFile()) {
            LOGGER.error("File[" + rootKeyFile.getAbsolutePath() + "] is not exist, or not a file");
            return false;
        }
        return true;
    }

    public static String getWORKING_KEY_PATH() {
        return WORKING_KEY_PATH;
    }

    public static void setWORKING_KEY_PATH(String wORKING_KEY_PATH) {
        WORKING_KEY_PATH = wORKING_KEY_PATH;
    }

    public static String getROOT_KEY_PATH() {
        return ROOT_KEY_PATH;
    }

    public static void setROOT_KEY_PATH(String rOOT_KEY_PATH) {
        ROOT_KEY_PATH = rOOT_KEY_PATH;
    }

    public static String getAPP_DEFINE_PATH() {
        return APP_DEFINE_PATH;
    }

    public static void setAPP_DEFINE_PATH(String aPP_DEFINE_PATH) {
        APP_DEFINE_PATH = aPP_DEFINE_PATH;
    }
}
