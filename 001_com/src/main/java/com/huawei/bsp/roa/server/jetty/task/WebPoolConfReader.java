/*
 * Returns a new empty list on every call, so it supplies no pool settings.
 */
package com.huawei.bsp.roa.server.jetty.task;

import java.util.ArrayList;
import java.util.List;

public class WebPoolConfReader {
    public List<WebPoolConf> getConf() {
        // TODO config
        List<WebPoolConf> list = new ArrayList<WebPoolConf>();

        return list;
    }
}
