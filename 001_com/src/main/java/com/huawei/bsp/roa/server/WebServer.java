/*
 * Declares the embedded Jetty web server that ROAContextImpl drives: start and stop, servlets and
 * filters, webapp contexts keyed by context path, and building and starting WebAppContext objects.
 */
package com.huawei.bsp.roa.server;

import com.huawei.bsp.roa.exception.WebServerException;
import com.huawei.bsp.roa.server.jetty.WebAppContextFactory;

import java.io.File;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

public interface WebServer {
	/**
	 * web首页应用，作为roa服务的首目录
	 */
	public static final String ROA_APPLICATION = "/rest";

	/**
	 * 满足FW入口WEB的配置文件加载
	 */
	public static final String FW_APP = "/fw";

	public void start() throws WebServerException;

	/**
	 * 
	 * 添加restful应用
	 * 
	 * @param path
	 * @param restServlet
	 * @param servletClass
	 * @throws WebServerException
	 */
	public void addServlet(String path, String restServlet, Servlet servletClass) throws WebServerException;

	/**
	 * Attaches a filter to the context at contextPath; ROAContextImpl.addFilter forwards here
	 * unchanged.
	 */
	public void addFilter(String contextPath, Filter filter, String pattern, int dispatches);

	public void addGlabolFilter(Filter filter, String pattern, int dispatches);

	/**
	 * 动态添加webapp
	 * 
	 * @param path
	 * @param webAppLocation
	 * @throws WebServerException 
	 */
	public void addWebApp(String path, String webAppLocation) throws WebServerException;

	/**
	 * ROAContextImpl calls this overload from its deploy task, passing the extra classpath it
	 * resolved.
	 */
	public void addWebApp(String path, String webAppLocation, String extraClasspath) throws WebServerException;

	/**
	 * 删除web应用
	 * 
	 * @throws WebServerException 
	 */
	public void removeContext(String path) throws WebServerException;

	/**
	 * 停止web服务器
	 * 
	 * @throws WebServerException 
	 */
	public void stop() throws WebServerException;

	/**
	 * ROAContextImpl's constructor calls start only when this returns false.
	 */
	public boolean isStarted();

	public void join() throws WebServerException;

	public void loadWebApps(File path);

	public Map<String, ServletContextHandler> getContextMap();

	public void startWebAppContext(String contextPath, WebAppContext webAppContext) throws WebServerException;

	public WebAppContext createWebAppContext(String path, String webAppLocation) throws WebServerException;

	// 通过指定的factory创建WebAppContext
	public WebAppContext createWebAppContextEx(String path, String webAppLocation, WebAppContextFactory factory) throws WebServerException;
}
