/*
 * Routes JSON conversion to a handler chosen per class: TransferHelper supplies a custom handler
 * for classes it reports as custom, and every other class goes to the shared
 * DefaultTransferHandler. Registration methods hand handlers to TransferHelper, whose static maps
 * hold them for all instances.
 */
package com.huawei.bsp.roa.json.impl;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.json.CustomTransferHandler;
import com.huawei.bsp.roa.json.DefaultTransferHandler;
import com.huawei.bsp.roa.json.JsonConvertExt;

import java.lang.reflect.Type;

public class DefaultJsonConvert implements JsonConvertExt {
	private static final OssLog logger = OssLogFactory.getLogger(DefaultJsonConvert.class);
	/**
	 * Exact prefixes refused for registration; a longer prefix such as org.acme. is not listed and
	 * is accepted.
	 */
	private static final String[] UNSUPPORT_PREFIX = { "com", "com.", "org", "org.", "java", "java.", "javax", "javax.",
			"sun", "sun."};
	private CustomTransferHandler defaultHandler = DefaultTransferHandler.getInstance();

	public String convertAsString(Object data) throws ServiceException {
		CustomTransferHandler transferHandler = defaultHandler;
		// A null value skips the custom lookup and is encoded by the default handler. A class
		// reported as custom but with no resolvable handler fails here rather than falling back to
		// the default.
		if ((data != null) && (TransferHelper.isCustomTransfer(data.getClass()))) {
			transferHandler = TransferHelper.getTransferHandler(data.getClass());
			if (transferHandler == null) {
				throw new ServiceException("Can't find CustomTransferHandler for class " + data.getClass().getName());
			}
		}
		if ((data != null) && (logger.isDebugEnabled())) {
			logger.debug("encode object {} use {}",  data.getClass().getName(), transferHandler);
		}
		return transferHandler.encode(data);
	}

	public Object convertAsObject(String data, Class<?> clazz, Type type) throws ServiceException {
		CustomTransferHandler transferHandler = defaultHandler;
		// clazz must not be null, since TransferHelper reads it before any check.
		if (TransferHelper.isCustomTransfer(clazz)) {
			transferHandler = TransferHelper.getTransferHandler(clazz);
			if (transferHandler == null) {
				throw new ServiceException(
						"Can't find CustomTransferHandler for class " + clazz.getName());
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("decode object {} use {}",  clazz.getName(), transferHandler);
		}
		return transferHandler.decode(data, clazz, type);
	}

	public Object convertAsObject(String data, Class<?> clazz) throws ServiceException {
		return convertAsObject(data, clazz, null);
	}

	public void addTransferHandler(Class<?> clazz, CustomTransferHandler transferHandler) {
		TransferHelper.addTransferHandler(clazz, transferHandler);
	}

	public void addTransferHandler(String packagePrefix, CustomTransferHandler transferHandler)
			throws ServiceException {
		// Null or empty input is ignored silently, without a log entry.
		if ((packagePrefix == null) || (packagePrefix.isEmpty()) || (transferHandler == null)) {
			return;
		}

		for (String unprefix : UNSUPPORT_PREFIX) {
			if (unprefix.equals(packagePrefix)) {
				logger.error("unsupport prefix : {}", packagePrefix);
				return;
			}

		}
		TransferHelper.addTransferHandler(packagePrefix, transferHandler);
		return;
	}
}
