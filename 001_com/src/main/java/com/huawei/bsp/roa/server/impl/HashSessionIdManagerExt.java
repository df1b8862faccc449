/*
 * Generates and registers Jetty session ids from a reseeded SecureRandom, in one of two modes
 * fixed at construction by the roa.enable.session system property. When the property is off, the
 * first generated id is kept in sharedSessionId and returned for every later request, and
 * addSession skips registering it again once it is in use. When it is on, a still-live requested
 * id is reused, and otherwise a fresh id is generated and cached on the request. Id generation and
 * getSharedSessionID share the instance lock.
 */
package com.huawei.bsp.roa.server.impl;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.session.HashSessionIdManager;

/**
 * 重写了父类生成session id和添加session的方法
 * 未开启session时，所有请求共用一个全局session id
 */
public class HashSessionIdManagerExt extends HashSessionIdManager {
    private static final OssLog log = OssLogFactory.getLogger(HashSessionIdManagerExt.class);

    private static final String ENABLE_SESSION="roa.enable.session";
    private String irSessionId = null;
    private String sharedSessionId = null;
    private final boolean enableSession;

    private  SecureRandom selfSecureRandom = new SecureRandom();
    public HashSessionIdManagerExt() {
    	// Boolean.parseBoolean returns false for a missing property, so shared-id mode is the
    	// default.
    	enableSession=Boolean.parseBoolean(System.getProperty(ENABLE_SESSION));
    	log.warn("Session enabled:"+enableSession);

    	setRandom(selfSecureRandom);
    }



    @Override
	public void addSession(HttpSession session) {
		if (!enableSession){
			//对于全局共享的session id，已存在时不用进行后续动作
			String id=getClusterId( session.getId());
			if (idInUse(id)){
				return;
			}
			
		}
		super.addSession(session);
	}

    private synchronized String newSessionIdForJettyImpl(HttpServletRequest request, long created) {

		if (request == null) {
			return null;
		}

	    if (! enableSession){
	    	//全局共享session模式

	    	if (sharedSessionId!=null)
	    		return sharedSessionId;

	    	sharedSessionId=generalId(request);

			return sharedSessionId;
		}

		String xFrom=request.getHeader("x-reqfrom");
	    String requestSessionId = request.getRequestedSessionId();

	    // Without a requested id, a request whose x-reqfrom header is "ir" falls back to the id
	    // last generated for such a request, so these callers share one session.
	    if (requestSessionId==null && "ir".equals(xFrom))
			requestSessionId=irSessionId;

		if (requestSessionId != null) {
			String clusterId =getClusterId(requestSessionId);
			boolean idInUse = idInUse(clusterId);

			if (idInUse) {
				//如果带了session id，作为主要判断条件，只要此id没有过期，直接用
				return clusterId;
			}
		}

	    // Repeated calls for the same request reuse the id cached in this attribute for as long as
	    // it is still in use.
	    String newSessionId = (String)request.getAttribute("org.eclipse.jetty.server.newSessionId");
	    if (newSessionId != null && idInUse(newSessionId))
        	return newSessionId;

        //第一次创建session id，或者传进来的session id找不到，需要创建
        newSessionId=generalId(request);

        request.setAttribute("org.eclipse.jetty.server.newSessionId", newSessionId);
        if ("ir".equals(xFrom))
            irSessionId = newSessionId;

        return newSessionId;
    }


    /**
     * Emits two lowercase hex digits per byte, padding single digits with '0': byte 5 gives "05",
     * and byte -1 gives b & 0xff = 255, "ff"; 24 bytes yield 48 characters.
     */
    private String toString(byte[] encrypted) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < encrypted.length; ++i) {
            byte b = encrypted[i];
            String hv = Integer.toHexString(b & 0xff);
            if (hv.length() == 1) {
                result.append('0');
                result.append(hv);
            } else {
                result.append(hv);
            }
        }

        return  result.toString();
    }

    /**
     * Loops until the id is non-empty and not in use, reseeding from generateSeed(24) on each
     * pass; a non-null _workerName is appended after the 48 hex digits.
     */
    private String generalId(HttpServletRequest request){
        String id = null;
        //生成的id为空或已被使用时，继续重新生成
        while (id == null || id.length() == 0 || idInUse(id)) {
            byte[] seedTemp = selfSecureRandom.generateSeed( 24);
            byte[] bytes = new byte[24];
            selfSecureRandom.setSeed(seedTemp);
            selfSecureRandom.nextBytes(bytes);

            id =toString(bytes);
            if (_workerName != null)
                id += _workerName;
        }

        return id;
    }

    /**
     * 生成session id：优先复用请求中仍有效的session id，否则新建
     * @param request
     * @param created
     */
    @Override
	public String newSessionId(HttpServletRequest request, long created) {
    	return newSessionIdForJettyImpl(request, created);
    }

    public synchronized String getSharedSessionID(){
    	return sharedSessionId;
    }

}
