/*
 * Finds where an application runs by joining two sources: the node ids listed under nodeIds in the
 * application's deployment_env.json, and a JSON object mapping node id to IP from NodeListInfo.
 * getAppAddress calls getNodeID, which reads and parses the deployment file, then keeps the IP of
 * each node whose id is in that list and pairs it with the fixed port 32018. Failures at either
 * stage are logged and reported as a null result instead of an exception.
 */
package com.huawei.m2m.platform.api;

import com.huawei.m2m.platform.api.domain.AppAddress;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从部署文件读取配置的获取应用的部署信息。
 *
 */
public class AppDeploymentInfo {
    private static final String JS_KEY_NODEIDS = "nodeIds";
    /**
     * Resolved once at class load from OSS_ROOT, so the deployment file for application a is
     * $OSS_ROOT/apps/a/etc/sysconf/deployment_env.json.
     */
    private static final String DEPLOYMENT_ENV_FILE_PATH = 
          System.getenv("OSS_ROOT") + "/apps/"; 
    private static final String DEPLOYMENT_ENV_FILE = "/etc/sysconf/deployment_env.json";

    private static final int PORT = 32018; // 应用服务端口号
    private static final Logger log = LoggerFactory.getLogger(AppDeploymentInfo.class);
    
    private static List<String> parserDeploymentEnvJson(String appName) {
        String filePath = DEPLOYMENT_ENV_FILE_PATH + appName + DEPLOYMENT_ENV_FILE; //应用部署文件路径
     
        File file = new File(filePath);
        if (!file.exists()) {
            log.error("read CloudSOP deploymentEnv json file fail.");
            return null;
        }
        
        String jsonContext = JsonUtils.readJsonFile2Str(filePath);
        List<String> nodeList = new ArrayList<String>();
        if (!JsonUtils.isValidString(jsonContext)) {
            log.error("read CloudSOP deploymentEnv json file fail.");
            return null;
        }
        
        try {
          Map<?, ?> cfgMap = JsonUtils.changeJsonStr2Map(jsonContext);
          log.info("cfgMap" + cfgMap);
          if (null == cfgMap) {
              return null;
          } 
          // The nodeIds value is cast without checking element types, and a missing key yields
          // null, which getAppAddress treats the same as a read failure.
          nodeList = (List<String>)cfgMap.get(JS_KEY_NODEIDS);
          
        } catch (Exception e) {
          log.error("", e);
          return null;
        }
        log.info("nodeIDList" + nodeList);
        return nodeList;
    }
    
    public static List<AppAddress> getAppAddress(String appName) {

        List<AppAddress> nodeIPList = new ArrayList<AppAddress>();

        List<String> nodeIdList = new ArrayList<String>();
        nodeIdList = getNodeID(appName); 
        if (null == nodeIdList || nodeIdList.isEmpty()) {
            log.error("get nodeIdList is failed");
            return null;
        }
        
       
        /*解析NodeListInfo.getNodeIP()获取信息*/

        NodeListInfo nodeListInfo = new NodeListInfo();
        String nodeIPs = nodeListInfo.getNodeIP();
        ObjectMapper mapper= new ObjectMapper();

        //使用JsonNode读取JSON字符串
        JsonNode nodeLists;

        try
        {             
            //使用树模型解析JSON
            nodeLists = mapper.readTree(nodeIPs);  
            Iterator<String> nodesIterator =  nodeLists.getFieldNames();       
           
            while (nodesIterator.hasNext())
            {
                 String nodeId = nodesIterator.next();  
                 String ip = nodeLists.path(nodeId).asText();  

                 // A node is added once for each equal entry in the id list, so a repeated id adds
                 // its address twice, and the output follows the order of the IP object's fields.
                 // For ids [n1, n2] and {"n1":"ipA","n3":"ipB"} the result is one address, ipA on
                 // port 32018.
                 for(int i=0;i<nodeIdList.size();i++)
                 {
                     if(nodeIdList.get(i).equals(nodeId))
                     {
                         nodeIPList.add(new AppAddress(ip, PORT));
                     }
                 }                        
             }
            log.info("nodeIPList" + nodeIPList);
        } catch (IOException e) {
            log.error("", e);
            return null;
        }
        return nodeIPList;
    }
    
    public static List<String> getNodeID(String appName) {
        return parserDeploymentEnvJson(appName);
    }
}
