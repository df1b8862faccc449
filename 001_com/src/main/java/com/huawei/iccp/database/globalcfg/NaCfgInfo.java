/*
 * Loads the records of many entity types through one injected DAO each and hands them back either
 * as typed lists or, through getData, as a JSON array picked by a fixed string key. Each typed
 * getter returns its DAO's findAll result as is. getData maps the key to one of those getters,
 * converts the list with json-lib's JSONArray.fromObject and passes the result through
 * Transformer.setAllKeysToUpperCase. The class keeps no state beyond its injected DAOs and logger.
 * The class-level @Transactional names the "cmdbEM" transaction manager, so each public call runs
 * in a transaction under it.
 */
package com.huawei.iccp.database.globalcfg;

import com.huawei.iccp.database.cm.dao.ActivationCodeDao;
import com.huawei.iccp.database.cm.dao.ApnsDao;
import com.huawei.iccp.database.cm.dao.AppDownloadUrlDao;
import com.huawei.iccp.database.cm.dao.CallForHelpInfoDao;
import com.huawei.iccp.database.cm.dao.DomainNameCheckDao;
import com.huawei.iccp.database.cm.dao.GcmDao;
import com.huawei.iccp.database.cm.dao.IotServerDao;
import com.huawei.iccp.database.cm.dao.IpcServerDao;
import com.huawei.iccp.database.cm.dao.MailTemplateDao;
import com.huawei.iccp.database.cm.dao.NaGlobalCfgDao;
import com.huawei.iccp.database.cm.dao.RegisterSwitchDao;
import com.huawei.iccp.database.cm.dao.SpgServerDao;
import com.huawei.iccp.database.cm.dao.TropoDao;
import com.huawei.iccp.database.cm.dao.TurnCounterDao;
import com.huawei.iccp.database.cm.dao.TurnInfoDao;
import com.huawei.iccp.database.cm.dao.UdsMngInfoDao;
import com.huawei.iccp.database.cm.dao.UdsSrvDmInfoDao;
import com.huawei.iccp.database.cm.dao.UdsSrvInfoDao;
import com.huawei.iccp.database.cm.dao.UdsStorageDao;
import com.huawei.iccp.database.cm.dao.UpServerDao;
import com.huawei.iccp.database.cm.dao.VideoQosDao;
import com.huawei.iccp.database.cm.dao.VideoRecordDao;
import com.huawei.iccp.database.cm.entity.ActivationCode;
import com.huawei.iccp.database.cm.entity.Apns;
import com.huawei.iccp.database.cm.entity.AppDownloadUrl;
import com.huawei.iccp.database.cm.entity.CallForHelpInfo;
import com.huawei.iccp.database.cm.entity.DomainNameCheck;
import com.huawei.iccp.database.cm.entity.Gcm;
import com.huawei.iccp.database.cm.entity.IotServer;
import com.huawei.iccp.database.cm.entity.IpcServer;
import com.huawei.iccp.database.cm.entity.MailTemplate;
import com.huawei.iccp.database.cm.entity.NaGlobalCfg;
import com.huawei.iccp.database.cm.entity.RegisterSwitch;
import com.huawei.iccp.database.cm.entity.SpgServer;
import com.huawei.iccp.database.cm.entity.Tropo;
import com.huawei.iccp.database.cm.entity.TurnCounter;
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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring bean so callers get it injected. With Spring's default proxy mode,
 * getData's calls to the getters on this same instance do not pass through the proxy, so they run
 * inside getData's transaction rather than starting their own.
 */
@Service
@Transactional("cmdbEM")
public class NaCfgInfo
{
    /**
     * Used only by getData, to log its failure paths.
     */
    private static final Logger logger = Logger.getLogger(NaCfgInfo.class);

    /**
     * Every DAO below is field-injected by Spring and read by exactly one getter. An instance
     * built with new instead of by Spring would have null DAOs, and every getter would throw
     * NullPointerException.
     */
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
    private MailTemplateDao mailTemplateDao;

    @Autowired
    private ActivationCodeDao aciActivationCodeDao;

    @Autowired
    private AppDownloadUrlDao appDownloadUrlDao;

    @Autowired
    private RegisterSwitchDao registerSwitchDao;

    @Autowired
    private DomainNameCheckDao domainNameCheckDao;

    @Autowired
    private TurnCounterDao turnCounterDao;

    /**
     * This getter and the ones after it add no filtering, ordering or caching, so every call goes
     * back to the DAO.
     */
    public List<IotServer> getIotServer()
    {
        return iotServerDao.findAll();
    }

    public List<IpcServer> getIpcServer()
    {
        return ipcServerDao.findAll();
    }

    public List<SpgServer> getSpgServer()
    {
        return spgServerDao.findAll();
    }

    public List<Tropo> getTropo()
    {
        return tropoDao.findAll();
    }

    public List<Apns> getApns()
    {
        return apnsDao.findAll();
    }

    public List<Gcm> getGcm()
    {
        return gcmDao.findAll();
    }

    public List<UdsMngInfo> getUdsMngInfo()
    {
        return udsMngInfoDao.findAll();
    }

    public List<UdsSrvDmInfo> getUdsSrvDmInfo()
    {
        return udsSrvDmInfoDao.findAll();
    }

    public List<UdsSrvInfo> getUdsSrvInfo()
    {
        return udsSrvInfoDao.findAll();
    }

    public List<UdsStorage> getUdsStorage()
    {
        return udsStorageDao.findAll();
    }

    public List<TurnInfo> getTurnInfo()
    {
        return turnInfoDao.findAll();
    }

    public List<VideoQos> getVideoQos()
    {
        return videoQosDao.findAll();
    }

    public List<VideoRecord> getVideoRecord()
    {
        return videoRecordDao.findAll();
    }

    public List<NaGlobalCfg> getNaGlobalCfg()
    {
        return naGlobalCfgDao.findAll();
    }

    public List<UpServer> getUpServer()
    {
        return upServerDao.findAll();
    }

    public List<CallForHelpInfo> getCallForHelpInfo()
    {
        return callForHelpInfoDao.findAll();
    }
    
    
    

    /**
     * getMailTemplates and the five getters after it have no key in getData, so they are reachable
     * only by a direct call.
     */
    public List<MailTemplate> getMailTemplates()
	{
		return mailTemplateDao.findAll();
	}
    
    public List<ActivationCode> getActivationCodes(){
    	
    	return aciActivationCodeDao.findAll() ;
    }
    
    
    public List<AppDownloadUrl> getAppDownloadUrls(){
    	return appDownloadUrlDao.findAll() ;
    }

    public List<RegisterSwitch> getRegisterSwitchs(){
    	return registerSwitchDao.findAll();
    }

    public List<DomainNameCheck> getDomainNameChecks() {
        return domainNameCheckDao.findAll();
    }

    public List<TurnCounter> getTurnCounters(){
        return turnCounterDao.findAll();
    }

    /**
     * Returns the rows behind a fixed key as a converted JSON array. It returns null in three
     * cases: name is null, name matches no key, or loading or conversion throws. Callers can tell
     * these apart only from the error log. Matching uses String.equals, so it is exact and
     * case-sensitive: getData("TROPO") runs getTropo() and converts its list, while
     * getData("tropo") logs "No name match : tropo" and returns null.
     */
    public JSONArray getData(String name)
    {
        // Checked before the chain because name.equals would otherwise throw NullPointerException.
        // The catch below would turn that into null anyway, but this check gives a specific log
        // line.
        if (null == name)
        {
            logger.error("name is null.");
            return null;
        }
        // Any exception from a DAO, from JSONArray.fromObject or from Transformer is caught here.
        // Only its toString is logged, with no stack trace, and it becomes null.
        try
        {
            // Stays null only until a branch runs. Every branch either assigns it or returns, so
            // the Transformer call never sees this initial null.
            JSONArray jsonArray = null;
            // Keys are uppercase entity names without separators. The last two carry a TBL_
            // prefix, so "UPSERVER" alone falls through to the no-match branch.
            if (name.equals("IOTSERVER"))
            {
                // json-lib turns each entity in the list into a JSON object through its bean
                // getters. An empty list yields an empty array, not null.
                jsonArray = JSONArray.fromObject(getIotServer());
            }
            else if (name.equals("IPCSERVER"))
            {
                jsonArray = JSONArray.fromObject(getIpcServer());
            }
            else if (name.equals("SPGSERVER"))
            {
                jsonArray = JSONArray.fromObject(getSpgServer());
            }
            else if (name.equals("TROPO"))
            {
                jsonArray = JSONArray.fromObject(getTropo());
            }
            else if (name.equals("APNS"))
            {
                jsonArray = JSONArray.fromObject(getApns());
            }
            else if (name.equals("GCM"))
            {
                jsonArray = JSONArray.fromObject(getGcm());
            }
            else if (name.equals("UDSMNGINFO"))
            {
                jsonArray = JSONArray.fromObject(getUdsMngInfo());
            }
            else if (name.equals("UDSSRVDMINFO"))
            {
                jsonArray = JSONArray.fromObject(getUdsSrvDmInfo());
            }
            else if (name.equals("UDSSRVINFO"))
            {
                jsonArray = JSONArray.fromObject(getUdsSrvInfo());
            }
            else if (name.equals("UDSSTORAGE"))
            {
                jsonArray = JSONArray.fromObject(getUdsStorage());
            }
            else if (name.equals("TURNINFO"))
            {
                jsonArray = JSONArray.fromObject(getTurnInfo());
            }
            else if (name.equals("VIDEOQOS"))
            {
                jsonArray = JSONArray.fromObject(getVideoQos());
            }
            else if (name.equals("VIDEORECORD"))
            {
                jsonArray = JSONArray.fromObject(getVideoRecord());
            }
            else if (name.equals("NAGLOBALCFG"))
            {
                jsonArray = JSONArray.fromObject(getNaGlobalCfg());
            }
            else if (name.equals("TBL_UPSERVER"))
            {
                jsonArray = JSONArray.fromObject(getUpServer());
            }
            else if (name.equals("TBL_CALLFORHELPINFO"))
            {
                jsonArray = JSONArray.fromObject(getCallForHelpInfo());
            }
            else
            {
                logger.error("No name match : " + name);
                return null;
            }
            // Every matched branch converges here, so each table's array goes through the same
            // Transformer call. Supporting a new key means adding one more branch above.
            return Transformer.setAllKeysToUpperCase(jsonArray);

        }
        catch (Exception e)
        {
            logger.error(e.toString());
            return null;
        }
    }

}
