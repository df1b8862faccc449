/*
 * Performs a blocking HTTP GET and returns the whole response body as a string. The query is
 * appended after "?" as given, so param must already be URL-encoded. The body is decoded as UTF-8
 * one character at a time, and any failure, including an error status that makes getInputStream
 * throw, is logged and gives null.
 */
package com.huawei.iccp.util.http;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {

	private static Logger log = LoggerFactory.getLogger(HttpUtil.class);
	private static final int CONNECT_TIMEOUT = 30000;
	
	/**
	 * HttpGet
	 * 
	 * @param url  HttpGet路径
	 * @param param  HttpGet参数
	 */
	public static String sendHttpGet(String url, String param) {
		InputStreamReader insr = null;
		try {
			URL quaryUrl = new URL(url + "?" + param);
			HttpURLConnection httpConn = (HttpURLConnection) quaryUrl
					.openConnection();
			httpConn.setRequestMethod("GET");
			// Bounds only the connect phase, to 30 seconds; no read timeout is set, so the read
			// loop waits as long as the server keeps the stream open.
			httpConn.setConnectTimeout(CONNECT_TIMEOUT);
			insr = new InputStreamReader(httpConn.getInputStream(), "utf-8");
			StringBuffer respBuffer = new StringBuffer();
			int respInt = insr.read();
			while (respInt != -1) {
				respBuffer.append((char) respInt);
				respInt = insr.read();
			}
			return respBuffer.toString();
		}
		catch (ConnectException ce) {
			log.error("connect error.");
		}
		catch (IOException ie)
		{
			log.error("", ie);
		}
		catch (Exception e) {
			log.error("", e);
		}
		finally
		{
			// Runs on both success and failure paths, so the reader is closed even after the body
			// has been returned.
			if (insr != null) {
                try {
                	insr.close();
                }
                catch (IOException e) {
                    log.error("", e);
                }
            }
		}
		return null;
	}


}
