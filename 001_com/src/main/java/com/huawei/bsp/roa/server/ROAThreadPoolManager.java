/*
 * Keeps one QueuedThreadPool per key in a static map behind a single shared instance. getPool
 * creates a missing pool on demand and names it "ROA_pool_" plus the key. stopPool and
 * stopAllPools stop pools and drop them from the map. setThreadPool configures a pool, creating it
 * through getPool if it does not exist yet. Creation and removal both run under one ReentrantLock,
 * so a key never gets two pools.
 */
package com.huawei.bsp.roa.server;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.util.concurrent.QueueHeadClearHandler;
import com.huawei.bsp.util.concurrent.QueueTailClearHandler;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按key分别管理各服务的线程池
 *
 */
public final class ROAThreadPoolManager {

	private static OssLog log = OssLogFactory.getLogger(ROAThreadPoolManager.class);
	
	private static final String POOL_NAME_PREFIX = "ROA_pool_";
	
	private static Map<String, QueuedThreadPool> pools = new ConcurrentHashMap<String, QueuedThreadPool>();

	private static ROAThreadPoolManager instance = new ROAThreadPoolManager();

	/**
	 * Guards the check-then-create and check-then-remove sequences. ConcurrentHashMap alone makes
	 * single operations atomic, but not these two-step sequences.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	private ROAThreadPoolManager() {
	}

	public static ROAThreadPoolManager getInstance() {
		return ROAThreadPoolManager.instance;
	}

	/**
	 * For example, key "order" yields a pool named "ROA_pool_order"; later calls with that key
	 * return the same pool until it is stopped.
	 */
	public QueuedThreadPool getPool(String key) {

		this.lock.lock();
		QueuedThreadPool pool = pools.get(key);
		try {
			if (pool == null) {

				pool = pools.get(key);
				if (pool == null) {
					pool = creatDefaultQueuedThreadPool();
					pool.setName(new StringBuilder(POOL_NAME_PREFIX).append(key).toString());
					pools.put(key, pool);
					log.info("new QueuedThreadPool:{}", key);
				}

			}

		} finally {
			this.lock.unlock();
		}
		return pool;
	}

	private QueuedThreadPool creatDefaultQueuedThreadPool() {
		QueuedThreadPool pool = new QueuedThreadPool();
		return pool;
	}
	
	/**
	 * 停止并移除指定key的线程池
	 * @param key
	 */
	public void stopPool(String key) {
		this.lock.lock();
		// An unknown key does nothing; a known one is stopped before being removed, so a
		// concurrent getPool cannot return it.
		QueuedThreadPool pool = pools.get(key);
		try {
			if (pool != null) {

				pool = pools.get(key);
				if (pool != null) {
					pool.stop();
					pools.remove(key);
					log.info("stop pool success :{}", key);
				}

			}

		} finally {
			this.lock.unlock();
		}
	}
	
	/**
	 * 停止并移除所有线程池
	 */
	public void stopAllPools() {
		this.lock.lock();
		try {
			// ConcurrentHashMap holds no null values, so every entry here is stopped and removed
			// through the iterator.
			for(Iterator<Map.Entry<String, QueuedThreadPool>> it = pools.entrySet().iterator(); it.hasNext();){
			    Map.Entry<String, QueuedThreadPool> entry = it.next();
			    QueuedThreadPool pool = entry.getValue();
			    if (pool != null) {
			    	pool.stop();
			    	it.remove();
			    	log.info("stop pool success :{}", entry.getKey());
			    }
			}
			
			pools.clear();
			
			log.info("stop all pools success !");

		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * 设置指定target线程池的队列清理策略、线程数和队列大小
	 * @param target
	 * @param maxThreads
	 * @param maxQueued
	 * @param queueClearPolicy
	 */
	public void  setThreadPool(String target,int maxThreads,int maxQueued,QueueClearPolicy queueClearPolicy) {
		// Any policy other than HEADCLEAR, including null, installs the tail-clear handler.
		QueuedThreadPool pool = this.getPool(target);
		String handerLog = null;
		if (queueClearPolicy == QueueClearPolicy.HEADCLEAR) {
			pool.setHandler(new QueueHeadClearHandler());
			handerLog = "QueueHeadClearHandler";
		} else {
			pool.setHandler(new QueueTailClearHandler());
			handerLog = "QueueTailClearHandler";
		}
		// 设置线程池线程数和队列大小
		pool.setMaxThreads(maxThreads);
		pool.setMaxQueued(maxQueued);

		if (log.isInfoEnabled()) {
			// The sizes are turned into strings before being passed to the logger.
			log.info("set roa threadpool [{}]: hander={} maxThread={},maxQueued={}", target, handerLog, maxThreads + "",
					maxQueued+"");
		}

	}

}
