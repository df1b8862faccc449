/*
 * Reads the process instance id and application root path from environment variables through
 * SysInfo.getEnv.
 */
package com.huawei.iccp.util.ossadapter;

import com.huawei.iccp.util.system.SysInfo;

public class AppInfo {
	// oss environment variable names
	private static final String ENV_PROCESS_INSTANCE_ID = "PROCESS_INSTANCE_ID";
	private static final String ENV_APP_ROOT = "APP_ROOT";

	public static String getProcessInstanceId() {
		return SysInfo.getEnv(ENV_PROCESS_INSTANCE_ID);
	}

	public static String getAppRootPath() {
		return SysInfo.getEnv(ENV_APP_ROOT);
	}

}
