/*
 * Process-wide singleton that wires tracing together. On first use it reads the save mode from
 * configuration, builds one Save shared by a span processor and an SLA processor, and compiles a
 * comma-separated URL blacklist. Tracers call it to check the blacklist and sample rate, to hand
 * finished spans and SLA items to the processors, and to reach a per-thread trace context.
 */
package com.huawei.talc.impl;

import com.huawei.talc.bean.SLAItem;
import com.huawei.talc.config.TalcConfigure;
import com.huawei.talc.sample.SampleRateImpl;
import com.huawei.talc.save.Save;
import com.huawei.talc.save.SaveFactory;
import com.huawei.talc.save.filesave.TalcLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public final class TalcMgr {

    private static final Logger logger = TalcLoggerFactory.getLogger("com.huawei.cbblog");
    private SampleRateImpl sampleImpl = new SampleRateImpl();
    private Map<String, Pattern> blackList = new HashMap<String, Pattern>();
    private Save saver = null;
    private TalcDataProcessor talcProcessor = null;
    private SLADataProcessor slaProcessor = null;
    /**
     * Each thread gets its own context, created on its first get in initial status with all IDs at
     * -99.
     */
    private ThreadLocal<TalcThreadCtxExchange> threadLocal
            = new ThreadLocal<TalcThreadCtxExchange>() {
        @Override
        protected TalcThreadCtxExchange initialValue() {
            return new TalcThreadCtxExchange();
        }
    };

    static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialization makes the construction
         * happen once.
         */
        static TalcMgr instance = new TalcMgr();
    }

    private TalcMgr() {
        // Mode 2 is used when the property is absent; a non-numeric value makes Integer.valueOf
        // throw and construction fail.
        int saveMode = Integer.valueOf(TalcConfigure.getInstance().getProprty("talcmon_save_mode", "2"));
        logger.error("TalcMgr init, save mode " + saveMode);
        saver = SaveFactory.getSave(saveMode);
        slaProcessor = new SLADataProcessor(saver);
        talcProcessor = new TalcDataProcessor(saver);

        //初始化黑名单变量
        String blackListStr = TalcConfigure.getInstance().getProprty("talc_black_list");
        if ((blackListStr != null) && !blackListStr.isEmpty()) {
            for (String s : blackListStr.split(",")) {
                // Each entry is a full regular expression, and an invalid one throws
                // PatternSyntaxException out of the constructor. Entries are keyed by their text,
                // so repeated entries collapse.
                Pattern p = Pattern.compile(s);
                blackList.put(s, p);
            }
        }

    }

    public static TalcMgr getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isGenerateSpan(String url) {
        if ((blackList != null) && !blackList.isEmpty()) {
            for (Map.Entry<String, Pattern> entry : blackList.entrySet()) {
                Pattern p = entry.getValue();
                Matcher matcher = p.matcher(url);
                // matches() requires the pattern to cover the whole URL, e.g. "/health.*" blocks
                // "/health/live" but not "/api/health".
                if (matcher.matches()) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }


    public boolean isSample(String appName, String url) {
        return sampleImpl.isSample(appName, url);
    }

    public void saveSpan(SpanData tData) {
        talcProcessor.saveSpan(tData);
    }

    public ThreadLocal<TalcThreadCtxExchange> getThreadLocal() {
        return this.threadLocal;
    }


    public void addSLAItem(String slaName, SLAItem slaItem) {
        slaProcessor.addSLAItem(slaName, slaItem);
    }


    public void shutdown() {
        talcProcessor.shutdown();
        slaProcessor.shutdown();
    }

}
