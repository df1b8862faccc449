/*
 * Decides per call whether to sample, using a rate looked up by URL, then by app name, then from a
 * global property, and turning it into one call in every step. Keeps a counter per lookup key and
 * the last rate seen for each key, logging when a key's rate changes.
 */
package com.huawei.talc.sample;

import com.huawei.talc.config.TalcConfigure;
import com.huawei.talc.save.filesave.TalcLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class SampleRateImpl {
    private static final Logger LOGGER = TalcLoggerFactory.getLogger("com.huawei.cbblog");
    private Map<String, AtomicInteger> automicMap = new ConcurrentHashMap<String, AtomicInteger>();
    private Map<String, Integer> samplingMap = new ConcurrentHashMap<String, Integer>();

    public SampleRateImpl() {
    }

    private boolean isSampling(String name, int step) {
        AtomicInteger count = automicMap.get(name);
        if (count == null) {
            count = new AtomicInteger(0);
        }

        // Once the previous value was Integer.MAX_VALUE, the overflowed counter is reset to 0.
        if (count.getAndIncrement() == Integer.MAX_VALUE) {
            count.set(0);
        }

        automicMap.put(name, count);
        // Tested after the increment, so with step 4 the counts 1, 2, 3, 4 make only the fourth
        // call true.
        return count.intValue() % step == 0;
    }

    public boolean isSample(String appName, String url) {
        String sampling = TalcConfigure.getInstance().getProprty(url, "");
        String key = url;
        if (sampling.isEmpty()) {
            sampling = TalcConfigure.getInstance().getProprty(appName, "");
            key = appName;
        }

        if (sampling.isEmpty()) {
            sampling = TalcConfigure.getInstance().getProprty("talc_sample_rate", "");
            key = "talc_sample_rate";
        }

        if (sampling.isEmpty()) {
            return false;
        }
        // Rates are fractions scaled by 10000: "0.25" gives 2500, and values above 1 or below 0
        // become 0, which turns sampling off. A non-numeric value makes Double.valueOf throw.
        int newSampleRate = (int) (Double.valueOf(sampling) * 10000);
        newSampleRate = (newSampleRate >= 0) && (newSampleRate <= 10000) ? newSampleRate : 0;
        if (newSampleRate == 0) {
            return false;
        }

        Integer lastSampleRate = samplingMap.get(key);
        if (lastSampleRate == null || newSampleRate != lastSampleRate) {
            samplingMap.put(key, newSampleRate);
            //采样率变化时记录日志
            LOGGER.warn("sample rate key : " + key + " change to: " + newSampleRate);
        }
        // Integer division: rate 2500 gives step 4, while 0.3 (3000) gives step 3, about one call
        // in three.
        int step = 10000 / newSampleRate;
        return this.isSampling(key, step);
    }
}
