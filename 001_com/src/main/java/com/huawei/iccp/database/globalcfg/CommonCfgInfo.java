/*
 * Reads five shared configuration tables through their DAOs and returns them either as entity
 * lists or, through getData, as a JSON array picked by a fixed table key. getData matches the key
 * to one list getter, converts that list with JSONArray.fromObject and passes it to
 * Transformer.setAllKeysToUpperCase. Every failure path logs and returns null instead of throwing.
 */
package com.huawei.iccp.database.globalcfg;

import com.huawei.iccp.database.cm.dao.BypassApiGatewayInfoDao;
import com.huawei.iccp.database.cm.dao.DnsServerDao;
import com.huawei.iccp.database.cm.dao.GatewayDao;
import com.huawei.iccp.database.cm.dao.InterfaceIpDao;
import com.huawei.iccp.database.cm.dao.ServiceConfigForbidDao;
import com.huawei.iccp.database.cm.entity.BypassApiGatewayInfo;
import com.huawei.iccp.database.cm.entity.DnsServer;
import com.huawei.iccp.database.cm.entity.Gateway;
import com.huawei.iccp.database.cm.entity.InterfaceIp;
import com.huawei.iccp.database.cm.entity.ServiceConfigForbid;
import com.huawei.iccp.util.json.Transformer;

import java.util.List;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("cmdbEM")
public class CommonCfgInfo {
    private static final Logger logger = Logger.getLogger(CommonCfgInfo.class);
    
    @Autowired
    private DnsServerDao dnsServerDao;
    
    @Autowired
    private GatewayDao gatewayDao;
    
    @Autowired
    private InterfaceIpDao interfaceIpDao;
    
    @Autowired
    private ServiceConfigForbidDao serviceConfigForbidDao;
    
    @Autowired
    private BypassApiGatewayInfoDao bypassApiGatewayInfoDao;

    /**
     * Each getter returns all rows its DAO's findAll yields, with no filtering or sorting.
     */
    public List<DnsServer> getDnsServer() {
        return dnsServerDao.findAll();
    }

    public List<Gateway> getGateway() {
        return gatewayDao.findAll();
    }

    public List<InterfaceIp> getInterfaceIp() {
        return interfaceIpDao.findAll();
    }

    public List<ServiceConfigForbid> getServiceConfigForbidSwitch() {
        return serviceConfigForbidDao.findAll();
    }

    public List<BypassApiGatewayInfo> getBypassApiGatewayInfo() {
        return bypassApiGatewayInfoDao.findAll();
    }
    
    /**
     * Returns null, not an empty array, for a null key, an unknown key or any exception, so
     * callers must check for null. A key that matches but finds no rows is not treated as an
     * error.
     */
    public JSONArray getData(String name) {
        JSONArray jsonArray;
        if (null == name) {
            logger.error("name is null.");
            return null;
        }
        
        try {
            // Keys are compared with case-sensitive equals, so "gateway" or "GATEWAY " falls
            // through to the no-match branch.
            if (name.equals("DNSSERVER")) {
                jsonArray = JSONArray.fromObject(getDnsServer());
            } else if (name.equals("GATEWAY")) {
                jsonArray = JSONArray.fromObject(getGateway());
            } else if (name.equals("TBL_INTERFACE_IP")) {
                jsonArray = JSONArray.fromObject(getInterfaceIp());
            } else if (name.equals("SERVICECONFIGFORBID")) {
                jsonArray = JSONArray.fromObject(getServiceConfigForbidSwitch());
            } else if (name.equals("PASSBYAPISERVER")) {
                jsonArray = JSONArray.fromObject(getBypassApiGatewayInfo());
            } else {
                logger.error("No name match : " + name);
                return null;
            }
            
            // Only reached after a key matched, so jsonArray has been assigned by one of the
            // branches above.
            return Transformer.setAllKeysToUpperCase(jsonArray);
        } catch (Exception e) {
            // One handler covers failures from the DAO query, the JSON conversion and the
            // transform alike. It logs the full stack trace under an empty message.
            logger.error("", e);
            return null;
        }
    }
}
