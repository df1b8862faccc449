/*
 * Acts as the lookup point for thirty-two configuration tables. Each table has a DAO field and a
 * getter that returns all its rows. getData maps a fixed key string to exactly one getter,
 * converts the rows with JSONArray.fromObject and passes them through
 * Transformer.setAllKeysToUpperCase. The class holds no state beyond the injected DAOs. The keys
 * DNSSERVER, GATEWAY, TBL_INTERFACE_IP, SERVICECONFIGFORBID and PASSBYAPISERVER read the same DAO
 * types as CommonCfgInfo. A null key, an unknown key or any exception all produce null.
 */
package com.huawei.iccp.database.globalcfg;

import com.huawei.iccp.database.cm.dao.ApiServerInnerInfoDao;
import com.huawei.iccp.database.cm.dao.ApiServerMgrInfoDao;
import com.huawei.iccp.database.cm.dao.ApiServerOuterInfoDao;
import com.huawei.iccp.database.cm.dao.ApnsDao;
import com.huawei.iccp.database.cm.dao.BypassApiGatewayInfoDao;
import com.huawei.iccp.database.cm.dao.CallForHelpInfoDao;
import com.huawei.iccp.database.cm.dao.DeviceDomainDao;
import com.huawei.iccp.database.cm.dao.DnsServerDao;
import com.huawei.iccp.database.cm.dao.FireWallDao;
import com.huawei.iccp.database.cm.dao.GatewayDao;
import com.huawei.iccp.database.cm.dao.GcmDao;
import com.huawei.iccp.database.cm.dao.InterfaceIpDao;
import com.huawei.iccp.database.cm.dao.IotServerDao;
import com.huawei.iccp.database.cm.dao.IpcServerDao;
import com.huawei.iccp.database.cm.dao.LBInstanceDao;
import com.huawei.iccp.database.cm.dao.LogLevelDao;
import com.huawei.iccp.database.cm.dao.LoginTimeOutDao;
import com.huawei.iccp.database.cm.dao.MailServerDao;
import com.huawei.iccp.database.cm.dao.NaGlobalCfgDao;
import com.huawei.iccp.database.cm.dao.NetOpenDao;
import com.huawei.iccp.database.cm.dao.ServiceConfigForbidDao;
import com.huawei.iccp.database.cm.dao.SmscDao;
import com.huawei.iccp.database.cm.dao.SpgServerDao;
import com.huawei.iccp.database.cm.dao.TropoDao;
import com.huawei.iccp.database.cm.dao.TurnInfoDao;
import com.huawei.iccp.database.cm.dao.UdsMngInfoDao;
import com.huawei.iccp.database.cm.dao.UdsSrvDmInfoDao;
import com.huawei.iccp.database.cm.dao.UdsSrvInfoDao;
import com.huawei.iccp.database.cm.dao.UdsStorageDao;
import com.huawei.iccp.database.cm.dao.UpServerDao;
import com.huawei.iccp.database.cm.dao.VideoQosDao;
import com.huawei.iccp.database.cm.dao.VideoRecordDao;
import com.huawei.iccp.database.cm.entity.ApiServerInnerInfo;
import com.huawei.iccp.database.cm.entity.ApiServerMgrInfo;
import com.huawei.iccp.database.cm.entity.ApiServerOuterInfo;
import com.huawei.iccp.database.cm.entity.Apns;
import com.huawei.iccp.database.cm.entity.BypassApiGatewayInfo;
import com.huawei.iccp.database.cm.entity.CallForHelpInfo;
import com.huawei.iccp.database.cm.entity.DeviceDomain;
import com.huawei.iccp.database.cm.entity.DnsServer;
import com.huawei.iccp.database.cm.entity.FireWall;
import com.huawei.iccp.database.cm.entity.Gateway;
import com.huawei.iccp.database.cm.entity.Gcm;
import com.huawei.iccp.database.cm.entity.InterfaceIp;
import com.huawei.iccp.database.cm.entity.IotServer;
import com.huawei.iccp.database.cm.entity.IpcServer;
import com.huawei.iccp.database.cm.entity.LBInstance;
import com.huawei.iccp.database.cm.entity.LogLevel;
import com.huawei.iccp.database.cm.entity.LoginTimeOut;
import com.huawei.iccp.database.cm.entity.MailServer;
import com.huawei.iccp.database.cm.entity.NaGlobalCfg;
import com.huawei.iccp.database.cm.entity.NetOpen;
import com.huawei.iccp.database.cm.entity.ServiceConfigForbid;
import com.huawei.iccp.database.cm.entity.Smsc;
import com.huawei.iccp.database.cm.entity.SpgServer;
import com.huawei.iccp.database.cm.entity.Tropo;
import com.huawei.iccp.database.cm.entity.TurnInfo;
import com.huawei.iccp.database.cm.entity.UdsMngInfo;
import com.huawei.iccp.database.cm.entity.UdsSrvDmInfo;
import com.huawei.iccp.database.cm.entity.UdsSrvInfo;
import com.huawei.iccp.database.cm.entity.UdsStorage;
import com.huawei.iccp.database.cm.entity.UpServer;
import com.huawei.iccp.database.cm.entity.VideoQos;
import com.huawei.iccp.database.cm.entity.VideoRecord;
import com.huawei.iccp.util.json.Transformer;

import java.util.List;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs under the transaction manager qualified as cmdbEM. getData invokes the
 * getters on this rather than through the Spring proxy, so all reads for one request happen inside
 * the single transaction getData opened.
 */
@Service
@Transactional("cmdbEM")
public class IoTCfgInfo {
    private static final Logger logger = Logger.getLogger(IoTCfgInfo.class);
    
    /**
     * The DAOs are injected through field autowiring, so they are filled only when Spring builds
     * this bean. On an instance created with new, every getter would throw a NullPointerException,
     * and getData would turn that into a logged null.
     */
    @Autowired
    private MailServerDao mailServerDao;
    
    @Autowired
    private DeviceDomainDao deviceDomainDao;
    
    @Autowired
    private SmscDao smscDao;
    
    @Autowired
    private LogLevelDao logLevelDao;
    
    @Autowired
    private LoginTimeOutDao loginTimeOutDao;
    
    @Autowired
    private ApiServerInnerInfoDao apiServerInnerInfoDao;
    
    @Autowired
    private ApiServerMgrInfoDao apiServerMgrInfoDao;
    
    @Autowired
    private ApiServerOuterInfoDao apiServerOuterInfoDao;
    
    @Autowired
    private FireWallDao fireWallDao;
    
    @Autowired
    private NetOpenDao netOpenDao;
    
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
    
    @Autowired
    private IotServerDao iotServerDao;
    
    @Autowired
    private IpcServerDao ipcServerDao;
    
    @Autowired
    private SpgServerDao spgServerDao;
    
    @Autowired
    private TropoDao tropoDao;
    
    @Autowired
    private ApnsDao apnsDao;
    
    @Autowired
    private GcmDao gcmDao;
    
    @Autowired
    private UdsMngInfoDao udsMngInfoDao;
    
    @Autowired
    private UdsSrvDmInfoDao udsSrvDmInfoDao;
    
    @Autowired
    private UdsSrvInfoDao udsSrvInfoDao;
    
    @Autowired
    private UdsStorageDao udsStorageDao;
    
    @Autowired
    private TurnInfoDao turnInfoDao;
    
    @Autowired
    private VideoQosDao videoQosDao;
    
    @Autowired
    private VideoRecordDao videoRecordDao;
    
    @Autowired
    private NaGlobalCfgDao naGlobalCfgDao;
    
    @Autowired
    private UpServerDao upServerDao;

    @Autowired
    private CallForHelpInfoDao callForHelpInfoDao;
    
    @Autowired
    private LBInstanceDao lbInstanceDao;
    

    /**
     * Unlike getFireWall, these getters apply no sort, so row order is whatever the DAO's findAll
     * returns.
     */
    public List<MailServer> getMailServer() {
        return mailServerDao.findAll();
    }

    public List<DeviceDomain> getDeviceDomain() {
        return deviceDomainDao.findAll();
    }

    public List<Smsc> getSmscServer() {
        return smscDao.findAll();
    }

    public List<LogLevel> getLogLevel() {
        return logLevelDao.findAll();
    }

    public List<LoginTimeOut> getLoginTimeOut() {
        return loginTimeOutDao.findAll();
    }

    /**
     * The three API server getters feed the keys APISERVERINNER, APIGWMGR and APISERVERGW.
     * APIGWMGR goes to the Mgr info and APISERVERGW to the Outer info, so go by the key table in
     * getData, not by these method names.
     */
    public List<ApiServerInnerInfo> getApiServerInnerInfo() {
        return apiServerInnerInfoDao.findAll();
    }

    public List<ApiServerMgrInfo> getApiServerMgrInfo() {
        return apiServerMgrInfoDao.findAll();
    }

    public List<ApiServerOuterInfo> getApiServerOuterInfo() {
        return apiServerOuterInfoDao.findAll();
    }

    /**
     * This is the only getter with an explicit order: Spring Data's Sort orders ascending on the
     * entity property id. Example: rows with ids 7, 2 and 5 come back as 2, 5, 7 in the
     * IOMFIREWALL array.
     */
    public List<FireWall> getFireWall() {
        return fireWallDao.findAll(new Sort(Sort.Direction.ASC, "id"));
    }

    public List<NetOpen> getNetOpen() {
        return netOpenDao.findAll();
    }

    /**
     * These five getters mirror the ones in CommonCfgInfo and read the same DAO types, so both
     * services return matching data for these tables.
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
    
    public List<IotServer> getIotServer() {
        return iotServerDao.findAll();
    }

    public List<IpcServer> getIpcServer() {
        return ipcServerDao.findAll();
    }
    
    public List<SpgServer> getSpgServer() {
        return spgServerDao.findAll();
    }
    
    public List<Tropo> getTropo() {
        return tropoDao.findAll();
    }
    
    public List<Apns> getApns() {
        return apnsDao.findAll();
    }
    
    public List<Gcm> getGcm() {
        return gcmDao.findAll();
    }
    
    /**
     * The four Uds getters each back their own key in getData: UDSMNGINFO, UDSSRVDMINFO,
     * UDSSRVINFO and UDSSTORAGE.
     */
    public List<UdsMngInfo> getUdsMngInfo() {
        return udsMngInfoDao.findAll();
    }
    
    public List<UdsSrvDmInfo> getUdsSrvDmInfo() {
        return udsSrvDmInfoDao.findAll();
    }
    
    public List<UdsSrvInfo> getUdsSrvInfo() {
        return udsSrvInfoDao.findAll();
    }
    
    public List<UdsStorage> getUdsStorage() {
        return udsStorageDao.findAll();
    }
    
    public List<TurnInfo> getTurnInfo() {
        return turnInfoDao.findAll();
    }
    
    public List<VideoQos> getVideoQos() {
        return videoQosDao.findAll();
    }
    
    public List<VideoRecord> getVideoRecord() {
        return videoRecordDao.findAll();
    }
    
    public List<NaGlobalCfg> getNaGlobalCfg() {
    	return naGlobalCfgDao.findAll();
    }
    
    public List<UpServer> getUpServer() {
        return upServerDao.findAll();
    }
    
    public List<CallForHelpInfo> getCallForHelpInfo() {
        return callForHelpInfoDao.findAll();
    }
    
    /**
     * Returns every LBInstance row regardless of function type. LoadbalanceInfo queries the same
     * DAO type filtered by funcType.
     */
    public List<LBInstance> getLBInstance() {
    	return lbInstanceDao.findAll();
    }

    /**
     * Dispatch is a chain of exact, case-sensitive equals checks tried from top to bottom, with
     * one branch per getter. A caller passing "mailserver" gets null and a "No name match" log
     * line, not the MAILSERVER rows.
     */
    public JSONArray getData(String name) {
        JSONArray jsonArray = null;
        // The null check must come before the chain because name.equals would otherwise throw.
        // That exception would also end in null, but only as a bare log line from the catch block.
        if (null == name) {
            logger.error("name is null.");
            return null;
        }
        
        try {
            // Example: getData("SMSC") fails the MAILSERVER and DEVICEDOMAIN tests, calls
            // getSmscServer, wraps the returned list with JSONArray.fromObject and returns the
            // transformed array.
            if (name.equals("MAILSERVER")) {
                jsonArray = JSONArray.fromObject(getMailServer());
            } else if (name.equals("DEVICEDOMAIN")) {
                jsonArray = JSONArray.fromObject(getDeviceDomain());
            } else if (name.equals("SMSC")) {
                jsonArray = JSONArray.fromObject(getSmscServer());
            } else if (name.equals("LOGLEVEL")) {
                jsonArray = JSONArray.fromObject(getLogLevel());
            } else if (name.equals("LOGINTIMEOUT")) {
                jsonArray = JSONArray.fromObject(getLoginTimeOut());
            } else if (name.equals("APISERVERINNER")) {
                jsonArray = JSONArray.fromObject(getApiServerInnerInfo());
            } else if (name.equals("APIGWMGR")) {
                jsonArray = JSONArray.fromObject(getApiServerMgrInfo());
            } else if (name.equals("APISERVERGW")) {
                jsonArray = JSONArray.fromObject(getApiServerOuterInfo());
            } else if (name.equals("IOMFIREWALL")) {
                // IOMFIREWALL is the only key whose rows arrive in a fixed order, ascending by id.
                jsonArray = JSONArray.fromObject(getFireWall());
            } else if (name.equals("TBL_NETOPEN")) {
                // Some keys carry a TBL_ prefix and others do not, so callers must pass each key
                // exactly as written here.
                jsonArray = JSONArray.fromObject(getNetOpen());
            } else if (name.equals("DNSSERVER")) {
                jsonArray = JSONArray.fromObject(getDnsServer());
            } else if (name.equals("GATEWAY")) {
                jsonArray = JSONArray.fromObject(getGateway());
            } else if (name.equals("TBL_INTERFACE_IP")) {
                jsonArray = JSONArray.fromObject(getInterfaceIp());
            } else if (name.equals("SERVICECONFIGFORBID")) {
                jsonArray = JSONArray.fromObject(getServiceConfigForbidSwitch());
            } else if (name.equals("PASSBYAPISERVER")) {
                // PASSBYAPISERVER reads the BypassApiGatewayInfo rows, although the key does not
                // echo the entity name.
                jsonArray = JSONArray.fromObject(getBypassApiGatewayInfo());
            } else if (name.equals("IOTSERVER")) {
                jsonArray = JSONArray.fromObject(getIotServer());
            } else if (name.equals("IPCSERVER")) {
                jsonArray = JSONArray.fromObject(getIpcServer());
            } else if (name.equals("SPGSERVER")) {
                jsonArray = JSONArray.fromObject(getSpgServer());
            } else if (name.equals("TROPO")) {
                jsonArray = JSONArray.fromObject(getTropo());
            } else if (name.equals("APNS")) {
                jsonArray = JSONArray.fromObject(getApns());
            } else if (name.equals("GCM")) {
                jsonArray = JSONArray.fromObject(getGcm());
            } else if (name.equals("UDSMNGINFO")) {
                jsonArray = JSONArray.fromObject(getUdsMngInfo());
            } else if (name.equals("UDSSRVDMINFO")) {
                jsonArray = JSONArray.fromObject(getUdsSrvDmInfo());
            } else if (name.equals("UDSSRVINFO")) {
                jsonArray = JSONArray.fromObject(getUdsSrvInfo());
            } else if (name.equals("UDSSTORAGE")) {
                jsonArray = JSONArray.fromObject(getUdsStorage());
            } else if (name.equals("TURNINFO")) {
                jsonArray = JSONArray.fromObject(getTurnInfo());
            } else if (name.equals("VIDEOQOS")) {
                jsonArray = JSONArray.fromObject(getVideoQos());
            } else if (name.equals("VIDEORECORD")) {
                jsonArray = JSONArray.fromObject(getVideoRecord());
            } else if (name.equals("NAGLOBALCFG")) {
                jsonArray = JSONArray.fromObject(getNaGlobalCfg());
            } else if (name.equals("TBL_UPSERVER")) {
                jsonArray = JSONArray.fromObject(getUpServer());
            } else if (name.equals("TBL_CALLFORHELPINFO")) {
                jsonArray = JSONArray.fromObject(getCallForHelpInfo()); 
            } else if (name.equals("LBINSTANCE")){
            	jsonArray = JSONArray.fromObject(getLBInstance()); 
            } else {
                logger.error("No name match : " + name);
                return null;
            }

            // Callers receive whatever Transformer.setAllKeysToUpperCase returns, with no further
            // wrapping by getData.
            return Transformer.setAllKeysToUpperCase(jsonArray);
        } catch (Exception e) {
            // Only e.toString() is logged, without the stack trace, so the failing step must be
            // told from the exception type and message. The caller just gets null.
            logger.error(e.toString());
            return null;
        }
    }
}
