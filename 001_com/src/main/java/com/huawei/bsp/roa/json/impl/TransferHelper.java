/*
 * Decides which classes need a custom JSON handler and finds that handler, caching each answer.
 * Handlers are registered for a class, which then also covers its subtypes, or for a class-name
 * prefix; a hit is cached in transferHandlerMap and a miss in uncustomClassSet, so repeat lookups
 * can be answered under the read lock. All four static collections are process-wide and guarded by
 * one read-write lock; any step that fills a cache takes the write lock and checks again.
 */
package com.huawei.bsp.roa.json.impl;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.json.CustomTransferBase;
import com.huawei.bsp.roa.json.CustomTransferClass;
import com.huawei.bsp.roa.json.CustomTransferHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TransferHelper {
	private static final OssLog logger = OssLogFactory.getLogger(TransferHelper.class);

	/**
	 * Cache of resolved class-to-handler answers, also holding each directly registered class.
	 */
	private static Map<Class<?>, CustomTransferHandler> transferHandlerMap = new HashMap();
	/**
	 * Handlers registered per class; a key matches any class assignable to it.
	 */
	private static Map<Class<?>, CustomTransferHandler> customHandlerMap = new HashMap();
	private static Map<String, CustomTransferHandler> prefixCustomTransferHandler = new HashMap();
	/**
	 * Classes found to have no handler; registering a matching class or prefix moves them into
	 * transferHandlerMap.
	 */
	private static Set<Class<?>> uncustomClassSet = new HashSet();

	private static ReadWriteLock listLock = new ReentrantReadWriteLock();
	private static Lock listReadLock = listLock.readLock();
	private static Lock listWriteLock = listLock.writeLock();

	/**
	 * Unwraps one array level, so Foo[] resolves as Foo and Foo[][] as Foo[].
	 */
	private static Class<?> getBaseClass(Class<?> clazz) {
		Class baseClass = clazz;
		if (clazz.isArray()) {
			baseClass = clazz.getComponentType();
		}
		return baseClass;
	}

	public static boolean isCustomTransfer(Class<?> clazz) {
		Class baseClass = getBaseClass(clazz);
		if (null == baseClass) {
			logger.info("baseClass is null");
			return false;
		}
		CustomTransferHandler handler = null;
		try {
			listReadLock.lock();
			// Subtypes of CustomTransferBase count as custom without registration or caching;
			// their handler comes later from getTransferHandler.
			if (CustomTransferBase.class.isAssignableFrom(baseClass)) {
				return true;
			}

			if (transferHandlerMap.containsKey(baseClass)) {
				return true;
			}

			// nothing registered to match against, or already known as not custom
			if (((customHandlerMap.isEmpty()) && (prefixCustomTransferHandler.isEmpty()))
					|| (uncustomClassSet.contains(baseClass))) {
				return false;
			}
		} finally {
			listReadLock.unlock();
		}

		// The read lock is released before the write lock is taken, so another thread may have
		// cached an answer in between; the first two checks below repeat the read-side ones for
		// that reason.
		try {
			listWriteLock.lock();
			if (uncustomClassSet.contains(baseClass)) {
				return false;
			}

			if (transferHandlerMap.containsKey(baseClass)) {
				return true;
			}

			Set<Map.Entry<Class<?>, CustomTransferHandler>> entries = customHandlerMap.entrySet();
			Iterator iter = entries.iterator();
			// When several registered supertypes match, the first in HashMap iteration order wins;
			// class matches are tried before prefix matches.
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (((Class) entry.getKey()).isAssignableFrom(baseClass)) {
					logger.info("CustomTransferHandler matched class=[{}],custom class=[{}]", baseClass.getName(),
							((Class) entry.getKey()).getName());
					handler = (CustomTransferHandler) entry.getValue();
					transferHandlerMap.put(baseClass, handler);
					logger.info("Add transferHandler class=[{}]  handler=[{}]", baseClass.getName(), handler);
					if (uncustomClassSet.contains(baseClass)) {
						uncustomClassSet.remove(baseClass);
					}
					return true;
				}

			}

			boolean isFound = prefixJust(baseClass);
			if (isFound) {
				return true;
			}

			if (!uncustomClassSet.contains(baseClass)) {
				uncustomClassSet.add(baseClass);
			}
			return false;
		} finally {
			listWriteLock.unlock();
		}
	}

	/**
	 * Matches a class whose name starts with a registered prefix, e.g. prefix com.acme. matches
	 * com.acme.dto.User, and caches the hit. It writes to transferHandlerMap and uncustomClassSet,
	 * so callers must hold the write lock, as both do.
	 */
	private static boolean prefixJust(Class<?> baseClass) {
		Set prefixEntry = prefixCustomTransferHandler.entrySet();
		Iterator iterPrefix = prefixEntry.iterator();
		while (iterPrefix.hasNext()) {
			Map.Entry entry = (Map.Entry) iterPrefix.next();
			String className = baseClass.getName();
			boolean isMatch = className.startsWith((String) entry.getKey());
			if (isMatch) {
				logger.info("CustomTransferHandler matched class=[{}],custom prefix=[{}]", baseClass.getName(),
						(String) entry.getKey());
				CustomTransferHandler handler = (CustomTransferHandler) entry.getValue();
				transferHandlerMap.put(baseClass, handler);
				logger.info("Add transferHandler class=[{}]  handler=[{}]", baseClass.getName(), handler);
				if (uncustomClassSet.contains(baseClass)) {
					uncustomClassSet.remove(baseClass);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the cached handler, or resolves it under the write lock; null means the class has no
	 * handler, which DefaultJsonConvert treats as an error.
	 */
	public static CustomTransferHandler getTransferHandler(Class<?> clazz) {
		Class baseClass = clazz;
		if (clazz.isArray()) {
			baseClass = clazz.getComponentType();
		}
		if (null == baseClass) {
			logger.info("baseClass is null");
			return null;
		}
		CustomTransferHandler handler = null;
		try {
			listReadLock.lock();
			if (uncustomClassSet.contains(baseClass)) {
				return null;
			}
			handler = transferHandlerMap.get(baseClass);
		} finally {
			listReadLock.unlock();
		}
		if (handler == null) {
			try {
				listWriteLock.lock();
				// Re-checked after switching locks, as in isCustomTransfer.
				if (uncustomClassSet.contains(baseClass)) {
					return null;
				}
				handler = resolveHandler(baseClass);
			} finally {
				listWriteLock.unlock();
			}

			return handler;
		}
		return handler;
	}

	/**
	 * Tries, in order, a handler class named by the CustomTransferClass annotation, instantiated
	 * fresh, then registered supertypes, then prefixes. Runs under the write lock held by
	 * getTransferHandler.
	 */
	private static CustomTransferHandler resolveHandler(Class<?> clazz) {
		CustomTransferHandler handler = null;
		if (!transferHandlerMap.containsKey(clazz)) {
			try {
				Class transerClass = getTransferClass(clazz);
				if (transerClass == null) {
					Set<Map.Entry<Class<?>, CustomTransferHandler>> entries = customHandlerMap.entrySet();
					Iterator iter = entries.iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						if (((Class) entry.getKey()).isAssignableFrom(clazz)) {
							handler = (CustomTransferHandler) entry.getValue();
							logger.info("CustomTransferHandler matched class=[{}],custom class=[{}]", clazz.getName(), ((Class) entry.getKey()).getName());

							break;
						}
					}
					// A prefix hit is cached by prefixJust itself, so the handler is read back
					// from the cache.
					if (handler == null && prefixJust(clazz)) {
						handler = transferHandlerMap.get(clazz);
					}
				} else {
					// Class.newInstance needs an accessible no-argument constructor; otherwise the
					// catches below log the error and null is returned without caching a miss.
					handler = (CustomTransferHandler) transerClass.newInstance();
					transferHandlerMap.put(clazz, handler);
					logger.info("Add transferHandler class=[{}]  handler=[{}]", clazz.getName(), handler);
				}
				if (handler != null) {
					transferHandlerMap.put(clazz, handler);
					logger.info("Add transferHandler class=[{}]  handler=[{}]", clazz.getName(), handler);
				}
				else if (!uncustomClassSet.contains(clazz)) {
					uncustomClassSet.add(clazz);
				}
			} catch (InstantiationException e) {
				logger.error("Get  CustomTransferHandler failed, class=[" + clazz.getName()
						+ "], error:{}", e);
			} catch (IllegalAccessException e) {
				logger.error("Get  CustomTransferHandler failed, class=[" + clazz.getName()
						+ "], error:{}", e);
			}
		} else {
			handler = transferHandlerMap.get(clazz);
		}
		return handler;
	}

	/**
	 * Registers a handler for a class and its subtypes. Subtypes in the negative cache move to
	 * this handler at once, subtypes already cached with another handler keep it, and registering
	 * the same class again replaces its handler.
	 */
	public static void addTransferHandler(Class<?> clazz, CustomTransferHandler handler) {
		try {
			listWriteLock.lock();
			customHandlerMap.put(clazz, handler);
			transferHandlerMap.put(clazz, handler);
			logger.info("add CustomTransferHandler class=[{}]  handler=[{}]", clazz.getName(), handler);
			Iterator iter = uncustomClassSet.iterator();
			while (iter.hasNext()) {
				Class iterClazz = (Class) iter.next();
				if (clazz.isAssignableFrom(iterClazz)) {
					iter.remove();
					transferHandlerMap.put(iterClazz, handler);
				}
			}
		} finally {
			listWriteLock.unlock();
		}
	}

	/**
	 * Prefix counterpart of the class registration: negatively cached classes whose names start
	 * with the prefix move to this handler, while already resolved classes keep theirs.
	 */
	public static void addTransferHandler(String prefix, CustomTransferHandler handler)
			throws ServiceException {
		try {
			listWriteLock.lock();
			prefixCustomTransferHandler.put(prefix, handler);
			logger.info("add CustomTransferHandler prefix=[{}]  handler=[{}]", prefix, handler);
			Iterator iter = uncustomClassSet.iterator();
			while (iter.hasNext()) {
				Class iterClazz = (Class) iter.next();
				if (iterClazz != null) {
					String className = iterClazz.getName();
					if (className != null) {
						boolean isMatch = className.startsWith(prefix);
						if (isMatch) {
							iter.remove();
							transferHandlerMap.put(iterClazz, handler);
						}
					}

				}

			}

		} finally {
			listWriteLock.unlock();
		}
	}

	/**
	 * Returns the handler class from the CustomTransferClass annotation, or null after an error
	 * log when the class carries none.
	 */
	private static Class<?> getTransferClass(Class<?> clazz) {
		CustomTransferClass transerTag = (CustomTransferClass) clazz
				.getAnnotation(CustomTransferClass.class);
		if (transerTag != null) {
			return transerTag.value();
		}
		logger.error("Can't get CustomTranserClass for class=[{}]", clazz.getName());

		return null;
	}
}
