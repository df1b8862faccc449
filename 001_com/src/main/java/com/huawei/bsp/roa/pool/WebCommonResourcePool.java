/*
 * Serves static files by trying a requested sub-path against each registered base Resource and
 * returning the first one that exists. Lookups go through a strategy picked once in the
 * constructor from the fw.useCommonResourcCache property: one searches every time, and the other
 * stores each path's result in subResources, misses included. Every add or remove on the pool
 * clears that cache and bumps cacheVersion. A cached search reads the version before searching, so
 * a result computed against the old registrations is dropped rather than stored.
 */
package com.huawei.bsp.roa.pool;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jetty.util.resource.Resource;

/**
 * 公共静态资源注册信息管理器
 */
public class WebCommonResourcePool extends ResourcePool<Resource> {

    /**
     * 查找策略，用于标准接入和cache
     */
    private abstract class SearchStrategy {

        abstract Resource find(String path);

        /**
         * Callers must hold readLock, since this iterates the shared map. A base is skipped if it
         * is not file-backed or the sub-path does not exist under it. The first match in HashMap
         * order wins, and null means no base had the path.
         */
        Resource findResource(String path) {
            Resource subRes = null;

            Set<Map.Entry<String, Resource>> entries = resources.entrySet();
            for (Map.Entry<String, Resource> entry : entries) {
                try {
                    Resource r = entry.getValue().addPath(path);
                    File file = entry.getValue().getFile();
                    if (r == null || file == null || !r.exists()) {
                        continue;
                    }
                    // 父目录限制
                    if (path.indexOf("..") >= 0 && (r.getFile() != null)) {
                        if (!r.getFile().getCanonicalPath().startsWith(file.getCanonicalPath())) {
                            continue;
                        }
                    }

                    subRes = r;
                    break;
                }
                catch (MalformedURLException e) {
                    log.error(
                            new StringBuilder().append("find static resource '").append(entry.getKey()).append("/")
                                    .append(path).append("' failed ").toString(), e);
                }
                catch (IOException e) {
                    log.error(
                            new StringBuilder().append("find static resource '").append(entry.getKey()).append("/")
                                    .append(path).append("' failed ").toString(), e);
                }
            }
            return subRes;
        }
    }

    /**
     * 带缓存
     */
    private class CachedSearchStrategy extends SearchStrategy {
        @Override
        public Resource find(String path) {
            Resource subRes = null;
            long version;
            readLock.lock();
            try {
                // Uses containsKey rather than a null check, because a cached null marks a known
                // miss.
                if (subResources.containsKey(path)) {
                    return subResources.get(path);
                }
                version = cacheVersion;
                subRes = findResource(path);
            }
            finally {
                readLock.unlock();
            }
            // This runs after the read lock is released, because a ReentrantReadWriteLock cannot
            // upgrade a read lock to a write lock. The version captured under the read lock lets
            // addSubCache spot a clear that ran in between.
            addSubCache(path, subRes, version);
            return subRes;
        }
    }

    /**
     * 不带缓存
     */
    private class NocacheSearchStrategy extends SearchStrategy {
        @Override
        public Resource find(String path) {
            readLock.lock();
            try {
                return findResource(path);
            }
            finally {
                readLock.unlock();
            }
        }
    }

    private static OssLog log = OssLogFactory.getLogger(WebCommonResourcePool.class);

    /**
     * 静态资源访问时缓存资源
     */
    private Map<String, Resource> subResources = new HashMap<String, Resource>();

    private SearchStrategy searchStrategy = null;

    /**
     * Incremented on every cache clear; guarded by the read/write locks.
     */
    private long cacheVersion = 0;

    public WebCommonResourcePool() {
        // Any value other than exactly "true" turns caching off; when the property is unset,
        // caching is on.
        if (!"true".equals(SystemUtil.getProperty("fw.useCommonResourcCache", "true"))) {
            searchStrategy = new NocacheSearchStrategy();
        }
        else {
            searchStrategy = new CachedSearchStrategy();
        }
    }

    private void clearSubCache() {
        writeLock.lock();
        try {
            if (log.isWarnEnabled()) {
                log.warn("clean common resource cache.");
            }
            subResources.clear();
            cacheVersion++;
        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Caches only a result found since the last clear, so an outdated hit or miss is not kept.
     */
    private void addSubCache(String path, Resource resource, long version) {
        writeLock.lock();
        try {
            if (version != cacheVersion) {
                return;
            }
            if (log.isWarnEnabled()) {
                log.warn("add common resource cache:path=[{}], res=[{}]", path, resource);
            }
            subResources.put(path, resource);
        }
        finally {
            writeLock.unlock();
        }
    }

    @Override
    public void addResource(String path, Resource resource) {
        // The cache is cleared after the base change, so any search that began against the old map
        // carries a stale version and is not cached.
        super.addResource(path, resource);
        clearSubCache();
    }

    @Override
    public void addResources(Map<String, Resource> resourceMap) {
        super.addResources(resourceMap);
        clearSubCache();
    }

    @Override
    public Boolean removeResource(String path) {
        Boolean removed = super.removeResource(path);
        clearSubCache();
        return removed;
    }

    @Override
    public Boolean removeResources(String[] paths) {
        Boolean removed = super.removeResources(paths);
        clearSubCache();
        return removed;
    }

    @Override
    public Resource getResource(String key) {
        Resource item = null;
        readLock.lock();
        try {
            item = resources.get(key);
        }
        finally {
            readLock.unlock();
        }
        return item;
    }

    @Override
    public Resource findResource(String path) {
        return searchStrategy.find(path);
    }

}
