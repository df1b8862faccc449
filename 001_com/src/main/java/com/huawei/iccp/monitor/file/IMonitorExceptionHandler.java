/*
 * Callback given the checker whose handle count reached the threshold.
 */
package com.huawei.iccp.monitor.file;

public interface IMonitorExceptionHandler 
{
	/**
	 * 异常处理
	 * @param fileHandlerChecker
	 */
	void handle(FileHandlerChecker fileHandlerChecker);
}
