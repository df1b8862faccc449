/*
 * Picks the JSON converter once at class load: the class named by the rest.jsonConvert property,
 * or DefaultJsonConvert when it is unset, is instantiated reflectively, and that one instance goes
 * to every caller of both getters.
 */
package com.huawei.bsp.roa.json.util;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.json.JsonConvert;
import com.huawei.bsp.roa.json.JsonConvertExt;
import com.huawei.bsp.roa.json.impl.DefaultJsonConvert;

public class JsonConvertFactory {
    private static final OssLog logger = OssLogFactory.getLogger(JsonConvertFactory.class);

    private static JsonConvert restJsonConvert;

    static {
        restJsonConvert = null;
        try {
            // On any of the three caught failures the field stays null and only an error is
            // logged, so both getters then return null.
            restJsonConvert = (JsonConvert) Class.forName(
                    SystemUtil.getProperty("rest.jsonConvert", DefaultJsonConvert.class.getName())).newInstance();
        }
        catch (InstantiationException e) {
            logger.error("get restJsonConvert error:InstantiationException.");
        }
        catch (IllegalAccessException e) {
            logger.error("get restJsonConvert error:IllegalAccessException");
        }
        catch (ClassNotFoundException e) {
            logger.error("get restJsonConvert error:ClassNotFoundException");
        }
    }

    public static JsonConvert getRestJsonConvert() {
        return restJsonConvert;
    }

    /**
     * The cast throws ClassCastException if the configured class does not implement
     * JsonConvertExt.
     */
    public static JsonConvertExt getRestJsonConvertExt() {
        return (JsonConvertExt) restJsonConvert;
    }
}
