package com.huawei.examples.iom;

import com.huawei.iom.component.base.auditlog.AuditLogCollector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * The host's part of the audit log API: when a POST/PUT/DELETE request ends, the record its handler
 * built is handed to the storage (AuditLogCollector.writeAuditLogToDB). Requests without a record are
 * only logged (terminationRequest off), so a refused body does not fail twice.
 */
public class AuditLogInterceptor extends HandlerInterceptorAdapter
{
    private final AuditLogCollector collector = new AuditLogCollector();

    public AuditLogInterceptor()
    {
        collector.setTerminationRequest(false);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
    {
        collector.writeAuditLogToDB();
    }
}
