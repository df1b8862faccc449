/*
 * Keeps a path-keyed registry of one resource type behind a read/write lock, so lookups can run
 * together while adds and removes run alone. Writers store keys exactly as given, but lookups
 * first collapse runs of slashes, so a key is found only if it is already in single-slash form.
 * RestServicePool and WebCommonResourcePool iterate resources under readLock themselves and reuse
 * getResource. The hasPathParam flag is only stored here, for subclasses to act on.
 */
package com.huawei.bsp.roa.pool;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 资源池
 * 采用锁保护缓存信息
 */

public class ResourcePool<T> {
    private static final OssLog log = OssLogFactory.getLogger(ResourcePool.class);
    /**
     * 标准服务注册缓存
     */
    protected Map<String, T> resources = new HashMap<String, T>();
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();
    protected final Lock readLock = lock.readLock();
    protected final Lock writeLock = lock.writeLock();

    private boolean hasPathParam = false;

    /**
     * An existing path is replaced rather than rejected; only the log level tells the two cases
     * apart.
     */
    public void addResource(String path, T resource) {
        writeLock.lock();
        try {
            if (resources.containsKey(path)) {
                // replace
                resources.put(path, resource);
                log.warn("override an exist resource:path={}", path);
            }
            else {
                resources.put(path, resource);
                log.info("add an new resource:path={}", path);
            }

        }
        finally {
            writeLock.unlock();
        }
    }

    public void addResources(Map<String, T> resourceMap) {
        writeLock.lock();
        try {
            resources.putAll(resourceMap);
            log.info("add  new resources: {}", resourceMap);

        }
        finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns true only when the path was present; a missing path is logged and yields false.
     */
    public Boolean removeResource(String path) {
        writeLock.lock();
        try {
            if (resources.containsKey(path)) {
                resources.remove(path);
                log.warn("remove a resource:path={}", path);
                return true;
            }
            else {
                log.warn("not exist resource:path:path={}", path);
            }
        }
        finally {
            writeLock.unlock();
        }
        return false;
    }

    /**
     * Returns true even when some or all of the paths were absent; each path is handled on its
     * own, all under one write lock.
     */
    public Boolean removeResources(String[] paths) {
        writeLock.lock();
        try {
            for (String path : paths) {
                if (resources.containsKey(path)) {
                    resources.remove(path);
                    log.warn("remove a resource:path={}", path);
                }
                else {
                    log.warn("can't remove not exist resource:path:path={}", path);
                }
            }

        }
        finally {
            writeLock.unlock();
        }
        return true;
    }

    public T getResource(String path) {
        // Collapses runs of slashes before the exact map lookup, so "/a//b///c" is looked up as
        // "/a/b/c".
        String tempPath = path.replaceAll("[/]{2,}", "/");
        T item = null;
        readLock.lock();
        try {
            item = resources.get(tempPath);
        }
        finally {
            readLock.unlock();
        }
        return item;
    }

    public T findResource(String path) {
        String tempPath = path.replaceAll("[/]{2,}", "/");
        T item = getResource(tempPath);

        return item;
    }

    public Map<String, T> getResources() {
        return resources;
    }

    /**
     * RestServicePool reads this flag to choose its matching strategy; this class never sets it
     * itself.
     */
    public void setHasPathParam(boolean hasParam) {
        hasPathParam = hasParam;
    }

    public boolean getHasPathParam() {
        return hasPathParam;
    }
}
