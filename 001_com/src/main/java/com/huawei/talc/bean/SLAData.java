package com.huawei.talc.bean;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The SLA items of one service name. Callers add to the queue from many threads while the
 * sender drains it; a batch of these is written as one line of metrics.dat.
 */
public class SLAData {

    private String serviceName;

    /**
     * Created once and has no setter, so callers adding items and the sender draining them always
     * share the same queue.
     */
    private Queue<SLAItem> datas = new ConcurrentLinkedQueue<SLAItem>();

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Queue<SLAItem> getDatas() {
        return datas;
    }
}
