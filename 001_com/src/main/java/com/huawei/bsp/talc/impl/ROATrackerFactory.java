/*
 * Picks the TrackerManager once, when the class is loaded. readClass looks for tracker.properties
 * under the runtime root, and if its roa.tracker.class key names a class that loads and
 * instantiates, that instance is used. Otherwise the default ROATrackManager is used.
 * getTrackerManager returns the same manager on every call.
 */
package com.huawei.bsp.talc.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.talc.api.TrackerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ROATrackerFactory {

	private static final OssLog LOGGER = OssLogFactory
			.getLog(ROATrackerFactory.class);
	
	private static final String CONFIG = "/etc/framework/tracker.properties";

	private static TrackerManager instacne;

	static {
		// readClass returns null for a missing file, a missing key, or any of the four caught
		// exceptions, and each of these falls back to the default.
		TrackerManager manager = readClass();
		if (manager == null) {
			instacne = new ROATrackManager();
		} else {
			instacne = manager;
		}
	}

	public static TrackerManager getTrackerManager() {
		return instacne;
	}

	private static TrackerManager readClass() {
		// runtime root directory
		String home = DefaultEnvUtil.getRuntimeCenterRoot();
		File properties = new File(home + CONFIG);
		if (!properties.isFile()) {
			return null;
		}
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(properties);
			Properties props = new Properties();
			props.load(inStream);
			String clazz = props.getProperty("roa.tracker.class");
			if (clazz == null) {
				return null;
			}

			// The named class is loaded through this class's loader and is built with its
			// no-argument constructor.
			Class<?> impl = Class.forName(clazz);

			return (TrackerManager) impl.newInstance();
		} catch (java.io.IOException e) {
			LOGGER.warn("no tracker configured1.");
		} catch (java.lang.ClassNotFoundException e) {
			LOGGER.warn("no tracker configured2.");
		} catch (java.lang.InstantiationException e) {
			LOGGER.warn("no tracker configured3.");
		} catch (java.lang.IllegalAccessException e) {
			LOGGER.warn("no tracker configured4.");
		} finally {
			// The stream is closed on every path, and a failure to close it is dropped.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					ignore();
				}
			}
		}

		return null;
	}

	private static void ignore() {
	}
}
