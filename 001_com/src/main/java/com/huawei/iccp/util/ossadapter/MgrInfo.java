package com.huawei.iccp.util.ossadapter;

public class MgrInfo {
	private static final String PATH_REPOSITORY = "/opt/pub/software";

	/**
	 * @return mgr repository software path.
	 */
	public static String getRepositoryPath() {
		// Fixed path, not read from configuration or the environment.
		return PATH_REPOSITORY;
	}

}
