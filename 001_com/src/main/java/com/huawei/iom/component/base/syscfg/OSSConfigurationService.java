/*
 * Caches configuration tables by key and polls the store for them on one shared timer, first after
 * 2 seconds and then every 10. Registering a key listener seeds the key in keyValueMap, which is
 * the set of keys each poll fetches; a differing fetched value replaces the cached one and is
 * passed to that key's listeners. Each poll also calls every object listener. The first
 * addListener starts the timer, and it is cancelled once no key or object listener remains.
 */
package com.huawei.iom.component.base.syscfg;

import com.huawei.iccp.database.globalcfg.IoTCfgInfo;
import com.huawei.iccp.monitor.thread.pool.ScheduledExecutorServiceMonitor;
import com.huawei.iom.component.base.monitor.ExceptionThreadHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import net.sf.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OSSConfigurationService {

    private static final Logger log = LoggerFactory.getLogger(OSSConfigurationService.class);

    private ScheduledExecutorServiceMonitor executorService;
    private Map<String, Set<OSSConfigurationListener>> keyListeners;
    /**
     * getKeyValue returns null for an unregistered key and the seeded empty array until a poll
     * stores fetched data.
     */
    private Map<String, JSONArray> keyValueMap;
    private List<OSSCfgObjectListener> ossCfgObjListeners;
    private ScheduledFuture<?> future = null;

    public OSSConfigurationService() {
        executorService = new ScheduledExecutorServiceMonitor(1, 3600L, new ExceptionThreadHandler());
        keyListeners = new ConcurrentHashMap<String, Set<OSSConfigurationListener>>();
        keyValueMap = new ConcurrentHashMap<String, JSONArray>();
        ossCfgObjListeners = new ArrayList<OSSCfgObjectListener>();
    }

    @Autowired
    IoTCfgInfo cfg;
    private JSONArray configArray;

    public JSONArray getKeyValue(String key) {
        return keyValueMap.get(key);
    }

    /**
     * Fetches directly from the store, bypassing cache and listeners; null and empty results both
     * return null, and only a non-empty result is kept in configArray.
     */
    public JSONArray getConfigFromOSS(String type) {
        JSONArray data = cfg.getData(type);
        if (data == null || data.isEmpty()) {
            return null;
        }
        configArray = data;
        return configArray;
    }

    /**
     * Synchronized with the other add and remove methods so the timer start-or-cancel decision
     * sees both listener collections consistently.
     */
    public synchronized boolean addListener(String key, OSSConfigurationListener listener) {

        if ((null == key || key.isEmpty()) || (null == listener)) {
            log.error(" key or listener invalid.");
            return false;
        }

        // An already cached value is kept; a new key gets an empty array, so the first poll
        // returning rows differs from it and notifies.
        if (!keyValueMap.containsKey(key)) {
            JSONArray table = new JSONArray();
            keyValueMap.put(key, table);
        }

        Set<OSSConfigurationListener> listenerSet = null;
        if (keyListeners.containsKey(key)) {
            listenerSet = keyListeners.get(key);
        } else {
            listenerSet = new HashSet<OSSConfigurationListener>();
        }

        // A set, so the same listener registered twice under one key is notified once per change.
        listenerSet.add(listener);

        keyListeners.put(key, listenerSet);

        if ((null == future) || (future.isCancelled())) {
            log.info("listener added, start timer now.");
            future = executorService.scheduleAtFixedRate(runnable, 2, 10,
                    TimeUnit.SECONDS);
        }
        return true;
    }

    public synchronized boolean rmvListener(String key, OSSConfigurationListener listener) {

        if ((null == key || key.isEmpty())
                || (null == listener)) {
            log.error(" key or listener invalid.");
            return false;
        }

        Set<OSSConfigurationListener> listenerSet = keyListeners.get(key);
        if (null == listenerSet) {
            log.error("key {} not exist.", key);
            return false;
        }

        boolean removeRet = listenerSet.remove(listener);
        if (!removeRet) {
            log.error("this listener not exist.");
            return false;
        }

        // Removing a key's last listener also drops its cached value, so the key is no longer
        // polled.
        if (listenerSet.isEmpty()) {
            log.info("no lister for key {} left, remove key.", key);
            keyListeners.remove(key);
            keyValueMap.remove(key);
        }

        if ((keyListeners.isEmpty()) && ossCfgObjListeners.isEmpty()) {
            if ((null != future) && (!future.isCancelled())) {
                future.cancel(true);
                log.info("no key and tableName left, timer shut down.");
            }
        }

        return true;
    }

    public synchronized boolean addListener(OSSCfgObjectListener ossCfgObjectListener) {

        // No null or duplicate check: an object added twice is called twice per poll, and one
        // rmvListener call removes only the first copy.
        ossCfgObjListeners.add(ossCfgObjectListener);

        if ((null == future) || (future.isCancelled())) {
            log.info("listener added, start timer now.");
            future = executorService.scheduleAtFixedRate(runnable, 2, 10, TimeUnit.SECONDS);
        }

        return true;
    }

    public synchronized boolean rmvListener(OSSCfgObjectListener ossCfgObjectListener) {
        boolean removeRet = ossCfgObjListeners.remove(ossCfgObjectListener);
        if (!removeRet) {
            log.error("this ossCfgObjectListener not exist.");
            return false;
        }

        if (ossCfgObjListeners.isEmpty() && keyListeners.isEmpty()) {
            if ((null != future) && (!future.isCancelled())) {
                future.cancel(true);
                log.info("no key and tableName left, timer shut down.");
            }
        }

        return true;
    }

    @PreDestroy
    public void destroy() {
        if (null != future) {
            future.cancel(true);
        }
        executorService.shutdownNow();
        log.info("bean destory.");
    }

    //定时更新oss数据
    private Runnable runnable = new Runnable() {
        public void run() {
            // One try wraps the whole cycle, so an exception from a fetch or listener skips the
            // remaining keys and object listeners until the next poll.
            try {
                Set<String> keySet = keyValueMap.keySet();
                JSONArray jsonArray = null;
                // Iterating a ConcurrentHashMap key view, keys registered or removed during a poll
                // may or may not be seen until the next one.
                for (String key : keySet) {
                	jsonArray = cfg.getData(key);
                    // A failed fetch keeps the cached value and notifies nobody, while a non-null
                    // result, even an empty one, goes through the change check.
                    if (null == jsonArray) {
                        log.warn("get value from OSS failed, key: {}", key);
                        continue;
                    }

                    if (null != jsonArray
                            && jsonArray.equals(keyValueMap.get(key))) {
                        continue;
                    }
                    // The cache is updated before listeners run, so a listener calling getKeyValue
                    // already sees the new table.
                    keyValueMap.put(key, jsonArray);

                    Set<OSSConfigurationListener> listenerSet = keyListeners.get(key);
                    for (OSSConfigurationListener listener : listenerSet) {
                        listener.onConfigureChanged(key, jsonArray);
                    }
                }
                for (OSSCfgObjectListener ossCfgObjectListener : ossCfgObjListeners) {
                    ossCfgObjectListener.checkDataCache();
                }
            } catch (Exception e) {
                log.error("catch exception msg: {}", e);
            }
        }
    };
}
