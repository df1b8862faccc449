/*
 * Collects facts about the local host: formatted clock time, host name, maintenance IP, node id
 * and whether a TCP port accepts connections. The host name comes from running the hostname
 * command, with /etc/HOSTNAME as fallback in getHostName; getNodeId matches that name against
 * nodelists.json in the sysconf directory under INSTALL_ROOT. Several lookups log a failure and
 * return null rather than throwing.
 */
package com.huawei.iccp.util.host;

import com.huawei.iccp.util.file.FileUtil;
import com.huawei.iccp.util.shell.ShellRunner;
import com.huawei.iccp.util.string.StringUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostUtil {
	
    private static Logger log = LoggerFactory.getLogger(HostUtil.class);
    /**
     * Read once at class load, and nodeListPath is built from it, so the variable must be set
     * before this class is first used.
     */
    public static final String INSTALL_ROOT = System.getenv("INSTALL_ROOT");
    public static final String nodeListPath = INSTALL_ROOT + "/manager/etc/sysconf";
    public static final String nodeListFileName = "nodelists.json";
	//linux下运行命令返回信息的换行符标志
	public static final String RUN_CMD_RESULT_LINE_FLAG = "\r\n";
	//ossclient主机名称文件
	private static final String ETC_HOSTNAME_FILE = "/etc/HOSTNAME";
	//ossclient维护口IP，环境变量
	private static final String MAINTENANCE_IP = "LOCALHOST_FIXSERVERNAME";
	
   
    public static String  getSystemTime(){  
        // Year, month and day, a dash, then 24-hour time with seconds, with no separators inside
        // each part.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");//设置日期格式  
        return df.format(new Date());   
    }
    
  
	
	/**
	 * 获取系统时间
	 * @return 系统时间
	 */
	public static String  getSysTime()
	{  
		try
		{
			Date sysDate = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formatSysDate = dateFormat.format(sysDate);
			return formatSysDate;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 获取主机名
	 * @return  主机名
	 */
	public static String  getHostName(){    	
		String hostName = getHostNameByShellCmd();
		// Only when the command gives a name that isValidString rejects is /etc/HOSTNAME read, and
		// whatever readFile returns becomes the result.
		if (!StringUtil.isValidString(hostName)) {
			log.error("get hostname fail by shell command.");
			hostName = FileUtil.readFile(ETC_HOSTNAME_FILE);
		}
        return hostName;
    }

	/**
	 * 获取主机IP
	 * @return  IP
	 */
	public static String getHostIp(){
		
		return System.getenv(MAINTENANCE_IP);
    }
	
	/**
     * 获取nodeId
     */
    public static String  getNodeId()
    {   
    	//id  从文件/sysconf/nodelists.json中获取
    	String nodeListFilePathName = nodeListPath + "/" 
    			+ nodeListFileName;
    	// Parsed before the try, so content that is not a JSON object makes fromObject throw to
    	// the caller instead of returning null.
    	JSONObject nodeListJsonObj = JSONObject.fromObject(FileUtil.readFile(nodeListFilePathName));
    	String nodeId = "";
    	try
    	{
    		// Uses the shell command only, without the /etc/HOSTNAME fallback of getHostName.
    		String hostName = getHostNameByShellCmd();
    		if (null == hostName){
    			log.error("get hostName failed!");
    			return null;
    		}
    		JSONObject nodeIdJsonObj = nodeListJsonObj.getJSONObject("nodeList");
        	// Expects "nodeList" to map node ids to objects with a "hostname" field; the first id
        	// whose hostname equals the local name exactly is returned, and no match gives null.
        	// An entry without "hostname" makes getString throw, which the catch turns into null.
        	Iterator<String> it = nodeIdJsonObj.keys();
        	while(it.hasNext()) 
        	{
        		nodeId = it.next();
        		JSONObject nodeInfoObj = nodeIdJsonObj.getJSONObject(nodeId);
        		if (nodeInfoObj.getString("hostname").equals(hostName))
        		{
        			log.warn("hostname " + hostName + " ; id = " + nodeId);
        			return nodeId;
        		}
        	}
    	}
    	catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
    	return null;
    }
    
    private static String getHostNameByShellCmd(){
        try{
            String cmd = "hostname";
            StringBuffer outputStr = new StringBuffer();
            ShellRunner.executeShell(cmd, outputStr);
            String result = outputStr.toString();
            if (null == result){
                log.error("Call FileUtil.getRunCmdResult() fail.");
                return null;
            }
            // Strips every CRLF pair and then surrounding whitespace, so a trailing lone newline
            // is removed too.
            result = result.replace(RUN_CMD_RESULT_LINE_FLAG, "").trim();
            return result;
        }catch (Exception e) {
            log.error("", e);
            return null;
        }
    }
    
    public static boolean isPortUsing(String host,int port) {  
        boolean flag = false;  
        Socket socket = null;
        try  
        {  
            socket = new Socket(host, port);  
            flag = true;
        }
        catch (ConnectException ce) {
        	log.warn(host + ":" + port + "is not using.");
        }
        catch (IOException ie) {
            log.error("",ie);
            flag = true;
        }
        finally
        {
        	if (socket != null)
        	{
        		try {
					socket.close();
				} catch (IOException e) {
					log.error("close socket failed");
				}
        	}
        }
        return flag;  
    }
}
