/*
 * Works out how to reach MongoDB: node addresses come from SystemConfigInfo's node-id-to-IP map
 * for the "mongodb" application, each paired with the fixed access port, and the database name,
 * user and decrypted password come from APP_ROOT/pub/app_define.json. getDBAddress uses
 * getIpInOrder to sort IPs by numeric node id whenever the map does not hold exactly one node.
 * getDBMessage works on its own: it reads the dbconfig object and decrypts the password with
 * CipherManager, using key-file paths that are built from OSS_ROOT once, when the class
 * initializes.
 */
package com.huawei.m2m.platform.api;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.m2m.platform.api.domain.AppAddress;
import com.huawei.m2m.platform.api.domain.DBMessage;
import com.huawei.m2m.platform.api.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取的具体名字mongodb
 */
public class MongodbAccessConfiguration {
	
	/*
	 * mongodb名称
	 */
	private static final String MONGODB_DATABASE_NAME = "dbname";
	
	/*
	 * mongodb用户名
	 */
	private static final String MONGODB_DATABASE_USER = "user";
	
	/*
	 *pwd 
	 */
	private static final String MONGODB_DATABASE_PWD = "password";
	
	/**
     * Key of the database configuration
     */
    private static final String MONGODB_DATABASE_CONFIG = "dbconfig";

	/**
	 * Initial the mongodb app name
	 */
	private static final String MONGODB_APP_NAME = "mongodb";
	
	/**
	 * fixed access port for mongodb
	 */
	private static final int ACCESS_PORT = 27071;

	/**
	 * env application root dir name be used to find dirctory to get app_define.json
	 */
	private static final String APP_ROOT = "APP_ROOT";	
	/**
	 * env application oss root dic name be used to find dirctory to get key
	 */
	private static final String ENV_OSS_ROOT = "OSS_ROOT";
	/*工作密钥*/
	private static String WORK_KEY_PATH = System.getenv(ENV_OSS_ROOT) + File.separator + "etc/cipher"
            + File.separator + "common_shared.key";
	/*根密钥*/
	private static String ROOT_KEY_PATH = System.getenv(ENV_OSS_ROOT) + File.separator + "etc/cipher" 
			+ File.separator + "root.key";

    /*key文件*/
    static File workKeyFile = new File(WORK_KEY_PATH);
    /**
     * Both key files are only passed to the decrypt call in getDBMessage, root key first and then
     * work key.
     */
    static File rootKeyFile = new File(ROOT_KEY_PATH);

	/**
	 * Instance of Log.
	 */
	private static final Logger log = LoggerFactory.getLogger(MongodbAccessConfiguration.class);

    /**
     * 实例化DBaddress
     * @return
     */
    public static List<AppAddress> getDBAddress() {

        List<AppAddress> addrList = new ArrayList<AppAddress>();
        SystemConfigInfo systemConfigInfo = SystemConfigInfo.getInstance();
        HashMap<String, String> nodeAndIpList = systemConfigInfo.getNodeIdAndIPMap(MONGODB_APP_NAME);

        // A null map is treated as failure, and callers get null rather than an empty list.
        if (nodeAndIpList == null) {
            log.error("get node IP list is failed");
            return null;
        }
        
        if (1 == nodeAndIpList.size())
        {
        	// A single node is read under the key "0" and becomes the only address returned.
        	addrList.add(new AppAddress(nodeAndIpList.get("0"), ACCESS_PORT));
        }
        else
        {
	        // IPs come back sorted by numeric node id. For example, {"2":a,"0":b,"1":c} gives
	        // [b,c,a], so the random choice below works on a stable order. An empty map reaches
	        // here and yields null.
	        List<String> ipList = getIpInOrder(nodeAndIpList);
	        if(null == ipList || ipList.isEmpty()) {
				log.error("get IP list is failed");
	        	return null;
	        }
	        
	        // With two or more nodes, exactly two addresses are returned, starting at a random
	        // index among the first three, for example 2 then 0. With two nodes, both are
	        // returned in random order.
	        Random rand = new Random();
	        // Only the three lowest node ids can be chosen. With five nodes, for example, only
	        // indexes 0 to 2 are used.
	        int addrCount = Math.min(3, ipList.size());
	        //3个地址中随机选取起始位置
	        int iTmp = rand.nextInt(addrCount);
	        addrList.add(new AppAddress(ipList.get(iTmp), ACCESS_PORT));
        	//取下一个值
	        iTmp = (iTmp + 1) % addrCount;
	        // The modulo wraps inside that window, so a start of 2 with addrCount 3 picks index 0
	        // next.
	        addrList.add(new AppAddress(ipList.get(iTmp), ACCESS_PORT));
        }
        
        log.error("mongodb application is: " + MONGODB_APP_NAME +", and address list is: " + addrList);

        return addrList;
    }
    
    public static DBMessage getDBMessage() {
        String appDefinePath = System.getenv(APP_ROOT) + File.separator + "pub" + File.separator + "app_define.json";        

    	log.error("Path of this app_define.json is " + appDefinePath);
        File confFile = new File(appDefinePath);
        
        // Only an existing regular file is parsed. A missing file or a directory falls through to
        // the final null return.
        if(confFile.exists() && confFile.isFile())
        {
        	String cfg = JsonUtils.readJsonFile2Str(confFile.getAbsolutePath());
        	Map<?, ?> dbConfigMap = JsonUtils.changeJsonStr2Map(cfg);
        	
        	if(null == dbConfigMap)
        	{
        		log.error("dbConfigMap is null.");
        		return null;
        	}
        	// dbconfig must itself be a JSON object that holds the dbname, user and password keys.
        	Map<?, ?> dbConfig = (Map<?, ?>)dbConfigMap.get(MONGODB_DATABASE_CONFIG);
        	
        	if(null == dbConfig)
        	{
        		log.error("dbConfig is null.");
        		return null;
        	}
            
            String dbName = (String)dbConfig.get(MONGODB_DATABASE_NAME);
            String dbUser = (String)dbConfig.get(MONGODB_DATABASE_USER);
            String dbPwd = (String)dbConfig.get(MONGODB_DATABASE_PWD);

            log.error("dbName is : " + dbName + ", dbUser is : " + dbUser + ", dbPwd is : " + "****");
            
            try {
            	// Only CipherException is caught. In that case dbPwd keeps the stored text, and
            	// that text still goes into the DBMessage.
            	dbPwd = new String(CipherManager.getInstance().
            			decrypt(dbPwd.toCharArray(), rootKeyFile, workKeyFile));
            } catch (CipherException e) {
            	log.error(" ", e);
            }
            DBMessage dbMessage = new DBMessage(dbName, dbUser, dbPwd);
        
        	return dbMessage;
		} 
        log.error("File[{}] is not exist, or not a file");
		return null;
    }
	/*get ip list order by nodeid, ordered: the least nodeid's position is at 0, 
	and then nodeid's position increase */
	private static List<String> getIpInOrder(HashMap<String, String> ipAndNodeIdMap) {
		// Null or empty input gives null, which getDBAddress treats as failure.
		if((null == ipAndNodeIdMap) || ipAndNodeIdMap.isEmpty()) {
			log.error("invalide param");
			return null;
		}
		//set nodeId list
		List<Integer> nodeIdList = new ArrayList<Integer>();
		Iterator<Map.Entry<String, String>> it= ipAndNodeIdMap.entrySet().iterator();
		Map.Entry<String, String> entry = null;
		while(it.hasNext()) {
			entry = it.next();
			// Every key must parse as an integer. Otherwise Integer.valueOf throws
			// NumberFormatException, which neither this method nor getDBAddress catches.
			nodeIdList.add(Integer.valueOf(entry.getKey()));
			log.error("------nodeId:{}---ip:{}", entry.getKey(), ipAndNodeIdMap.get(entry.getKey()));
		}
		//sort
		int nodeIdSize = nodeIdList.size();
		// Sorts ascending by comparing each position with every later one and swapping when the
		// earlier value is larger.
		for (int iTmp=0; iTmp<nodeIdSize; iTmp++) {
			for (int jTmp=iTmp+1; jTmp<nodeIdSize; jTmp++) {
				// The comparison unboxes the Integers and compares them as numbers, so 10 sorts
				// after 9, unlike string order.
				if (nodeIdList.get(iTmp) > nodeIdList.get(jTmp)) {
					int tmpValue = nodeIdList.get(iTmp);
					nodeIdList.set(iTmp, nodeIdList.get(jTmp));
					nodeIdList.set(jTmp, tmpValue);
				}
			}
		}
		//write the correspond ip
		List<String> ipList = new LinkedList<String>();
		for(int iTmp=0; iTmp<nodeIdSize; iTmp++) {
			log.error("ordered------nodeId:{}---ip:{}", nodeIdList.get(iTmp),
					ipAndNodeIdMap.get(String.valueOf(nodeIdList.get(iTmp))));
			// Each IP is looked up by String.valueOf of the parsed id. A key such as "01" is
			// therefore looked up as "1", is not found, and adds null.
			ipList.add(ipAndNodeIdMap.get(String.valueOf(nodeIdList.get(iTmp))));
		}
				
		return ipList;
	}
}
