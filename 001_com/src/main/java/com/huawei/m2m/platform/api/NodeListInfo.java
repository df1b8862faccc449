/*
 * Reads the node list JSON file once, in the constructor, into a list of NodeInformation records
 * (node ID, hostname, type, raw role text and maintenance IP), and answers lookups over that
 * snapshot. parserNodeListJson walks the "nodeList" object, whose field names are the node IDs.
 * The public getters iterate the stored list to build ID-to-type or ID-to-IP JSON strings, find
 * the IP of the NODE_ID environment variable, collect nodes whose role mentions both MGR and
 * ACCESS, or map an IP back to its node ID. The file is not re-read, so a fresh instance is needed
 * to see later changes.
 */
package com.huawei.m2m.platform.api;

import com.huawei.m2m.platform.api.domain.NodeInformation;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析nodelists.json，提供节点ID、类型、IP等信息
 */
public class NodeListInfo {
    private static final Logger log = LoggerFactory.getLogger(NodeListInfo.class); 
    
    public static final String NODELIST_FILENAME = "nodelists.json";
    /**
     * Built once at class load from INSTALL_ROOT; SystemConfigInfo uses these same path constants
     * to wait for and watch the file.
     */
    public static final String NODELIST_FILEPATH = System.getenv(
            "INSTALL_ROOT") + File.separator + "/manager/etc/sysconf";
    public static final String NODELISTFILE = NODELIST_FILEPATH + File.separator
            + NODELIST_FILENAME;
    
    private static final String NODE_LIST = "nodeList";
    /**
     * IPAddress节点
     */
    private static final String IP_ADDRESS = "IPAddresses";
    /**
     * 类型节点
     */
    private static final String TYPE = "type";
    /**
     * 主机名称
     */
    private static final String HOSTNAME = "hostname";
    /**
     * 用途节点
     */
    private static final String USAGE = "usage";
    /**
     * 维护网
     */
    private static final String MAINTENANCE = "maintenance";
    /**
     * 节点角色
     */
    private static final String ROLE = "role";
    /**
     * ip地址
     */
    private static final String IP = "IP";
    private static final String MGR = "MGR";
    private static final String ACCESS = "ACCESS";
    /**
     * Holds the constructor's parse result. When it is empty, getNodeType and getNodeIP return
     * "{}", getManagerIP returns an empty list, and getCurrentIP and getNodeidByip return null.
     */
    private List<NodeInformation> nodeInfos = new ArrayList<NodeInformation>();
    
    public NodeListInfo() {
        
        this.nodeInfos = parserNodeListJson();
    }
    
    private List<NodeInformation> parserNodeListJson() {
        List<NodeInformation> nodeInfos = new ArrayList<NodeInformation>();
        // An empty or unreadable file gives an empty list, and a parse failure below does too.
        // In that case the getters find no nodes when they iterate.
        String jsonContext = JsonUtils.readJsonFile2Str(NODELISTFILE);
        if (!JsonUtils.isValidString(jsonContext)) {
            log.error("read OSS_NODELIST_FILE_PATH_NAME json file fail.");
            return nodeInfos;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonNodeContext = mapper.readTree(jsonContext);
            // path() never returns null: a missing "nodeList" gives a missing node whose
            // field-name iterator is empty, so the result is an empty list rather than an
            // exception.
            JsonNode nodeListInfo = jsonNodeContext.path(NODE_LIST);
            Iterator<String> nodeListIterator = nodeListInfo.getFieldNames();
            while (nodeListIterator.hasNext()) {
                NodeInformation nodeInfo = new NodeInformation();
                String nodeIDString = nodeListIterator.next();
                
                nodeInfo.setNodeId(nodeIDString);
                // asText on a missing field gives an empty string, so a node lacking hostname or
                // type still gets an entry.
                String hostName = nodeListInfo.path(nodeIDString).path(
                        HOSTNAME).asText();
                nodeInfo.setHostname(hostName);
                String type = nodeListInfo.path(nodeIDString).path(TYPE).asText();
                nodeInfo.setType(type);
                // toString keeps the role's JSON text, such as ["MGR","ACCESS"] with its quotes
                // and brackets, which getManagerIP then searches with substring checks.
                String role = nodeListInfo.path(nodeIDString).path(ROLE).toString();
                nodeInfo.setRole(role);
                JsonNode ipAddressNode = nodeListInfo.path(nodeIDString).path(
                        IP_ADDRESS);
                for (int i = 0; i < ipAddressNode.size(); i++) {
                    if (null == ipAddressNode.get(i)) {
                        log.error("get ipAddressNode is null!");
                        continue;
                    }
                    JsonNode usageNode = ipAddressNode.get(i).path(USAGE);
                    // size() of a missing or non-array usage node is 0, so such an entry
                    // contributes no IP.
                    for (int j = 0; j < usageNode.size(); j++) {
                        if (usageNode.get(j).asText().equals(MAINTENANCE)) {
                            String ipAddress = ipAddressNode.get(i).path(IP).asText();
                            nodeInfo.setIpAddress(ipAddress);
                        }
                    }
                }
                nodeInfos.add(nodeInfo);
                log.info("nodeInfos." + nodeInfos.toString());
            }
            return nodeInfos;
        }
        catch (IOException e) {
            log.error("", e);
            return new ArrayList<NodeInformation>();
        }
        catch (Exception e) {
            log.error("", e);
            return new ArrayList<NodeInformation>();
        }
        
    }
    
    /**
     * 获取节点ID与节点类型的对应关系
     */
    public String getNodeType() {
        // Keys are node IDs, so the result looks like {"n1":"typeA","n2":"typeB"}.
        JSONObject jsonObject = new JSONObject();
        for (NodeInformation node : this.nodeInfos) {
            String nodeID = node.getNodeId();
            String type = node.getType();
            jsonObject.put(nodeID, type);
        }
        log.info("getNodeIDandType." + jsonObject.toString());
        return jsonObject.toString();
    }
    
    /**
     * 获取所有的IP
     */
    public String getNodeIP() {
        JSONObject jsonObject = new JSONObject();
        for (NodeInformation node : this.nodeInfos) {
            String nodeID = node.getNodeId();
            String nodeIP = node.getIpAddress();
            jsonObject.put(nodeID, nodeIP);
        }
        log.info("getNodeIDandIP." + jsonObject.toString());
        return jsonObject.toString();
    }
    
    /**
     * 获取当前节点的IP
     */
    public String getCurrentIP() {
        // Read on every call; the first stored node whose ID equals it supplies the IP, and null
        // is returned when no node matches.
        String NodeID = System.getenv("NODE_ID");
        String currentNodeIP = null;
        for (NodeInformation node : this.nodeInfos) {
            String nodeID = node.getNodeId();
            if (NodeID.equals(nodeID)) {
                currentNodeIP = node.getIpAddress();
                break;
            }
        }
        log.info("currentNodeIP." + currentNodeIP);
        return currentNodeIP;
    }
    
    /**
     * 获取系统配置管理的IP
     */
    public List<String> getManagerIP() {
        String nodeIP = null;
        List<String> ipList = new ArrayList<String>();
        
        for (NodeInformation node : this.nodeInfos) {
            // Substring tests on the raw role text: a role of ["MGR","ACCESS"] matches, and every
            // matching node's IP is added in list order.
            if (node.getRole().contains(MGR) && node.getRole().contains(ACCESS)) {
                nodeIP = node.getIpAddress();
                ipList.add(nodeIP);
            }
        }
        log.error("system manager ip is : " + ipList.toString());
        return ipList;
    }
    
    /**
     * 通过ip地址获取nodeid
     */
    public String getNodeidByip(String ip) {
        String nodeid = null;
        String nodeIP = null;
        
        for (NodeInformation nodeInformation : this.nodeInfos) {
            nodeIP = nodeInformation.getIpAddress();
            // equalsIgnoreCase returns false for a null argument, so a null ip finds nothing;
            // otherwise the first node whose IP matches, ignoring case, supplies the ID.
            if (nodeIP != null && nodeIP.equalsIgnoreCase(ip)) {
                nodeid = nodeInformation.getNodeId();
                break;
            }
        }
        return nodeid;
    }
}
