/*
 * Finds, for an application name, which cluster nodes run it and at which addresses, using the
 * deployment template of the active product. Construction, reached through getInstance, asks the
 * manager nodes listed by NodeListInfo for the product list and picks the active deployment of the
 * tenant named in TENANT_NAME. It then fetches that deployment's template and keeps each node type
 * with the apps it hosts. getNodeIDInfo maps an app to node types and then to node IDs, and
 * getNodeIPInfo and getNodeIdAndNodeIPInfo map those IDs to addresses. The version getters query
 * the product list again on each call.
 */
package com.huawei.m2m.platform.api.domain;

import com.huawei.m2m.platform.api.NodeListInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemConfiguration {

	private static final String PRODUCT_VERSION = "productVersion";

	private static final String ACTIVE = "active";

	private static final String TRUE = "true";

	private static final String PACKAGENAME = "packageName";

	private static final String DEPLOYTEMPLATE = "deployTemplate";

	private static final String TENANTNAME = "tenantName";

	private static final String STR_MANAGER = "manager";

	/**
	 * Pause in seconds between rounds of sendRequestToMgrNote when no manager node answered.
	 */
	private static final Long TIME_SECONDS = 10L;

	private static final String PRODUCT_URL = "/rest/plat/sysmgr/v1/main/productmgr/products";

	private static final String TEMPLATE_URL = "/rest/plat/sysmgr/v1/main/productswmgr/templates";

	/**
	 * One entry of the template's "nodes" object: the node type key and the field names of its
	 * "apps" object.
	 */
	private class NodeDeploymentAppInfo {
		private String type;
		private List<String> appName;
		public List<String> getAppName() {
			return appName;
		}
		public void setAppName(List<String> appName) {
			this.appName = appName;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		@Override
		public String toString() {
			return "NodeDeploymentAppInfo [type=" + type + ", appName=" + appName.toString() + "]";
		}

	}
        private NodeListInfo nodeListInfo = null;
	private static final Logger log = LoggerFactory.getLogger(SystemConfiguration.class);
	private static SystemConfiguration systemConfigurationInstance = null;
        /**
         * Static and filled by the constructor; null when parserDeployTemplate failed, which makes
         * every later app lookup return null.
         */
        private static List<NodeDeploymentAppInfo> deployTemplateInfos;




        /**
         * Runs the whole network lookup once, so the first getInstance caller waits for
         * sendRequestToMgrNote's retries.
         */
        private SystemConfiguration() {
		nodeListInfo = new NodeListInfo();
		deployTemplateInfos = new ArrayList<NodeDeploymentAppInfo>();
		deployTemplateInfos = parserDeployTemplate();
	}

	public static SystemConfiguration getInstance() {
		if(null == systemConfigurationInstance) {
            systemConfigurationInstance = new SystemConfiguration();
        }
        return systemConfigurationInstance;
	}

	/**
	 * Returns null on any failure (no manager IP, no active deployment, no template response,
	 * unreadable JSON); otherwise returns one entry per node type, in the template's order.
	 */
	private List<NodeDeploymentAppInfo> parserDeployTemplate() {
		List<NodeDeploymentAppInfo> nodeDeployTemplateInfos = new ArrayList<NodeDeploymentAppInfo>();
		nodeListInfo = new NodeListInfo();
		List<String> IPList = nodeListInfo.getManagerIP();
		log.warn("manager node IP" + IPList);
		if (IPList== null || IPList.isEmpty()) {
			log.error("get manager IP is failed");
			return null;
		}
		try {
			String deployInfo = getActiveDeploymentInfo();
			if(null == deployInfo) {
				log.error("get deployment info is failed");
				return null;
			}
			JSONObject jsonObj = JSONObject.fromObject(deployInfo);
			// Example: deployTemplate "tplA" and packageName "pkgB" give
			// "/rest/plat/sysmgr/v1/main/productswmgr/templates/tplA?pkg=pkgB"; a missing key ends
			// in a catch below, which returns null.
			String deployTemplate = jsonObj.get(DEPLOYTEMPLATE).toString();
			String packageName = jsonObj.get(PACKAGENAME).toString();
			String url = TEMPLATE_URL + "/" + deployTemplate + "?pkg=" + packageName;
			String responseContent = sendRequestToMgrNote(url, IPList);
			if(null == responseContent) {
				log.error("get deployment info is failed");
				return null;
			}
			ObjectMapper mapper = new ObjectMapper();
			// The template is read as {"nodes": {type: {"apps": {appName: ...}}}}, and only the
			// keys at the type and app levels are kept.
			JsonNode jsonNodeContext = mapper.readTree(responseContent);
			JsonNode nodesInfo = jsonNodeContext.path("nodes");
			Iterator<String> nodesIterator = nodesInfo.getFieldNames();
			while (nodesIterator.hasNext()) {
				NodeDeploymentAppInfo nodeDeploymentAppInfo = new NodeDeploymentAppInfo();
				String type = nodesIterator.next();
				nodeDeploymentAppInfo.setType(type);
				JsonNode app = nodesInfo.path(type).path("apps");
				Iterator<String> appNames = app.getFieldNames();
				List<String> names = new ArrayList<String>();
				while (appNames.hasNext()) {
					String appName = appNames.next();
					names.add(appName);
				}
				nodeDeploymentAppInfo.setAppName(names);
				nodeDeployTemplateInfos.add(nodeDeploymentAppInfo);
			}
			log.info("deployTemplateInfos:" +nodeDeployTemplateInfos.toString());
			return nodeDeployTemplateInfos;
		} catch (JSONException e) {
			log.error("", e);
			return null;
		} catch (IOException e) {
			log.error("", e);
			return null;
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	/**
	 * Fetches the raw product list from the first manager node that answers; null when no manager
	 * IP is known or the request loop throws.
	 */
	private String getProductInfo() {
		List<String> IPList = nodeListInfo.getManagerIP();
		if (IPList== null || IPList.isEmpty()) {
			log.error("get manager IP is failed");
			return null;
		}
		String responseContent = sendRequestToMgrNote(PRODUCT_URL, IPList);
		return responseContent;
	}

	/**
	 * Tries the IPs in list order and returns the first non-null body. After a full round with no
	 * answer it sleeps TIME_SECONDS and starts over, with no limit on rounds, so it blocks until
	 * some node responds; both callers first check that the list is non-empty.
	 */
	private  String sendRequestToMgrNote(String url, List<String> IPList) {
		String responseContent = null;
		boolean restFlag = false;

		try {
			while (!restFlag) {
			for (int i = 0; i < IPList.size(); i++) {
                    log.error(
                            "send request to management node" + IPList.get(i));
					responseContent = DeployTemplateInfo.sendRequestToManagementNode(url, IPList.get(i));
					if (responseContent != null) {
                         log.error("send request to management node" + IPList.get(i) + " is success");
						restFlag = true;
						break;
					}
				}
				if (!restFlag) {
					try {
						TimeUnit.SECONDS.sleep(TIME_SECONDS);
					} catch (InterruptedException e) {
						log.error("sleep interrupted.", e);
					}
				}
			}
			return responseContent;
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	/*
	 * SUCCESS : Return active deployment info;
	 * ERROR : Return null
	 */
	private String getActiveDeploymentInfo() {
		String responseContent = getProductInfo();
		log.info("responseContent: " + responseContent);
		if(null == responseContent) {
			log.error("get deployment info is failed");
			return null;
		}
		// The raw body must contain the tenant name somewhere as text before any JSON is parsed.
		String tenantName = System.getenv("TENANT_NAME");
		if (!responseContent.contains(tenantName)) {
			log.error("get deployment info is failed");
			return null;
		}
		// For the manager tenant the deployment of interest belongs to another tenant, so manager
		// entries are skipped and an active non-manager entry is used.
		if (tenantName.equals(STR_MANAGER)) {
			try {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = JSONArray.fromObject(responseContent);
				for (Object obj : jsonArray) {
					JSONObject jsonObjsct = JSONObject.fromObject(obj);
		            if (jsonObjsct.get(TENANTNAME).toString().equals(STR_MANAGER)) {
		                continue;
		            }
		            // When several entries qualify, each put overwrites the previous values, so
		            // the last active one in the array wins; when none qualifies the result is
		            // "{}", whose missing keys then make parserDeployTemplate return null.
		            if (jsonObjsct.get(ACTIVE).toString().equals(TRUE)) {
		                jsonObj.put(DEPLOYTEMPLATE, jsonObjsct.get(DEPLOYTEMPLATE).toString());
		                jsonObj.put(PACKAGENAME, jsonObjsct.get(PACKAGENAME).toString());
		            }
				}
				log.warn("deployment message : {}", jsonObj.toString());
                return jsonObj.toString();
			} catch (Exception e) {
				log.error("get manager deployment info is failed", e);
				return null;
			}
		}
		else {
			try {
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonArray = JSONArray.fromObject(responseContent);
	            for (Object obj : jsonArray) {
		            JSONObject jsonObjsct = JSONObject.fromObject(obj);
		            // Only an active entry of this tenant counts. A JSONException gives null,
		            // while other runtime errors reach parserDeployTemplate's catch.
		            if (jsonObjsct.get(TENANTNAME).toString().equals(tenantName)
		            		&& jsonObjsct.get(ACTIVE).toString().equals(TRUE)) {
		                jsonObj.put(DEPLOYTEMPLATE, jsonObjsct.get(DEPLOYTEMPLATE).toString());
		                jsonObj.put(PACKAGENAME, jsonObjsct.get(PACKAGENAME).toString());
		            }
	            }

	            return jsonObj.toString();

			} catch (JSONException e) {
				log.error("get deployment info is failed", e);
				return null;
			}
		}
	}

	/**
	 * Returns the productVersion of the first entry whose tenantName is "manager", or null. A null
	 * product response gives null.
	 */
	public String getCurrentMgrVersion() {
		String productInfo = getProductInfo();
		log.error("productInfo: " + productInfo);
		if (null == productInfo) {
			return null;
		}
		JSONArray jsonArray = JSONArray.fromObject(productInfo);
		if(jsonArray.size() > 0 )
        {
            for (Object obj : jsonArray) {
                JSONObject jsonObj = JSONObject.fromObject(obj);
                if (jsonObj.get(TENANTNAME).toString().equals(STR_MANAGER)) {
                    log.error("mgrversion:====:"+jsonObj.get(PRODUCT_VERSION).toString());
                    return jsonObj.get(PRODUCT_VERSION).toString();
                }
            }
        }
        return null;
	}

	/**
	 * Accepts only a list of one or two products and returns the productVersion of the first entry
	 * that is not the manager tenant. Example:
	 * [{tenantName:"manager",...},{tenantName:"t1",productVersion:"V2"}] gives "V2"; a list with
	 * only the manager entry gives null.
	 */
	public String getCurrentAppVersion () {
		String productInfo = getProductInfo();
		log.error("productInfo: " + productInfo);
		if (null == productInfo) {
			return null;
		}
		JSONArray jsonArray = JSONArray.fromObject(productInfo);
		if(jsonArray.size() > 0 && jsonArray.size() <= 2)
        {
            for (Object obj : jsonArray) {
                JSONObject jsonObj = JSONObject.fromObject(obj);
                if (jsonObj.get(TENANTNAME).toString().equals(STR_MANAGER)) {
                    continue;
                } else {
                    log.error("appversion:====:"+jsonObj.get(PRODUCT_VERSION).toString());
                    return jsonObj.get(PRODUCT_VERSION).toString();
                }
            }
        }
        else
        {
            log.error("illegal array size!");
        }
		return null;
	}

	/**
	 * Returns null when no node type hosts the app or the node-type JSON cannot be read. Otherwise
	 * it returns, in that JSON's order, the IDs of nodes whose type is one of the app's types,
	 * possibly none. Example: types ["typeA"] and {"n1":"typeA","n2":"typeB"} give ["n1"].
	 */
	public List<String> getNodeIDInfo(String appName) {
		List<String> nodeIDList = new ArrayList<String>();
		List<String> typeList = getNodeTypeList(appName);
		if(null == typeList) {
			log.error("get node type list is failed, " + appName + " is not exist");
			return null;
		} else if (0 == typeList.size()) {
			log.error("get node type list is failed, " + appName + " is not exist");
			return null;
		}
		String nodeIds = nodeListInfo.getNodeType();
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode nodeLists  = mapper.readTree(nodeIds);
			Iterator<String> nodesIterator = nodeLists.getFieldNames();
			while (nodesIterator.hasNext()) {
				String nodeId = nodesIterator.next();
				String type = nodeLists.path(nodeId).asText();
				for(int i = 0; i < typeList.size(); i++) {
					if(typeList.get(i).equals(type)) {
						nodeIDList.add(nodeId);
					}
				}
			}
			return nodeIDList;
		} catch (IOException e) {
			log.error("", e);
			return null;
		}
	}

	/**
	 * The result follows the order of the node-IP JSON, not of nodeIdList, and IDs missing from
	 * that JSON add nothing. Example: IDs ["n1"] and {"n1":"ipA","n2":"ipB"} give ["ipA"].
	 */
	public List<String> getNodeIPInfo(String appName) {
		List<String> nodeIPList = new ArrayList<String>();
		List<String> nodeIdList = new ArrayList<String>();
		nodeIdList = getNodeIDInfo(appName);
		if(null == nodeIdList) {
			log.error("get nodeIdList of {} is failed", appName);
			return null;
		} else if(0 == nodeIdList.size()) {
			log.error("get nodeIdList of {} is failed", appName);
			return null;
		}
		if(null == nodeListInfo) {
		log.error("get nodeListInfo of {} is failed", appName);
			return null;
		} else {
			String nodeIPs = nodeListInfo.getNodeIP();
			ObjectMapper mapper = new ObjectMapper();
			try {
				JsonNode nodeLists  = mapper.readTree(nodeIPs);
				Iterator<String> nodesIterator = nodeLists.getFieldNames();
				while (nodesIterator.hasNext()) {
					String nodeId = nodesIterator.next();
					String ip = nodeLists.path(nodeId).asText();
					for(int i = 0; i < nodeIdList.size(); i++) {
						if(nodeIdList.get(i).equals(nodeId)) {
							nodeIPList.add(ip);
						}
					}
				}
				return nodeIPList;
			} catch (IOException e) {
				log.error("", e);
				return null;
			}
		}
	}

    /**
     * Same lookup as getNodeIPInfo but keyed by node ID; the break stops at the first matching ID,
     * so an ID listed twice still gives one entry.
     */
    public HashMap<String, String> getNodeIdAndNodeIPInfo(String appName) {
		List<String> nodeIdList = getNodeIDInfo(appName);
		if(null == nodeIdList) {
			log.error("get nodeIdList of {} is failed", appName);
			return null;
		} else if(0 == nodeIdList.size()) {
			log.error("get nodeIdList of {} is failed", appName);
			return null;
		}
		if(null == nodeListInfo) {
		log.error("get nodeListInfo of {} is failed", appName);
			return null;
		} else {
			String nodeIPs = nodeListInfo.getNodeIP();
			ObjectMapper mapper = new ObjectMapper();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			try {
				JsonNode nodeLists  = mapper.readTree(nodeIPs);
				Iterator<String> nodesIterator = nodeLists.getFieldNames();
				while (nodesIterator.hasNext()) {
					String nodeId = nodesIterator.next();
					String ip = nodeLists.path(nodeId).asText();
					for(int i = 0; i < nodeIdList.size(); i++) {
						if(nodeIdList.get(i).equals(nodeId)) {
							hashMap.put(nodeId, ip);
                            break;
						}
					}
				}
				return hashMap;
			} catch (IOException e) {
				log.error("", e);
				return null;
			}
		}
	}

	/**
	 * Collects the type of each template entry whose app names include appName. An empty list
	 * means no type hosts the app; null means the template was not parsed or had no nodes.
	 */
	private List<String> getNodeTypeList(String appName) {
		List<String> typeList = new ArrayList<String>();
		if(null == deployTemplateInfos) {
			log.error("get deployTemplateInfos of {} is failed", appName);
			return null;
		} else if(0 == deployTemplateInfos.size()) {
			log.error("get deployTemplateInfos of {} is failed", appName);
			return null;
		}
		for (NodeDeploymentAppInfo nodeDeploymentAppInfo : deployTemplateInfos) {
			List<String> appNames = nodeDeploymentAppInfo.getAppName();
			log.info("appNames:" +appNames.toString());
			for (int i = 0; i < nodeDeploymentAppInfo.getAppName().size(); i++) {
				if (appNames.get(i).equals(appName)) {
					typeList.add(nodeDeploymentAppInfo.getType());
				}
			}
		}
		return typeList;
	}

	/**
	 * Replaces nodeListInfo so later ID and IP lookups read fresh node data; deployTemplateInfos
	 * is not rebuilt, so the app-to-type mapping stays as loaded at construction.
	 */
	public void updateNodeListInfo() {
		NodeListInfo nodeList = new NodeListInfo();
		nodeListInfo = nodeList;
	}
}
