/*
 * Builds audit log records and either keeps them on the current HTTP request or passes them
 * straight to a pluggable storage. The init methods get the thread's request through Spring's
 * RequestContextHolder. They fill a record through constructAuditLogInstance with defaults:
 * current time, client and server IP, level GENERAL and result success. They then store the record
 * and its category as request attributes. The update and set methods fetch that same attribute and
 * change one field, so they only take effect after an init call in the same request. The write
 * methods skip the request, build a record, override its result and hand it with its category to
 * the static storage set through setiAuditLogStorage.
 */
package com.huawei.iom.component.base.auditlog;

import com.huawei.iom.component.base.util.AppDefUtil;
import com.huawei.iom.component.base.util.IpUtil;
import com.huawei.iom.component.base.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 提供日志记录的上层调用接口
 *
 * <p>init*LogObject接口初始化AuditLog对象，并将其保存到Request属性中；write*LogWithResult接口通过日志存储接口直接写日志。</p>
 *
 */
public class AuditLogProcessorModel<T extends AuditLog>
{
    /**
     * 日志组件logger
     */
    final static Logger LOG = LoggerFactory.getLogger(AuditLogProcessorModel.class);

    /**
     * 进程名称缺省值为应用程序名称
     */
    private static String PROCESSNAME = StringUtil.strNullString(AppDefUtil.getAppName());

    /**
    * 日志存储接口
    */
    private static IAuditLogStorageModel<?> iAuditLogStorage;
    
    /**
     * 获取日志记录的进程名称
     * @return 进程名称
     */
    public static String getProcessName() {
        // Starts as the application name passed through strNullString when the class loads. Each
        // overload without a processName parameter reads this field at call time.
        return PROCESSNAME;
    }

    /**
     * 设置日志记录的进程名称
     * @param processName 进程名称
     */
    public static void setProcessName(String processName) {
        // Replaces the static name for every later call of the overloads that take no process
        // name. Records already built keep the name they were given.
        AuditLogProcessorModel.PROCESSNAME = processName;
    }

    /**
     * 获取日志存储接口
     * @return 日志存储接口
     */
    @SuppressWarnings("unchecked")
    public static <T extends AuditLog> IAuditLogStorageModel<T> getiAuditLogStorage() {
        // The cast is unchecked: the field accepts a storage of any element type, and the caller's
        // T is not verified against it at runtime.
        return (IAuditLogStorageModel<T>) iAuditLogStorage;
    }

    /**
     * 设置日志存储接口
     * @param iAuditLogStorage 日志存储接口
     */
    public static <T extends AuditLog> void setiAuditLogStorage(IAuditLogStorageModel<T> iAuditLogStorage) {
        // Until this is called the field is null, and each write method logs an error and drops
        // its record instead of saving it.
        AuditLogProcessorModel.iAuditLogStorage = iAuditLogStorage;
    }
    
    /*
     * 从线程上下文提取request
     */
    public static HttpServletRequest getRequest()
    {
        // RequestContextHolder only holds attributes on threads bound to a request; on other
        // threads it returns null. The cast assumes the holder carries servlet request attributes.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (null == attributes)
        {
            LOG.error("Get request attributes from context failed.");
            // Every caller in this class checks for this null and returns without doing anything,
            // so audit calls made outside a request are silently ignored.
            return null;
        }

        HttpServletRequest request = attributes.getRequest();
        if (null == request)
        {
            LOG.error("Get request from context is null.");
        }
        // A null request is logged but still returned, so callers see null in both failure cases.
        return request;
    }

    /**
     * 根据请求上下文设置不产生审计日志标记
     *
     */
    public static void setNoAuditLogMark()
    {
        // With no request bound to the thread there is nowhere to put the mark, and the call does
        // nothing.
        final HttpServletRequest request = getRequest();

        if (null == request)
        {
            return;
        }

        // This class never reads the mark itself; it is left on the request as the string "true"
        // for other code to inspect.
        request.setAttribute(RequestAttributes.NO_AUDITLOG_MARK, "true");
    }

    /*
     * 创建存放审计数据对象实例
     */
    protected static AuditLog createInstance()
    {
        // Being static, this can only be hidden, not overridden. constructAuditLogInstance calls
        // this class's version, so the records it builds are instances of AuditLog itself.
        return new AuditLog();
    }

    /*
     * 创建审计日志数据对象的实例
     */
    private static <T extends AuditLog> T constructAuditLogInstance(
            String processName, IOperationTypeEnum operationTypeEnum, String username, String targetObject, String detail)
    {
        // The cast to T is unchecked and erased, so it never fails here. If a caller binds T to a
        // subclass of AuditLog, the ClassCastException appears at the caller's assignment instead.
        T auditLog = (T) createInstance();
        // Addresses and time are captured when the record is built, so a record from a write
        // method reflects the moment of the write, and one from an init method reflects the moment
        // of the init.
        String clientIp = IpUtil.getClientIpAddress();
        String serverIp = IpUtil.getServerIpAddress();
        DateTime dateTime = new DateTime();

        auditLog.setUsername(username);
        auditLog.setClientIp(clientIp);
        auditLog.setServerIp(serverIp);
        auditLog.setProcessname(processName);
        auditLog.setOperationTime(dateTime);
        auditLog.setTargetObject(targetObject);
        // These are defaults. Init callers are expected to change them with updateImportanceLevel
        // or updateOperationResult once the outcome is known, while the write methods override the
        // result right away.
        auditLog.setImportanceLevel("GENERAL");
        // A null type throws NullPointerException here. In the init methods this happens after
        // AUDITLOG_TYPE has already been stored on the request.
        auditLog.setOperationType(operationTypeEnum.getLogTypeDesc());
        auditLog.setDetailinfo(detail);
        auditLog.setOperationResult("success");

        return auditLog;
    }

    /**
     * 初始化操作日志
     *
     * <p>该接口将通过上下文获取请求中用户的用户名，设置操作日志默认成功，同时设置日志记录时间和客户端/服务端地址。业务处理完成后需要根据具体情况重新更新该标记。</p>
     *
     * @param operationTypeEnum 操作日志类型
     * @param targetObject 操作对象的唯一标识
     * @param detail 操作的详细信息，可以为空
     *
     */
    public static <T extends AuditLog> T initOperationLogObject(
            IOperationTypeEnum operationTypeEnum, String targetObject, String detail)
    {
        // Uses the process name held at call time, so a name set later through setProcessName does
        // not change this record.
        return initOperationLogObject(PROCESSNAME, operationTypeEnum, targetObject, detail);
    }

    /**
     * 初始化操作日志
     *
     * 该接口通过上下文获取用户名，进程名称由参数传入，设置操作日志默认成功，同时设置日志记录时间和客户端/服务端地址。业务处理完成后需要根据具体情况重新更新该标记。
     *
     * @param processName 进程名称
     * @param operationTypeEnum 操作日志类型
     * @param targetObject 操作对象的唯一标识
     * @param detail 操作的详细信息
     *
     */
    public static <T extends AuditLog> T initOperationLogObject(
            String processName, IOperationTypeEnum operationTypeEnum, String targetObject, String detail)
    {
        // With no request, no record is built at all and null is returned, so callers must handle
        // a null result.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return null;
        }

        // 通过request获取用户名
        String username = request.getRemoteUser();
        // 客户端没有认证
        if (StringUtil.strIsNull(username))
        {
            // Reached when strIsNull reports the container user as absent. The name then comes
            // from the REMOTE_USERNAME request attribute and stays null if that attribute is
            // unset; a non-String value there throws ClassCastException.
            username = (String) request.getAttribute(RequestAttributes.REMOTE_USERNAME);
        }

        // Both attributes overwrite any left by an earlier init in the same request. Only the last
        // initialised record is then reachable by the update methods.
        request.setAttribute(RequestAttributes.AUDITLOG_TYPE, AuditLogTypeEnum.AUDIT_TYPE_OPERATIONLOG);

        T operationLog = constructAuditLogInstance(processName, operationTypeEnum, username, targetObject, detail);

        // The attribute and the returned value are the same object, so changes made through either
        // are seen by the other.
        request.setAttribute(RequestAttributes.AUDITLOG_OBJECT, operationLog);

        return operationLog;
    }

    /**
     * 初始化安全日志
     *
     * <p>安全日志通过上下文中获取请求用户名，设置安全日志默认成功，同时安全日志的记录时间和客户端/服务端地址。业务处理完成后需要根据具体情况重新更新该标记</p>
     *
     * @param securityType 安全日志类型
     * @param targetObject 操作对象的唯一标识
     * @param detail 操作的详细信息，可以为空
     *
     */
    public static <T extends AuditLog> T initSecurityLogObject(
            IOperationTypeEnum securityType, String targetObject, String detail)
    {
        // Delegates with the current static process name, as initOperationLogObject does.
        return initSecurityLogObject(PROCESSNAME, securityType, targetObject, detail);
    }

    /**
     * 初始化安全日志
     *
     * <p>该接口通过上下文获取用户名，进程名称由参数传入，设置安全日志默认成功，同时设置日志记录时间和客户端/服务端地址。业务处理完成后需要根据具体情况重新更新该标记。</p>
     *
     * @param processName 进程名称
     * @param securityType 安全日志类型
     * @param targetObject 操作对象的唯一标识
     * @param detail 操作的详细信息
     *
     */
    public static <T extends AuditLog> T initSecurityLogObject(
            String processName, IOperationTypeEnum securityType, String targetObject, String detail)
    {
        // Follows the same steps as the operation variant. The only difference is the category
        // stored under AUDITLOG_TYPE.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return null;
        }

        // 通过request获取用户名
        String username = request.getRemoteUser();
        // 客户端没有认证
        if (StringUtil.strIsNull(username))
        {
            username = (String) request.getAttribute(RequestAttributes.REMOTE_USERNAME);
        }

        // Stored before the record is built, so a failure in construction leaves the type
        // attribute set without a matching record.
        request.setAttribute(RequestAttributes.AUDITLOG_TYPE, AuditLogTypeEnum.AUDIT_TYPE_SECURITYLOG);
        T securityLog = constructAuditLogInstance(processName, securityType, username, targetObject, detail);

        request.setAttribute(RequestAttributes.AUDITLOG_OBJECT, securityLog);

        return securityLog;
    }

    /**
     * 初始化业务日志
     *
     * <p>业务日志需要在接口前端输入用户名，设置业务日志默认成功，同时设置业务的记录时间和客户端/服务端地址。业务处理完成后需要根据具体情况重新更新该标记</p>
     *
     * @param businessType 业务操作日志类型
     * @param username 业务操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param detail 操作的详细信息，可以为空
     *
     */
    public static <T extends AuditLog> T initBusinessLogObject(
            IOperationTypeEnum businessType, String username, String targetObject, String detail)
    {
        // Delegates with the current static process name; the username is passed through as given.
        return initBusinessLogObject(PROCESSNAME, businessType, username, targetObject, detail);
    }

    /**
     * 初始化业务日志
     *
     * <p>该接口通过参数传递来设置用户名，设置业务日志默认成功，同时设置日志记录时间和客户端/服务端地址。业务处理完成后需要根据具体情况重新更新该标记。</p>
     *
     * @param processName 进程名称
     * @param businessType 业务日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param detail 操作的详细信息
     *
     */
    public static <T extends AuditLog> T initBusinessLogObject(
            String processName, IOperationTypeEnum businessType, String username, String targetObject, String detail)
    {
        // Here the username comes only from the argument and is not looked up. The request is
        // needed only to hold the attributes, so without one nothing is built.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return null;
        }

        // Overwrites any type set by an earlier init in this request, as in the other init
        // methods.
        request.setAttribute(RequestAttributes.AUDITLOG_TYPE, AuditLogTypeEnum.AUDIT_TYPE_BUSINESSLOG);
        T businessLog = constructAuditLogInstance(processName, businessType, username, targetObject, detail);

        request.setAttribute(RequestAttributes.AUDITLOG_OBJECT, businessLog);

        return businessLog;
    }

    /**
     * 用于更新AuditLog的用户信息
     *
     * <p>已经调用init*LogObject后，记录在RequestAttributes中，进行信息更新</p>
     *
     * @param username 当前用户名
     *
     */
    public static void updateAccountInfo(String username)
    {
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        // Reads back whatever an init method stored; a value of another type under this key throws
        // ClassCastException.
        AuditLog businessLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (businessLog == null)
        {
            // No init in this request means there is no record to change; this is logged at info
            // level with the request URI, and the call returns.
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // Replaces whichever name the init method found or was given.
        businessLog.setUsername(username);
    }

    /**
     * 用于更新AuditLog的操作对象信息
     *
     * <p>已经调用init*LogObject后，更新操作对象信息</p>
     *
     * @param target 操作对象的描述
     *
     */
    public static void updateTargetInfo(String target)
    {
        // Same lookup as updateAccountInfo; without a request or record, the target stays
        // unchanged.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // Overwrites the target given at init; unlike updateDetailInfo, nothing is appended.
        auditLog.setTargetObject(target);
    }

    /**
     * 用于更新AuditLog的用户操作详细信息
     *
     * <p>已经调用init*LogObject后，将详细信息追加到已有详细信息之后</p>
     *
     * @param detail 操作的详细信息
     *
     */
    public static void updateDetailInfo(String detail)
    {
        // Same request and record lookup as the other update methods.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }

        String detailInfo = auditLog.getDetailinfo();

        // Appends with no separator: existing "abc" plus "def" gives "abcdef". With no existing
        // detail, the argument is stored as is. A null argument added to "abc" gives "abcnull"
        // through string concatenation.
        if (null != detailInfo)
        {
            detail = detailInfo + detail;
        }

        // Writes back the combined string, so repeated calls keep extending the same detail.
        auditLog.setDetailinfo(detail);
    }

    /**
     * 用于更新AuditLog的操作结果
     *
     * @param operationRes 用户当前操作结果
     *
     */
    public static void updateOperationResult(String operationRes)
    {
        // Does nothing unless an init has stored a record for this request.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // Replaces the "success" default set at construction.
        auditLog.setOperationResult(operationRes);
    }

    /**
     * 用于更新AuditLog的错误信息
     *
     * @param errorInfo 错误信息
     *
     */
    public static void setErrorInfo(String errorInfo)
    {
        // Does nothing unless an init has stored a record for this request.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // The error text is held separately and does not change the operation result; callers set
        // that through updateOperationResult.
        auditLog.setErrinfo(errorInfo);
    }

    /**
     * 更新日志记录的级别
     *
     * @param importanceLevel 级别信息
     *
     */
    public static void updateImportanceLevel(String importanceLevel)
    {
        // Does nothing unless an init has stored a record for this request.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // Replaces the "GENERAL" default set at construction.
        auditLog.setImportanceLevel(importanceLevel);
    }

    /**
     * 更新日志客户端IP信息
     *
     * <p>已经调用init*LogObject后，更新用户客户端IP地址信息</p>
     *
     * @param ip 客户端IP地址
     *
     */
    public static void updateClientIp(String ip)
    {
        // Does nothing unless an init has stored a record for this request.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // Overrides the client address that IpUtil gave when the record was built.
        auditLog.setClientIp(ip);
    }

    /**
     * 更新用户ID信息
     *
     * <p>已经调用init*LogObject后，更新用户ID信息</p>
     *
     * @param userId 用户ID信息
     *
     */
    public static void setUserId(String userId)
    {
        // Does nothing unless an init has stored a record for this request.
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return;
        }

        AuditLog auditLog = (AuditLog) request.getAttribute(RequestAttributes.AUDITLOG_OBJECT);
        if (auditLog == null)
        {
            LOG.info("The auditlog is null, uri {}", request.getRequestURI());
            return;
        }
        // constructAuditLogInstance never sets a user id, so in this class this is the only place
        // it gets a value.
        auditLog.setUserId(userId);
    }

    /**
     * 更新操作结果并直接写操作日志(自定义用户身份)
     *
     * @param operationTypeEnum 操作日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param operationResult 操作的结果
     * @param detail 操作的详细信息
     *
     */
    public static void writeOperationLogWithResult(
            IOperationTypeEnum operationTypeEnum, String username, String targetObject,
            String operationResult, String detail)
    {
        // Delegates with the current static process name.
        writeOperationLogWithResult(PROCESSNAME, operationTypeEnum, username, targetObject, operationResult, detail);
    }

    /**
     * 更新操作结果并直接写操作日志(自定义用户身份)
     *
     * @param processName 进程名称
     * @param operationTypeEnum 操作日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param operationResult 操作的结果
     * @param detail 操作的详细信息
     *
     */
    public static <T extends AuditLog> void writeOperationLogWithResult(
            String processName, IOperationTypeEnum operationTypeEnum, String username, String targetObject,
            String operationResult, String detail)
    {
        // No request is read or written, so this works on threads without a request and leaves any
        // init record on the request untouched.
        T auditLog = constructAuditLogInstance(processName, operationTypeEnum, username, targetObject, detail);
        // Replaces the "success" default with the caller's result, which may be null.
        auditLog.setOperationResult(operationResult);

        // The field is read twice, once for the check and once for the call, because
        // getiAuditLogStorage is called each time.
        if (getiAuditLogStorage() != null)
        {
            // Saved synchronously on the calling thread under the operation log category.
            getiAuditLogStorage().save(AuditLogTypeEnum.AUDIT_TYPE_OPERATIONLOG, auditLog);
        }
        else
        {
            // Without storage the record is discarded; only this error line remains.
            LOG.error("Fail to inject bean 'auditLogstore'.");
        }
    }

    /**
     * 更新安全日志的操作结果并通过日志存储接口直接写日志(自定义用户身份)
     *
     * @param securityType 安全日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param operationResult 安全操作结果
     * @param detail 操作的详细信息
     *
     */
    public static void writeSecurityLogWithResult(IOperationTypeEnum securityType, String username,
                                                  String targetObject, String operationResult, String detail)
    {
        // Delegates with the current static process name.
        writeSecurityLogWithResult(PROCESSNAME, securityType, username, targetObject, operationResult, detail);
    }

    /**
     * 更新安全日志的操作结果并通过日志存储接口直接写日志
     *
     * @param processName 进程名称
     * @param securityType 安全日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param operationResult 安全操作结果
     * @param detail 操作的详细信息
     *
     */
    public static <T extends AuditLog> void writeSecurityLogWithResult(
            String processName, IOperationTypeEnum securityType, String username, String targetObject,
            String operationResult, String detail)
    {
        // Built without touching the request, as in writeOperationLogWithResult.
        T auditLog = constructAuditLogInstance(processName, securityType, username, targetObject, detail);
        auditLog.setOperationResult(operationResult);

        if (getiAuditLogStorage() != null)
        {
            // Saved synchronously under the security log category.
            getiAuditLogStorage().save(AuditLogTypeEnum.AUDIT_TYPE_SECURITYLOG, auditLog);
        }
        else
        {
            // Without storage the record is discarded.
            LOG.error("Fail to inject bean 'auditLogstore'.");
        }
    }

    /**
     * 更新业务日志并通过日志存储接口直接写日志(需要配置日志存储模块)
     *
     * @param businessType 业务日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param operationResult 操作结果
     * @param detail 操作的详细信息
     *
     */
    public static void writeBusinessLogWithResult(IOperationTypeEnum businessType, String username, String targetObject,
                                                  String operationResult, String detail)
    {
        // Delegates with the current static process name.
        writeBusinessLogWithResult(PROCESSNAME, businessType, username, targetObject, operationResult, detail);
    }

    /**
     * 更新业务日志并通过日志存储接口直接写日志(需要配置日志存储模块)
     *
     * @param processName 进程名称
     * @param businessType 业务操作日志类型
     * @param username 操作用户名
     * @param targetObject 操作对象的唯一标识
     * @param operationResult 操作结果
     * @param detail 操作的详细信息
     *
     */
    public static <T extends AuditLog> void writeBusinessLogWithResult(
            String processName, IOperationTypeEnum businessType, String username, String targetObject,
            String operationResult, String detail)
    {
        // Built without touching the request, as in the other write methods.
        T auditLog = constructAuditLogInstance(processName, businessType, username, targetObject, detail);
        auditLog.setOperationResult(operationResult);

        if (getiAuditLogStorage() != null)
        {
            // Saved synchronously under the business log category.
            getiAuditLogStorage().save(AuditLogTypeEnum.AUDIT_TYPE_BUSINESSLOG, auditLog);
        }
        else
        {
            // Without storage the record is discarded.
            LOG.error("Fail to inject bean 'auditLogstore'.");
        }
    }
}
