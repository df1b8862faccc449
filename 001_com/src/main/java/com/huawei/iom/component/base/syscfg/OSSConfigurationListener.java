/*
 * Callback receiving a key's new table when a poll finds it changed.
 */
package com.huawei.iom.component.base.syscfg;

import net.sf.json.JSONArray;

public interface OSSConfigurationListener {
    void onConfigureChanged(String key, JSONArray value);
}
