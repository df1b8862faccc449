/*
 * At the end of a POST, PUT or DELETE request, takes the audit-log object and type that earlier
 * code placed on request attributes. It removes them from the request and saves the entry through
 * the storage obtained from AuditLogProcessor. isTerminationRequest chooses how problems are
 * handled. When it is true (the default), a missing storage bean, or a missing entry on a request
 * without NO_AUDITLOG_MARK, throws BaseException. When it is false, the same problems are only
 * logged and the request goes on. Requests with any other method, or with no request context, are
 * left untouched.
 */
package com.huawei.iom.component.base.auditlog;

import com.huawei.iom.component.base.exception.BaseException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 封装审计日志操作类，完成审计日志的收集和审计日志对象的删除功能 
 * 
 */
public class AuditLogCollector
{

    private static final Logger log = LoggerFactory.getLogger(AuditLogCollector.class);
    
    /**
     * Strict mode by default: missing storage or a missing required entry throws instead of only
     * being logged.
     */
    private boolean isTerminationRequest = true;
    /**
     * 将审计日志对象写入DB
     * 从request上获取日志对象和日志处理类型，并进行写入操作
     * @throws BaseException 
     */
    public void writeAuditLogToDB() throws BaseException
    {
        HttpServletRequest request = AuditLogProcessor.getRequest();
        // 无请求上下文时，直接返回
        if (null == request)
        {
            return;
        }
        
        // Other methods, GET among them, are never audited, and their attributes stay on the
        // request.
        if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()) 
                || "DELETE".equals(request.getMethod()))
        {
            // 从Request中取日志对象
            AuditLog auditLog = (AuditLog)request.getAttribute("AUDITLOG_OBJECT");

            // 取日志处理类型
            AuditLogTypeEnum auditLogType = 
            (AuditLogTypeEnum)request.getAttribute("AUDITLOG_TYPE");

            // 去除在Request属性中的审计日志相关数据
            request.removeAttribute("AUDITLOG_OBJECT");
            // Both attributes are removed before any check, so they are gone even when an
            // exception follows, and a second call for the same request finds nothing to save.
            request.removeAttribute("AUDITLOG_TYPE");

            IAuditLogStorageModel<AuditLog> iAuditLogStorage = 
                    AuditLogProcessor.getiAuditLogStorage();
            
            if (null == iAuditLogStorage)
            {
                if(isTerminationRequest)
                {
                   throw new BaseException("ApplicationRuntimeException", 
                           "springframework error: fail to inject bean 'auditLogStore'.");
                }
                else
                {
                    log.error("springframework error: fail to inject bean 'auditLogStore'.");
                    return;
                }
            }
            

            // Without the mark an entry is required; with it the entry is optional and is saved
            // only if present.
            if (null == request.getAttribute(RequestAttributes.NO_AUDITLOG_MARK))
            {
                if (null == auditLog)
                {   
                    if(isTerminationRequest)
                    {
                        throw new BaseException("ServiceException",
                                "The operation of POST/PUT/DELETE should write audit log,but this operation from "
                                + request.getRequestURI() + " does not write,please check it.");
                    }
                    else
                    {
                       // In lenient mode a missing entry is logged only at debug level and nothing
                       // is saved.
                       log.debug("The operation of POST/PUT/DELETE should write audit log,but this operation from "
                               + request.getRequestURI() + " does not write,please check it.");
                    }
                    
                }
                else
                {
                	// The type is passed as found on the request, so it is null if no
                	// AUDITLOG_TYPE attribute was set.
                	iAuditLogStorage.save(auditLogType, auditLog);
                }
                
            }
            else //不确定的，可以写的日志。我们记录，但是不抛出异常
            {
                if (null != auditLog)
                {
                	iAuditLogStorage.save(auditLogType, auditLog);
                }
            }
        }
    }
    /**
     * @return the isTerminationRequest
     */
    public boolean isTerminationRequest()
    {
        return isTerminationRequest;
    }
    /**
     * @param isTerminationRequest the isTerminationRequest to set
     */
    public void setTerminationRequest(boolean isTerminationRequest)
    {
        // Set to false to log problems instead of failing the request.
        this.isTerminationRequest = isTerminationRequest;
    }
}
