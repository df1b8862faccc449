/*
 * Service that reads the callback black and white lists through CallbackListDao; each call runs in
 * a transaction on the cmdbEM manager.
 */
package com.huawei.iccp.database.callbackCheck;

import com.huawei.iccp.database.cm.dao.CallbackListDao;
import com.huawei.iccp.database.cm.entity.CallBackListInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("SERVICE_CALLBACK_LIST")
@Transactional("cmdbEM")
public class CallBacklistService {
    @Autowired
    private CallbackListDao callbackListDao;

    /**
     * Returns the type-1 entries exactly as the DAO query gives them.
     */
    public List<CallBackListInfo> getAllWhiteList() {
        List<CallBackListInfo> objList = callbackListDao.getWhiteList();
        if (null == objList) {
            return null;
        }

        return objList;
    }

    /**
     * Returns the type-0 entries in the same way.
     */
    public List<CallBackListInfo> getAllBlackList() {
        List<CallBackListInfo> objList = callbackListDao.getBlackList();
        if (null == objList) {
            return null;
        }

        return objList;
    }
}
