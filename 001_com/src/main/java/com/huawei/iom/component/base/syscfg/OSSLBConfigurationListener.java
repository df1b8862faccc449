/*
 * Tracks the float IP address of one load-balancer function type from the LBINSTANCE table. When
 * registered with the configuration service, each changed table is scanned row by row: every row
 * is converted to a HaproxyConnection, and the first row whose FUNCTYPE equals cfgType and that
 * has a float IP sets or updates address, ending the scan. preNotify and aftNotify are protected
 * hooks around that scan, and their results are ignored.
 */
package com.huawei.iom.component.base.syscfg;

import com.huawei.m2m.platform.api.domain.AppAddress;
import com.huawei.m2m.platform.api.domain.HaproxyConnection;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OSSLBConfigurationListener implements OSSConfigurationListener {
    private static final Logger log = LoggerFactory.getLogger(OSSLBConfigurationListener.class);
    private static String LISTEN_TABLE = "LBINSTANCE";

    private static String COLUMN_FUNCTYPE = "FUNCTYPE";
    private static String COLUMN_FLOATIPADDR = "FLOATIPADDR";
    private static String COLUMN_INSTANCENAME = "INSTANCENAME";
    private static String COLUMN_FLOATIPMASK = "FLOATIPMASK";
    private static String COLUMN_FLOATIPGATEWAY = "FLOATIPGATEWAY";
    private static String COLUMN_DOMAINNAME = "DOMAINNAME";

    @Autowired
    private OSSConfigurationService oSSConfigration;

    private AppAddress address;
    private String cfgType;

    public OSSLBConfigurationListener() {

    }

    public String getCfgType() {
        return cfgType;
    }

    public void setCfgType(String cfgType) {
        this.cfgType = cfgType;
    }

    public AppAddress getAddress() {
        return address;
    }

    public void setAddress(AppAddress lBAddress) {
        this.address = lBAddress;
    }

    /**
     * This class carries no component annotation, so injection and this callback only happen when
     * a container manages it; the null check skips registration when nothing was injected.
     */
    @PostConstruct
    public void init() {
        if (null != oSSConfigration) {
            oSSConfigration.addListener(LISTEN_TABLE, this);
        }
    }

    @PreDestroy
    public void destory() {
        if (null != oSSConfigration) {
            oSSConfigration.rmvListener(LISTEN_TABLE, this);
        }
    }

    protected boolean onNotify(HaproxyConnection haproxy) {
        // A null cfgType matches no row, so address is then never set by notifications.
        if ((null == haproxy) || (null == cfgType)) {
            return false;
        }

        if (!cfgType.equals(haproxy.getFuncType())) {
            return false;
        } else {
            String floatIP = haproxy.getFloatIpAddr();
            if (null == floatIP) {
                return false;
            }
            if (null == address) {
                // The first match creates the address with port 0; later changes mutate that same
                // object's IP, so a reference obtained from getAddress sees the new value.
                address = new AppAddress(floatIP, 0);
            } else if (!floatIP.equals(address.getIp())) {
                log.info("The {} haproxy is changed from {} to {}!", new Object[]{cfgType, address.getIp(), floatIP});
                address.setIp(floatIP);
            }

            return true;
        }
    }

    protected boolean preNotify(Object obj) {
        return true;
    }

    protected boolean aftNotify(Object obj) {
        return true;
    }

    public void onConfigureChanged(String key, JSONArray value) {
        if (!(LISTEN_TABLE.equals(key))) {
            return;
        }

        if (null == value) {
            return;
        }

        preNotify(null);

        int size = value.size();
        boolean isFinished = false;
        // Stops at the first accepted row: with cfgType B and rows of type A, B, B, row 0 is
        // rejected, row 1 sets the address and row 2 is not read; an empty table leaves address
        // unchanged.
        for (int i = 0; (i < size) && (!isFinished); ++i) {
            JSONObject jsonObject = value.getJSONObject(i);
            if (jsonObject == null) {
                log.error("jsonObject is null, and table index is: " + i);
            }
            else {
                isFinished = onNotify(convert2Hapoxy(jsonObject));
            }
        }

        aftNotify(null);
    }


    private HaproxyConnection convert2Hapoxy(JSONObject jsonObject) {
        if (null == jsonObject) {
            log.error("jsonObject is null.");
            return null;
        }

        HaproxyConnection haproxy = new HaproxyConnection();
        // Columns missing from a row leave the matching field unset, so a row without FLOATIPADDR
        // is rejected by onNotify and the scan moves on.
        if (jsonObject.containsKey(COLUMN_FUNCTYPE)) {
            haproxy.setFuncType(jsonObject.getString(COLUMN_FUNCTYPE));
        }

        if (jsonObject.containsKey(COLUMN_INSTANCENAME)) {
            haproxy.setInstanceName(jsonObject.getString(COLUMN_INSTANCENAME));
        }

        if (jsonObject.containsKey(COLUMN_FLOATIPADDR)) {
            haproxy.setFloatIpAddr(jsonObject.getString(COLUMN_FLOATIPADDR));
        }

        if (jsonObject.containsKey(COLUMN_FLOATIPMASK)) {
            haproxy.setFloatIpMask(jsonObject.getString(COLUMN_FLOATIPMASK));
        }

        if (jsonObject.containsKey(COLUMN_FLOATIPGATEWAY)) {
            haproxy.setFloatIpGateway(jsonObject.getString(COLUMN_FLOATIPGATEWAY));
        }

        if (jsonObject.containsKey(COLUMN_DOMAINNAME)) {
            haproxy.setDomainName(jsonObject.getString(COLUMN_DOMAINNAME));
        }

        return haproxy;
    }

}
