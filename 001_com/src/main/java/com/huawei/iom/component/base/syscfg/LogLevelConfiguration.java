/*
 * Periodically applies a per-application log level from configuration to one fixed log4j logger,
 * falling back to the level that logger had at startup. init takes the application name from the
 * PROCESS_NAME environment variable, records the startup level and starts a task every 10 seconds,
 * beginning at once. That task fetches the level, translates it and sets it only when it differs;
 * destroy stops the task.
 */
package com.huawei.iom.component.base.syscfg;

import com.huawei.iccp.database.globalmtcfg.LogLevelInfo;
import com.huawei.iccp.monitor.thread.pool.ScheduledExecutorServiceMonitor;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.sf.json.JSONObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogLevelConfiguration {

	private static final org.slf4j.Logger log = LoggerFactory
			.getLogger(LogLevelConfiguration.class);

	private ScheduledExecutorServiceMonitor executorService;
	Logger loggerHuawei;

	public LogLevelConfiguration() {
		executorService = new ScheduledExecutorServiceMonitor(1, 3600L);
		loggerHuawei = Logger.getLogger("com.huawei");
	}
	
	private static final String FIELD_LOGLEVEL = "LOGLEVEL";

	private String appName = null;
	private Level defaultLevel = null;

	@Autowired
	private LogLevelInfo logLevel;

	@PostConstruct
	public void init() {
		if (null == loggerHuawei) {
			log.warn("loggerHuawei not annotated in file log4j.xml.");
			return;
		}
		appName = System.getenv("PROCESS_NAME");
		// Without a name there is nothing to look up, so the timer is never started, and calling
		// setAppName afterwards does not start it either.
		if (null == appName || appName.isEmpty()) {
			log.warn("get app name failed.");
			return;
		}
		// Captured before the first task run; it may be null when the logger has no explicit
		// level, and restoring null makes the logger inherit its parent's level again.
		defaultLevel = loggerHuawei.getLevel();

		executorService.scheduleAtFixedRate(runnable, 0, 10,
				TimeUnit.SECONDS);
		log.info("LogLevelConfiguration init ok.");
	}
	
	
	  @PreDestroy
	    public void destroy(){
	        log.warn("bean destory ---");
	        executorService.shutdownNow();
	    }
	  
	 /**
     * 定时检查oss数据
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            // The whole run is inside a try that catches Throwable, so a failed lookup or level
            // change is logged and stays within this run.
            try {
            	JSONObject jsonObject = logLevel.getAppLogLevel(appName);
            	if(null == jsonObject || null == jsonObject.get(FIELD_LOGLEVEL)){
            		setLevel(defaultLevel);
            	}else{            		 
            		Level level = transer((String) jsonObject.get(FIELD_LOGLEVEL));
            		setLevel(level);
            	}
            } catch (Throwable e) {
                log.warn("set log level error:",e);
            }
        }
    };


	private Level transer(String level) {
	    // Unknown names map to defaultLevel: with default INFO, VERBOSE becomes INFO and is warned
	    // about, while debug maps to DEBUG and passes the case-insensitive check silently; an
	    // empty string falls back without a warning.
	    Level logLevel = Level.toLevel(level, defaultLevel);
		if ((null != level) && (!level.isEmpty()) && (!logLevel.toString().equalsIgnoreCase(level))){
			log.warn("transer invalid level:{}",level);
			}
			
		return logLevel;
	}

	private void setLevel(Level level) {

		Level curLevel = loggerHuawei.getLevel();
		// Skipping an unchanged level keeps the 10-second poll from logging a change message on
		// every run.
		if ((null != curLevel) && (curLevel.equals(level))){
			return;
			}
		loggerHuawei.setLevel(level);
		log.info("loglevel config from OSS changed, level:{}", level);
	}


	public void setAppName(String appName) {
		this.appName = appName;
	}
	
}
