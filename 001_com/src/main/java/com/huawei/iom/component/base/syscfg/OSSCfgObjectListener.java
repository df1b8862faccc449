/*
 * Callback the configuration service calls on every poll cycle.
 */
package com.huawei.iom.component.base.syscfg;

public interface OSSCfgObjectListener {
    /**
     * 检查缓存信息是否改变
     */
    void checkDataCache();
}
