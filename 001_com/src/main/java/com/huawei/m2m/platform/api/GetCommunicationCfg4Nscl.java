/*
 * Looks up where platform services run in the cluster. getAppAddress turns the IP list that the
 * SystemConfigInfo singleton gives for an application into addresses on the fixed port 32018, and
 * the two deprecated helpers call it with the names mongodb and rabbitmq. getCurrentNodeIP instead
 * reads the tenant's nodelist.json, located through the TENANT_NAME and NODE_ID environment
 * variables, and returns this node's maintenance IP.
 */
package com.huawei.m2m.platform.api;

import com.huawei.m2m.platform.api.domain.AppAddress;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetCommunicationCfg4Nscl {
    private static final Logger logger = LoggerFactory.getLogger(GetCommunicationCfg4Nscl.class);
    private static final String MONGODB_APP_NAME = "mongodb";
    private static final String RABBITMQ_APP_NAME = "rabbitmq";
    private static final String ENV_TENANT_NAME = "TENANT_NAME";
    private static final String NODE_LIST_FILE_PATH =
            "/opt/oss/manager/var/tenants/" + System.getenv(ENV_TENANT_NAME) + "/";

    private static final String NODE_LIST_FILE_NAME = "nodelist.json";

    private static final String ENV_NODE_ID = "NODE_ID";
    private static final String KEY_NODELIST = "nodeList";
    private static final String KEY_IP_ADDRESSES = "IPAddresses";
    private static final String KEY_USAGE = "usage";
    private static final String VALUE_USAGE_MAINTENANCE = "maintenance";
    private static final String KEY_IP = "IP";

    private static final int PORT = 32018;    // 应用服务端口号


    public static List<AppAddress> getAppAddress(String appName) {
        List<AppAddress> addrList = new ArrayList<AppAddress>();
        SystemConfigInfo systemConfigInfo = SystemConfigInfo.getInstance();
        List<String> ipList = systemConfigInfo.getNodeIPList(appName);
        // Only a null list counts as a failure; an empty list gives an empty address list, and
        // each IP keeps its order and is paired with port 32018.
        if (ipList == null) {
            logger.error("get node IP list is failed");
            return null;
        }

        for (int i = 0; i < ipList.size(); i++) {
            String ip = ipList.get(i);
            addrList.add(new AppAddress(ip, PORT));
        }

        logger.info("{} application is: {}, and address list is: {}", appName, appName, addrList);

        return addrList;
    }

    public static String getCurrentNodeIP() {
        String nodelistFile = NODE_LIST_FILE_PATH + NODE_LIST_FILE_NAME;
        String currentNodeID = System.getenv(ENV_NODE_ID);
        String nodelistJson = JsonUtils.readJsonFile2Str(nodelistFile);
        Map<?, ?> nodelistMap = JsonUtils.changeJsonStr2Map(nodelistJson);
        String currentNodeIP = null;
        if (null == nodelistMap) {
            logger.error("nodelistMap Is Null![nodelistJson] + [{}]", nodelistJson);
            return null;
        }
        // The file must nest as nodeList, then the current node id, then IPAddresses, which is a
        // list of objects that each have a usage list and an IP; the maps are cast without checks,
        // so any other shape fails with an exception.
        Map<?, ?> currentNode = (Map<?, ?>)((Map<?, ?>)nodelistMap.get(KEY_NODELIST)).get(currentNodeID);
        List<?> ipAddresses = (List<?>)currentNode.get(KEY_IP_ADDRESSES);
        for (Object address : ipAddresses) {

            Map<?, ?> addressMap = (Map<?, ?>)address;
            List<?> usages = (List<?>)addressMap.get(KEY_USAGE);
            // The first address whose usage list contains maintenance wins: for usages [service]
            // and then [maintenance, service], the second address's IP is returned, and if none
            // matches the result is null.
            for (Object usage : usages) {
                String usageString = (String)usage;
                if (VALUE_USAGE_MAINTENANCE.equals(usageString)) {
                    currentNodeIP = (String)addressMap.get(KEY_IP);
                    return currentNodeIP;
                }
            }
        }
        return currentNodeIP;
    }

    /**
     * It is used to obtain the IP addresses of a Mongodb cluster.
     * @see com.huawei.m2m.platform.api.GetCommunicationCfg4Nscl#getAppAddress
     */
    @Deprecated
    public static List<AppAddress> getMongoDBAddress() {
        return getAppAddress(MONGODB_APP_NAME);
    }
    
    
    /**
     * It is used to obtain the IP addresses of a Rabbitmq cluster.
     * @see com.huawei.m2m.platform.api.GetCommunicationCfg4Nscl#getAppAddress
     */
    @Deprecated
    public static List<AppAddress> getRabbitMQAddress() {
        return getAppAddress(RABBITMQ_APP_NAME);
    }
    
}
