/*
 * Gives node IDs and IPs per deployment name and keeps them current by watching the node list
 * file. getInstance creates one instance on first use, and its constructor submits a resident
 * task. That task waits for the file, then watches its directory and calls
 * SystemConfiguration.updateNodeListInfo whenever the file is created or modified. The three query
 * methods delegate to the SystemConfiguration singleton and differ in how they report a null name
 * or an undeployed application.
 */
package com.huawei.m2m.platform.api;

import com.huawei.iccp.monitor.thread.resident.ResidentThreadService;
import com.huawei.m2m.platform.api.domain.SystemConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取系统管理组件提供的节点信息（节点ID、节点IP等），并监控nodelist文件的变化
 */
public class SystemConfigInfo {
    private static final Logger log = LoggerFactory.getLogger(SystemConfigInfo.class);
    
    private static SystemConfigInfo systemConfigInfoInstance = null;
    
    /**
     * The first call builds the instance and so starts the watcher task; later calls return the
     * same instance.
     */
    public static SystemConfigInfo getInstance() {
        if (null == systemConfigInfoInstance) {
            systemConfigInfoInstance = new SystemConfigInfo();
        }
        
        return systemConfigInfoInstance;
    }
    
    private SystemConfigInfo() {
        
        initSystemConfigInfo();
    }
    
    private void initSystemConfigInfo() {
        log.warn("monitorSystemConfigInfo : start monitor task ! ");

        // 启动监控任务
        Runnable nodeInfoTimerTask = new NodeInfoTimerTask();
        try {
            // The task's toString text is passed as the first argument. A failed submit is only
            // logged, so the instance is still returned but nothing watches the file.
            ResidentThreadService.getInstance().submit(nodeInfoTimerTask.toString(), nodeInfoTimerTask);
        }
        catch (Exception e) {
            log.error("create thread error!!" + e.toString());
        }
    }
    
    /**
     * 根据deployment的名字查询的NodeIDList
     */
    public List<String> getNodeIDList(String appName) {
        // Null is returned only for a null appName; a missing or empty result becomes a new empty
        // list, so callers can tell the two cases apart.
        List<String> IDList = null;
        
        if (null == appName) {
            log.error("The appName is null.");
            return IDList;
        }
        
        SystemConfiguration systemConfiguration = SystemConfiguration.getInstance();
        IDList = systemConfiguration.getNodeIDInfo(appName);
        
        if (null == IDList || IDList.isEmpty()) {
            log.error("application is not deployed.");
            return new ArrayList<String>();
        }

        return IDList;
    }
    
    /**
     * 根据deployment名字获取所有的IPList
     */
    public List<String> getNodeIPList(String appName) {
        List<String> IPList = null;
        
        if (null == appName) {
            log.error("The appName is null.");
            return IPList;
        }
        
        SystemConfiguration systemConfiguration = SystemConfiguration.getInstance();
        IPList = systemConfiguration.getNodeIPInfo(appName);
        
        if (null == IPList || IPList.isEmpty()) {
            log.error("application is not deployed.");
            return new ArrayList<String>();
        }
        
        return IPList;
    }
    
    /**
     * 根据deployment名字获取节点名称与节点IP的映射关系 
     *
     * @param appName deployment名字
     * @return 节点名称和IP的映射关系，Map类型
     */
    public HashMap<String, String> getNodeIdAndIPMap(String appName) {
        // Unlike the list methods, this returns null both for a null appName and for a missing or
        // empty map.
        HashMap<String, String> nodeIdAndIPList = null;
        
        if (null == appName) {
            log.error("The appName is null.");
            return nodeIdAndIPList;
        }
        
        SystemConfiguration systemConfiguration = SystemConfiguration.getInstance();
        nodeIdAndIPList = systemConfiguration.getNodeIdAndNodeIPInfo(appName);
        
        if (null == nodeIdAndIPList || nodeIdAndIPList.isEmpty()) {
            log.error("application is not deployed.");
            return null;
        }
        
        return nodeIdAndIPList;
    }
    
    class NodeInfoTimerTask implements Runnable {
        @Override
        public void run() {
            monitorSystemConfigInfo();
        }
        
    }
    
    /**
     * 监控节点文件路径
     */
    private void monitorSystemConfigInfo() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        WatchService watcher = null;
        try {
            // 1.得到要被监听的文件
            File file = new File(NodeListInfo.NODELISTFILE);

            // The wait is for the file, polling every 30 seconds until it appears; an interruption
            // during the sleep ends the task without any watching.
            while (true) {
                if (file.exists()) {
                    break;
                }
                log.error("nodelist file is not exist!");
                try {
                    // wait 30s 
                    Thread.sleep(30 * 1000);
                }
                catch (Exception e) {
                    log.error(e.toString());
                    return;
                }
            }
            // 2.建立WatchService
            String fileDirectory = NodeListInfo.NODELIST_FILEPATH;
            String nodelistFileName = NodeListInfo.NODELIST_FILENAME;

            watcher = FileSystems.getDefault().newWatchService();

            // 3.注册事件
            // 需要监听的文件夹的路径
            Path dir = Paths.get(fileDirectory);
            // 注册事件
            dir.register(watcher, new WatchEvent.Kind[] {StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY});

            // 4.监听
            while (true) {
                // take()会一直等待，没有打印信息。
                WatchKey key = null;
                try {
                    // take blocks until a key is signalled; an interruption ends monitoring for
                    // good.
                    key = watcher.take();
                }
                catch (InterruptedException e) {
                    log.error("Failed to watch the nodelist path.", e.toString());
                    return;
                }
                List<WatchEvent<?>> watchEvents = key.pollEvents();
                for (WatchEvent<?> tempEvent : watchEvents) {

                    WatchEvent<Path> ev = (WatchEvent<Path>) tempEvent;
                    // 获取事件的文件名
                    Path fileName = ev.context();

                    // Only events whose context is nodelists.json trigger a reload, and other
                    // files in the directory are ignored; a create and a modify delivered under
                    // one key reload twice.
                    if (fileName.toString().equals(nodelistFileName)) {
                        SystemConfiguration systemConfiguration = SystemConfiguration.getInstance();
                        systemConfiguration.updateNodeListInfo();
                        log.error("nodelist is update");
                    }
                }
                // reset must be called before the key can deliver further events; false means the
                // key is no longer valid, for example because the directory was removed, and the
                // loop ends.
                boolean valid = key.reset();
                if (!valid) {
                    break;
                }
            }

        }
        catch (Exception e) {
            log.error("Failed to watch the nodelist path." + e.toString());
            return;
        }
        finally {
            // Runs on every exit path, including the early returns, so the watch service is closed
            // once the task stops.
            try {
                if (null != watcher) {
                    watcher.close();
                }
            }
            catch (IOException e) {
                log.error("Failed to watch the nodelist path." + e.toString());
            }
        }
        
    }
}
