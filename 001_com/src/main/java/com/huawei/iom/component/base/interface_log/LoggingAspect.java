/*
 * Wraps each method of classes in com.huawei packages whose names end in Resource or Resources,
 * logging the arguments before the call and the result after it. Each value goes through
 * SensitiveInfoService, which renders it as JSON text with configured sensitive fields masked.
 * Servlet request and response objects are logged by type name only. Logging runs only when trace
 * is enabled on this class's logger. A failure while building the log text is caught, so the
 * wrapped call still runs and its result is returned.
 */
package com.huawei.iom.component.base.interface_log;

import com.huawei.iom.component.base.exception.ExceptionUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

/**
 * 
 * <Description> 记录API日志 <br>
 * 
 */
@Component
@Aspect
//CHECKSTYLE:OFF
public class LoggingAspect<E> {
    // CHECKSTYLE:ON
	private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    @Pointcut("execution(* com.huawei..*.*Resource.*(..)) || execution(* com.huawei..*.*Resources.*(..))")
    public void loggingPoincut() {
    
    }
    
    @Around("loggingPoincut()")
    public Object logAround(ProceedingJoinPoint joinPoint) throws Throwable {
    	//记录入参
		try {
			if (log.isTraceEnabled()) {
				StringBuffer stringBuffer = new StringBuffer();
				for (Object arg : joinPoint.getArgs()) {
					//request和response对象只记录类型名，不做JSON解析
					if (arg instanceof HttpServletRequest) {
						arg = "HttpServletRequest";
					} else if (arg instanceof HttpServletResponse) {
						arg = "HttpServletResponse";
					} else if (arg instanceof List) {
						// A list is rendered as a JSON array with each element object masked; any
						// other value is rendered as a JSON object.
						arg = SensitiveInfoService.processList((List<?>)arg);
					} else {
						arg = SensitiveInfoService.processNoneList(arg);
					}
					stringBuffer.append(arg).append(",");
				}
				if (stringBuffer.length() > 0) {
					// Drops the trailing comma: arguments a and b give "a,b," and then "a,b". With
					// no arguments the buffer stays empty and nothing is removed.
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				}
				//trace 日志必须放到if条件中，否则会有不必要的string连接
				log.debug("Enter: {}.{}() with argument[s] = {}", joinPoint
						.getSignature().getDeclaringTypeName(), joinPoint
						.getSignature().getName(), stringBuffer.toString());
			}
		} catch (Exception e) {
			// An exception while rendering the arguments is caught here, so proceed below still
			// runs.
			ExceptionUtil.getBriefExceptionStackTrace(e);
		}

    	//向前继续执行
    	Object responseObject = joinPoint.proceed();
    	//记录出参
		try {
			// Exceptions from the wrapped method are not caught: proceed sits outside both try
			// blocks, so they reach the caller as thrown.
			if (log.isTraceEnabled()) {
				Object body = responseObject;
				String responseString = "";
				// 如果结果为ResponseEntity，则获取内部的内容
				if (responseObject instanceof ResponseEntity<?>) {
					body = ((ResponseEntity<?>) responseObject).getBody();
				}
				if (body instanceof List) {
					responseString = SensitiveInfoService.processList((List<?>)body);
				} else {
					responseString = SensitiveInfoService.processNoneList(body);
				}

				// trace 日志必须放到if条件中，否则会有不必要的string连接
				log.debug("Exit: {}.{}() with result = {}", joinPoint
						.getSignature().getDeclaringTypeName(), joinPoint
						.getSignature().getName(), responseString);
			}
		} catch (Exception e) {
			ExceptionUtil.getBriefExceptionStackTrace(e);
		}
        return responseObject;
    }
}
