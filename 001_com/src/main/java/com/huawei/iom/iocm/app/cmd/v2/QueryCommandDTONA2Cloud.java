/*
 * Holds only the request path for querying commands, version v1.2.0.
 */
package com.huawei.iom.iocm.app.cmd.v2;

public class QueryCommandDTONA2Cloud
{
    public final static String URL = "/iocm/app/cmd/v1.2.0/queryCmd";
}
