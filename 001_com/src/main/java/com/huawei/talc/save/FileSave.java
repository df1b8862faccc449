package com.huawei.talc.save;

import com.alibaba.fastjson.JSON;
import com.huawei.talc.bean.TalcData;
import com.huawei.talc.save.filesave.TalcLoggerFactory;

import java.util.Set;

import org.apache.log4j.Logger;

/**
* <p>Title: FileSave</p>
* <p>Description: file implement of save</p>
*/
public class FileSave extends Save{

    /**
     * Logger for the "com.huawei.talc" category; TalcLoggerFactory's static block routes this
     * category only to the talc.dat appender at ERROR level.
     */
    static class TalcSaveLogger {
        static final Logger LOGGER = TalcLoggerFactory.getLogger("com.huawei.talc");
    }

    static class TraceSaveLogger {
        static final Logger LOGGER = TalcLoggerFactory.getLogger("com.huawei.sla");
    }

	/**
	 * <p>Title: saveTalcMessage</p>
	 * <p>Description: save talc data to file</p>
	 * @param o
	 * @return never return -1
	 */
	@Override
	public int saveTalcMessage(Object o) {
        // Unchecked cast: a non-Set argument throws ClassCastException here.
        Set<TalcData> collection = (Set<TalcData>)o;
        for (TalcData oneTalcData : collection) {
            // Written at ERROR because the category threshold is ERROR; a lower level would be
            // dropped. Each element becomes one JSON line.
            TalcSaveLogger.LOGGER.error(JSON.toJSONString(oneTalcData));
        }
        return 0;
    }

	/**
	 * <p>Title: saveTraceMessage</p>
	 * <p>Description:save trace message to file</p>
	 * @param o
	 * @return never return -1
	 */
	@Override
	public int saveTraceMessage(Object o) {
        // Whole object serialized as one JSON line into metrics.dat through the "com.huawei.sla"
        // category.
        TraceSaveLogger.LOGGER.error(JSON.toJSONString(o));
        return 0;
	}
}
