/*
 * Looks up one application's log-level record by name in the database behind the "mtdbEM"
 * transaction manager. The record is returned as a json-lib JSONObject passed through
 * Transformer.setAllKeysToUpperCase.
 */
package com.huawei.iccp.database.globalmtcfg;

import com.huawei.iccp.database.mt.dao.MtLogLevelAppDao;
import com.huawei.iccp.database.mt.entity.MtLogLevelApp;
import com.huawei.iccp.util.json.Transformer;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("mtdbEM")
public class LogLevelInfo
{
    @Autowired
    private MtLogLevelAppDao mtLogLevelAppDao;

    public JSONObject getAppLogLevel(String appName)
    {
        try
        {
            MtLogLevelApp mtLogLevelApp = mtLogLevelAppDao.findOneByAppName(appName);
            JSONObject jsonObject = JSONObject.fromObject(mtLogLevelApp) ;
            return Transformer.setAllKeysToUpperCase(jsonObject);
        }
        catch (Exception e)
        {
            // Any failure, in the lookup or the conversion, prints the stack trace to standard
            // error and returns null, so callers must handle null.
            e.printStackTrace();
            return null;
        }
    }

}
