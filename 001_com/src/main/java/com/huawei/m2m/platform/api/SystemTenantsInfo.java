/*
 * Loads the tenant list once, in the constructor, from tenants.json under a given root, and
 * answers per-tenant lookups. init reads the "tenants" object, keeps it for the getters and copies
 * its field names into tenantsLists. Each getter looks up one tenant object and reads
 * fromDeployTemplate, productVersion or productType, returning an empty string when anything
 * fails.
 */
package com.huawei.m2m.platform.api;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.iccp.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.sf.json.JSONObject;

/**
 * 获得平台的TENANT信息，包括版本号、部署模板等
 * 
 */
public class SystemTenantsInfo {

    private static OssLog log = OssLogFactory.getLog(SystemTenantsInfo.class);
    /**
     * 系统配置tenant的文件路径
     */
    private static final String PATH_TENTANT = "/etc/sysconf/tenants.json";
    /**
     * tentant json相关的key
     */
    private static final String TENANTS = "tenants";
    /**
     * 来源于部署模板
     */
    private static final String TENANTS_DEPLOYTEMPLATE = "fromDeployTemplate";
    /**
     * 平台类型
     */
    private static final String TENANTS_TYPE = "productType";
    /**
     * 平台的TENANTS版本号
     */
    private static final String TENANTS_VERSION = "productVersion";
    /**
     * 场景列表
     */
    private ArrayList<String> tenantsLists = null;

    /**
     * @return tenantsLists
     */
    public ArrayList<String> getTenantsLists() {
        return tenantsLists;
    }

    /**
     * @param tenantsLists
     *            要设置的 tenantsLists
     */
    public void setTenantsLists(ArrayList<String> tenantsLists) {
        // Replacing the list changes only what getTenantsLists returns; the getters still read the
        // parsed tentants object.
        this.tenantsLists = tenantsLists;
    }

    private JSONObject tentants = null;

    private String ossroot = null;
    /**
     * init's result is ignored: after a failure the list is empty and tentants stays null, so
     * every getter logs the error and returns an empty string.
     */
    public SystemTenantsInfo(String ossroot) {
        this.ossroot = ossroot;
        tenantsLists = new ArrayList<String>();
        init();
    }

    /**
     * 读取tenants配置文件，初始化场景列表
     */
    @SuppressWarnings("rawtypes")
    private boolean init() {
        // ossroot is joined directly to the constant, so "/opt/oss" gives
        // "/opt/oss/etc/sysconf/tenants.json".
        String path = ossroot + PATH_TENTANT;
        File tentantConffile = new File(path);
        if (!tentantConffile.exists()) {
            log.error("The file " + path + " not exist.");
            return false;
        }
        // 读取这个文件的内容
        try {
            String content = FileUtil.readFile(path);
            JSONObject cjson = JSONObject.fromObject(content);
            // getJSONObject throws when "tenants" is missing or not an object; the catch then
            // returns false with no names added.
            this.tentants = cjson.getJSONObject(TENANTS);

            Iterator iterator = JSONObject.fromObject(this.tentants).keys();
            // 遍历取出所有的场景名称
            while (iterator.hasNext()) {
                tenantsLists.add(iterator.next().toString());
            }
            return true;
        }
        catch (Exception e) {
            log.error("parser json error", e);
            return false;
        }
        
    }

    /**
     * 根据场景名查询场景部署的模板名称
     *
     * @param tenant
     *            场景名称
     * @return 部署的模板名称
     */
    public String getTenantTemPlate(String tenant) {
        String tenantTemPlate = "";
        try {
            log.warn(tenant);
            // Any failure, such as a null tentants after a failed init, an unknown tenant or a
            // missing field, is caught and leaves the empty default.
            JSONObject onetenant = tentants.getJSONObject(tenant);
            tenantTemPlate = onetenant.getString(TENANTS_DEPLOYTEMPLATE);

        }
        catch (Exception e) {
            log.error("parser json error", e);
        }

        return tenantTemPlate;
    }

    /**
     * 查询指定场景的版本号
     * 
     * @param tenant 场景名称
     * @return 平台的TENANTS版本号
     */
    public String getTenantVersion(String tenant) {
        String tenantVersion = "";
        try {
            log.warn(tenant);
            JSONObject onetenant = tentants.getJSONObject(tenant);
            tenantVersion = onetenant.getString(TENANTS_VERSION);
        }
        catch (Exception e) {
            log.error("parser json error", e);
        }
        
        return tenantVersion;
    }

    /**
     * 查询指定场景的类型
     * @param tenant 场景名称
     * @return 针对具体的平台类型
     */
    public String getTenantType(String tenant) {
        String tenantType = "";
        try {
            log.warn(tenant);
            JSONObject onetenant = tentants.getJSONObject(tenant);
            tenantType = onetenant.getString(TENANTS_TYPE);
        }
        catch (Exception e) {
            log.error("parser json error", e);
        }
        
        return tenantType;
    }
}
