/*
 * Turns exceptions thrown by Spring MVC handlers into responses. Spring's response-status resolver
 * and then its default resolver are tried in turn, and the first view either returns is used.
 * Anything left over becomes a BaseException, chosen by an optional enhancer or by the exception's
 * type. Its message fields are written into a JSON model, and its HTTP status, or 500 when it has
 * none, is set on the response. The enhancer lives in a static field, so setting it affects every
 * instance.
 */
package com.huawei.iom.component.base.exception;

import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.annotation.ResponseStatusExceptionResolver;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;
import org.springframework.web.util.NestedServletException;

/**
 * Highest precedence puts this resolver ahead of others, and every exception the two Spring
 * resolvers below do not claim ends here as a JSON body, but for an Error a handler threw.
 */
public class ExceptionHandler implements HandlerExceptionResolver, Ordered {
    private static final Logger log = LoggerFactory.getLogger(ExceptionHandler.class);
    /**
     * Passed only when the exception is a BaseException; the other branches call the overload that
     * takes no depth.
     */
    private static final int STACK_DEPTH = 3;

    /**
     * Static and unsynchronized, so it is shared by all instances; null means there is no
     * enhancer, and each use below checks for that.
     */
    private static IExceptionEnhancer iExceptionEnhancer;
    public static IExceptionEnhancer getiExceptionEnhancer() {
        return iExceptionEnhancer;
    }
    public static void setiExceptionEnhancer(IExceptionEnhancer iExceptionEnhancer) {
        ExceptionHandler.iExceptionEnhancer = iExceptionEnhancer;
    }
    
    private DefaultHandlerExceptionResolver defaultHandlerExceptionResolver;
    private ResponseStatusExceptionResolver responseStatusExceptionResolver;

    public ExceptionHandler() {
        defaultHandlerExceptionResolver = new DefaultHandlerExceptionResolver();
        responseStatusExceptionResolver = new ResponseStatusExceptionResolver();
    }

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
            Exception ex) {
        // The DispatcherServlet wraps a handler's Error; left unresolved it reaches the interceptors'
        // afterCompletion (ExceptionInterceptorHandler ends the process on an OutOfMemoryError).
        if (ex instanceof NestedServletException && ex.getCause() instanceof Error) {
            return null;
        }
        // Claims exceptions annotated with @ResponseStatus and sets the status itself.
        ModelAndView mav = responseStatusExceptionResolver.resolveException(request, response, handler, ex);
        if (mav != null) {
            log.error(ExceptionUtil.getExceptionStackTrace(ex));
            return mav;
        }

        // Maps standard Spring MVC exceptions, such as a missing request parameter, to 4xx or 5xx
        // codes through response.sendError and returns an empty view.
        mav = defaultHandlerExceptionResolver.resolveException(request, response, handler, ex);
        if (mav != null) {
            log.error(ExceptionUtil.getExceptionStackTrace(ex));
            return mav;
        }

        // No Spring resolver claimed the exception, so the model is rendered as JSON through
        // Jackson.
        mav = new ModelAndView();
        MappingJackson2JsonView view = new MappingJackson2JsonView();
        mav.setView(view);

        BaseException baseException = null;

        // A non-null result from the enhancer overrides all of the type-based mapping below.
        if (null != iExceptionEnhancer) {
            baseException = iExceptionEnhancer.exceptionHandler(ex);
        }
        if (baseException == null) {
            if (ex instanceof BaseException) {
                log.error(ExceptionUtil.getExceptionStackTrace(ex, STACK_DEPTH));
                baseException = (BaseException) ex;
            } else if (ex instanceof UndeclaredThrowableException) {
                Throwable throwable = ((UndeclaredThrowableException) ex).getUndeclaredThrowable();
                if (throwable instanceof BaseException) {
                    log.error(ExceptionUtil.getExceptionStackTrace(throwable, STACK_DEPTH));
                    baseException = (BaseException) throwable;
                } else {
                    log.error(ExceptionUtil.getExceptionStackTrace(throwable));
                    // Any other undeclared throwable is reported by class name only, e.g. an
                    // IOException gives ApplicationRuntimeException("IOException").
                    baseException = new ApplicationRuntimeException(throwable.getClass().getSimpleName());
                }
            } else if (ex instanceof AuthenticationServiceException) {
                if (ex.getCause() != null) {
                    log.error("error:" + ex.getCause().getClass().getSimpleName());
                    log.error("AuthenticationServiceException:{}", ex);
                    // The type name reported is the cause's, not the wrapper's.
                    baseException = new ApplicationRuntimeException(ex.getCause().getClass().getSimpleName());
                } else {
                    log.error(ExceptionUtil.getExceptionStackTrace(ex));
                    baseException = new ApplicationRuntimeException(ex.getClass().getSimpleName());
                }
            } else if (ex instanceof AuthenticationException) {
                log.error(ExceptionUtil.getExceptionStackTrace(ex));
                baseException = new ApplicationRuntimeException(ex.getClass().getSimpleName());
            } else {
                log.error(ExceptionUtil.getExceptionStackTrace(ex));
                // Any other exception is reported as BASE_INNER_ERROR, code 50252.
                baseException = new BaseException(BaseExceptionEnum.BASE_INNER_ERROR);
            }
        }

        // If reflection fails, the model falls back to just error_code and error_desc.
        try {
            addExceptionMsg(mav, baseException.getExceptionMsg());
        } catch (Exception e) {
            log.error(ExceptionUtil.getExceptionStackTrace(e));
            mav.addObject("error_code", baseException.getExceptionMsg().getError_code());
            mav.addObject("error_desc", baseException.getExceptionMsg().getError_desc());
        }

        // This runs after the model is built but before the status is set, so any status the
        // enhancer writes is overwritten below.
        if (null != iExceptionEnhancer) {
            iExceptionEnhancer.enhance(request, response, ex);
        }

        // IExceptionEnum's getHttpStatus defaults to null, which yields 500 here.
        if (null != baseException.getHttpStatus()) {
            response.setStatus(baseException.getHttpStatus().value());
        } else {
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        return mav;
    }

    // Copies every declared field of the message into the model under its field name
    private void addExceptionMsg(ModelAndView mav, ExceptionMsg eMsg) throws NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        // Reads the fields declared on ExceptionMsg itself, so fields declared only in a subclass
        // of the message are not copied.
        Class<?> cls = ExceptionMsg.class;
        Field[] fields = cls.getDeclaredFields();
        Field field;
        Object filedValue;
        for (int i = 0; i < fields.length; i++) {
            String filedName = fields[i].getName();
            field = cls.getDeclaredField(filedName);
            field.setAccessible(true);
            filedValue = field.get(eMsg);
            mav.addObject(filedName, filedValue);
        }
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
