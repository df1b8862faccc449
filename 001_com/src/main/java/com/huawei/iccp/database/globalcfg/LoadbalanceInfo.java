/*
 * Looks up LBInstance rows whose function type matches a given value and returns them as a JSON
 * array passed through Transformer.setAllKeysToUpperCase. It follows the same null-on-failure
 * convention as the other services in this package.
 */
package com.huawei.iccp.database.globalcfg;

import com.huawei.iccp.database.cm.dao.LBInstanceDao;
import com.huawei.iccp.database.cm.entity.LBInstance;
import com.huawei.iccp.util.json.Transformer;

import java.util.List;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("cmdbEM")
public class LoadbalanceInfo
{
    private static final Logger logger = Logger.getLogger(LoadbalanceInfo.class);
    
    @Autowired
    private LBInstanceDao lbInstanceDao;

    /**
     * The DAO's findLBInstanceByFuncType query does the filtering. No check is made here, so an
     * empty string goes straight to that query.
     */
    public List<LBInstance> getLBInstanceByFuncType(String funcType) {
        return lbInstanceDao.findLBInstanceByFuncType(funcType);
    }    

    public JSONArray getDataByFuncType(String funcType) {

        // Callers cannot tell a null argument from a query or conversion failure. Both yield null
        // and differ only in the log line.
        if (null == funcType) {
            logger.error("funcType is null.");
            return null;
        }
        
        try {
            JSONArray jsonArray = JSONArray.fromObject(getLBInstanceByFuncType(funcType));
            return Transformer.setAllKeysToUpperCase(jsonArray);
        } catch (Exception e) {
            // Any exception from the query, JSONArray.fromObject or the transform ends here as a
            // one-line log entry and a null return.
            logger.error(e.toString());
            return null;
        }
    }
}
