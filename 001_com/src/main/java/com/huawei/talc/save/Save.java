package com.huawei.talc.save;

/**
 * Where finished spans and SLA batches go. Both methods return 0 on success.
 */
public abstract class Save {

    /**
     * @param o a Set of TalcData
     */
    public abstract int saveTalcMessage(Object o);

    /**
     * @param o a Collection of SLAData
     */
    public abstract int saveTraceMessage(Object o);
}
