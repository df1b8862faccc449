/*
 * Mutable data holder for one audit-log entry, recording who acted, from which client and server,
 * when, on what, and with what result and detail. Every field is public and also has a getter and
 * setter, so direct field writes and setter calls change the same state. The object does no
 * validation and holds no behaviour of its own. AuditLogCollector reads an instance of it from a
 * request attribute and passes it to storage.
 */
package com.huawei.iom.component.base.auditlog;

import org.joda.time.DateTime;

/**
 * 审计日志对象类
 * 
 */
public class AuditLog
{
    /** 用户名 */
    public String username;
    
    /** 用户所属的角色 */
    public String userrole;
    
    /** 用户ID */
    public String userid;
    
    /** 进程名称 */
    public String processname;
    
    /** 客户端IP */
    public String clientIp;
    
    /** 操作时间 */
    public DateTime operationTime;
    
    /** 操作类型 */
    public String operationType;
    
    /** 操作对象 */
    public String targetObject;
    
    /** 服务器IP */
    public String serverIp;
    
    /** 操作结果 */
    public String operationResult;
    
    /** 重要性级别 */
    public String importanceLevel;
    
    /** 详细信息 */
    public String detailinfo;
    
    /** 错误详细信息 */
    public String errinfo;

    public String getUsername()
    {
        return username;
    }
    
    /**
     * Each setter stores its argument as given, null included.
     */
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    public String getProcessname()
    {
        return processname;
    }
    
    public void setProcessname(String processname)
    {
        this.processname = processname;
    }
    
    public String getClientIp()
    {
        return clientIp;
    }

    public void setClientIp(String clientIp)
    {
        this.clientIp = clientIp;
    }

    /**
     * Joda DateTime is immutable, so the returned value can be shared without copying.
     */
    public DateTime getOperationTime()
    {
        return operationTime;
    }
    
    public void setOperationTime(DateTime operationTime)
    {
        this.operationTime = operationTime;
    }
    
    public String getOperationType()
    {
        return operationType;
    }
    
    public void setOperationType(String operationType)
    {
        this.operationType = operationType;
    }
    
    public String getTargetObject()
    {
        return targetObject;
    }
    
    public void setTargetObject(String targetObject)
    {
        this.targetObject = targetObject;
    }
    
    public String getServerIp()
    {
        return serverIp;
    }
    
    public void setServerIp(String serverIp)
    {
        this.serverIp = serverIp;
    }
    
    public String getOperationResult()
    {
        return operationResult;
    }
    
    public void setOperationResult(String operationResult)
    {
        this.operationResult = operationResult;
    }
    
    public String getImportanceLevel()
    {
        return importanceLevel;
    }
    
    public void setImportanceLevel(String importanceLevel)
    {
        this.importanceLevel = importanceLevel;
    }
    
    public String getDetailinfo()
    {
        return detailinfo;
    }
    
    public void setDetailinfo(String detailinfo)
    {
        this.detailinfo = detailinfo;
    }
    
    public String getErrinfo()
    {
        return errinfo;
    }
    
    public void setErrinfo(String errinfo)
    {
        this.errinfo = errinfo;
    }
    
    /**
     * The accessor names follow the lower-case field name "userrole".
     */
    public String getUserrole()
    {
        return userrole;
    }
    
    public void setUserrole(String userrole) 
    {
        this.userrole = userrole;
    }
    
    /**
     * Exposes field userid under the bean property name "userId".
     */
    public String getUserId()
    {
        return userid;
    }
    
    /**
     * Writes the lower-case field userid.
     */
    public void setUserId(String userId)
    {
        this.userid = userId;
    }
    
    
}
