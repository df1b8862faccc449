/*
 * Keeps a cached on/off flag telling whether service configuration is forbidden. At startup it
 * reads the first row of the SERVICECONFIGFORBID table from the shared configuration service's
 * cache. It then registers a listener so each change the service's poll delivers re-evaluates the
 * flag from that table's first row; getForbidState only reads the stored flag.
 */
package com.huawei.iom.component.base.service_config_forbid;

import com.huawei.iom.component.base.syscfg.OSSConfigurationListener;
import com.huawei.iom.component.base.syscfg.OSSConfigurationService;

import javax.annotation.PostConstruct;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceConfigForbidConfiguration {
    private static final Logger log = LoggerFactory.getLogger(ServiceConfigForbidConfiguration.class);

    @Autowired
    OSSConfigurationService oSSConfiguration ;

    private static final String CONFIG_KEY_SERVIECONFIGFORBID = "SERVICECONFIGFORBID";
    private static final String CONFIG_KEY_FIELD_FORBIDSTATE = "FORBIDSTATE";

    /** state of serviceConfigForbid*/
    private boolean bServiceConfigForbidState  = false;

    /**
     * A null row leaves the flag as it was; otherwise only the exact, case-sensitive string ON
     * sets it, so OFF, on or any other value clears it.
     */
    private void updateForbidState(JSONObject objConfig){
        if( null != objConfig){
            if("ON".equals(objConfig.getString(CONFIG_KEY_FIELD_FORBIDSTATE))){
                bServiceConfigForbidState = true;
            }else{
                bServiceConfigForbidState = false;
            }
        }
        log.debug("The serviceConfigForbid state {}.",bServiceConfigForbidState);
    }

    // 第一次初始化禁止配置
    private void initServiceConfigForbidState(){
        // This reads the service's cache rather than the store, so before a poll has filled this
        // key the array is null or empty and the flag stays false until the listener fires.
        JSONArray array = oSSConfiguration.getKeyValue(CONFIG_KEY_SERVIECONFIGFORBID);
        if (null == array || array.isEmpty()) {
            log.info("serviceConfigForbid table is empty, read config failed.");
            return;
        }
        JSONObject serviceConfigForbidConfig = array.getJSONObject(0);
        if(null == serviceConfigForbidConfig){
            log.info("get serviceConfigForbid data error!");
            return;
        }
        updateForbidState(serviceConfigForbidConfig);
    }

    private void refreshSeviceConfigForbidState(JSONArray jsonArray) {
        // Null, empty, or a null first row leave the flag unchanged, so deleting the configuration
        // does not clear a forbid that is already on.
        if(jsonArray == null || jsonArray.isEmpty() || null == jsonArray.get(0)){
            return;
        }
        updateForbidState((JSONObject)jsonArray.get(0));
    }

    @PostConstruct
    public void init() {
        initServiceConfigForbidState();

        oSSConfiguration.addListener(CONFIG_KEY_SERVIECONFIGFORBID, new OSSConfigurationListener (){
            @Override
            public void onConfigureChanged(String key, JSONArray jsonArray) {
                refreshSeviceConfigForbidState(jsonArray);
            }
        });
    }

    public boolean getForbidState(){
        return bServiceConfigForbidState;
    }
}
