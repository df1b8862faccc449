/*
 * Shared base for trackers that each record one span. It holds the span data, SLA item and a
 * private trace context, builds span names, attaches extra key/value pairs to sampled spans, maps
 * protocol names to codes and decides sampling. A span counts as root while its context still has
 * the initial -99 trace ID: roots are sampled by blacklist and configured rate, while children
 * inherit the parent's decision. clean resets the per-span fields so the instance can track
 * another span.
 */
package com.huawei.talc.impl;

import com.huawei.talc.api.Tracker;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.bean.BinaryAnnotation;
import com.huawei.talc.bean.SLAItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public abstract class TrackerImpl implements Tracker {

    protected SpanData tData = null;
    protected SLAItem slaItem = null;
    protected String slaName = "";
    protected boolean isSample = false;
    protected boolean isAsync = false;
    protected TalcThreadCtxExchange ctxExchange = new TalcThreadCtxExchange();
    protected StringBuilder nameHelper = new StringBuilder(64);

    protected boolean isRootSpan() {
        return ctxExchange.isInitStatus();
    }

    protected String getName(String appName, String processName, String method) {
        // Clearing the reused builder keeps earlier names from piling up; e.g. ("shop", "order",
        // "GET") gives "shop:order:GET".
        nameHelper.delete(0, nameHelper.length());
        nameHelper.append(appName).append(':').append(processName).append(':').append(method);
        return nameHelper.toString();
    }

    public void setAsync(boolean isAsyncFlag) {
        isAsync = isAsyncFlag;
    }

    protected boolean isContextNull(TrackerContext tCont) {
        return tCont.getTraceID() == null;
    }

    @Override
    public void appendExtInfo(String key, Object value) {
        // Unsampled spans keep no extra info.
        if (!isSample) {
            return;
        }
        if (tData.getExtinfo() == null) {
            List<BinaryAnnotation> extInfo = new ArrayList<BinaryAnnotation>();
            tData.setExtinfo(extInfo);
        }
        BinaryAnnotation anno = new BinaryAnnotation();
        anno.setKey(key);
        // A null value throws NullPointerException here.
        anno.setValue(value.toString());
        anno.setAnnotationType("STRING");

        tData.getExtinfo().add(anno);
    }

    protected short getProtocolType(String proto) {
        // Matching ignores case: HTTP and https both give 1, redis 2, mysql 3, jdbc 4, tcp 5, and
        // anything else 0.
        if ("http".equals(proto.toLowerCase()) || "https".equals(proto.toLowerCase())) {
            return 1;
        }
        if ("redis".equals(proto.toLowerCase())) {
            return 2;
        }
        if ("mysql".equals(proto.toLowerCase())) {
            return 3;
        }
        if ("jdbc".equals(proto.toLowerCase())) {
            return 4;
        }
        if ("tcp".equals(proto.toLowerCase())) {
            return 5;
        }
        return 0;
    }

    protected void setBusiness(TrackerContext context) {
        if (context.getTraceBusiness() != null) {
            String business = "";
            try {
                // The business tag arrives URL-encoded, so "a%20b" becomes "a b"; the catch leaves
                // an empty tag.
                business = URLDecoder.decode(context.getTraceBusiness(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                business = "";
            }
            ctxExchange.setTraceBusiness(business);
        }
    }

    protected boolean isSampling(String url, String appName) {
        //黑名单里面的url， 这里返回false
        if (this.isRootSpan()) {
            isSample = TalcMgr.getInstance().isGenerateSpan(url) && TalcMgr.getInstance().isSample(appName, url);
        } else {
            // A child span is recorded only when its parent was sampled and its URL is not
            // blacklisted.
            isSample = ctxExchange.getSampling() && TalcMgr.getInstance().isGenerateSpan(url);
        }
        return isSample;
    }

    protected void cleanContext() {
        TalcThreadCtxExchange ctx = TalcMgr.getInstance().getThreadLocal().get();
        if (ctx != null) {
            // Sets the calling thread's context to zero IDs, not back to initial status.
            ctx.clean();
        }
    }

    protected void clean() {

        if (tData != null) {
            tData = null;
        }
        if (slaItem != null) {
            slaItem = null;
        }
        // slaName and ctxExchange are left as they are.
        isAsync = false;
        isSample = false;

    }

}
