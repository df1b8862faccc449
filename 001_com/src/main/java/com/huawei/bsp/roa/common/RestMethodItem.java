/*
 * Binds one service instance to one of its REST methods and carries the settings the request
 * handling needs: the two async modes, their timeouts and listener, media types, and parameter
 * names. Parameter names are read lazily from the class file's LocalVariableTable through
 * javassist and cached. The remaining fields are plain values filled in by callers.
 */
package com.huawei.bsp.roa.common;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.lang.reflect.Method;

import javassist.ClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

import org.eclipse.jetty.continuation.ContinuationListener;
import org.springframework.aop.framework.AopProxyUtils;

/**
 * REST方法项
 * 
 */

public class RestMethodItem {
    private static OssLog log = OssLogFactory.getLogger(RestMethodItem.class);

    /**
     * service实例
     */
    private Object service;

    /**
     * method方法
     */
    private Method method;

    /**
     * method 参数别名
     */
    private String[] argumentNames;

    /**
     * 是否异步调用
     */
    private boolean isAsyn;

    /**
     * 是否异步调用(使用CXFAsync注解服务)
     */
    private boolean isAsync = false;

    /**
     * CXFAsync注解服务:异步服务超时时间
     */
    private long asyncTimeoutValue;

    /**
     * 异步调用，消息回复超时时间
     */
    private long asynTimeoutMs;

    /**
     * Async注解服务监听器
     */
    private ContinuationListener asynListerner;

    /**
     * 是否包含AsyncResponse参数
     */
    private boolean isHaveAsyncResponseParam = false;

    /**
     * Both stay null until a caller sets them; no default media types are filled in here.
     */
    private String[] consumesType = null;
    private String[] producesType = null;

    /**
     * @param service Object
     * @param method Method
     */
    public RestMethodItem(Object service, Method method) {
        this.service = service;
        this.method = method;
        // Turns off Java access checks so reflective invocation works even when the method or its
        // class is not public.
        method.setAccessible(true);
    }

    /**
     * @return Object
     */
    public Object getService() {
        return service;
    }

    /**
     * @param rmi RestMethodItem
     * @return boolean
     *         true: 同一服务实例的同一方法 false: 不同
     */
    public boolean isSame(RestMethodItem rmi) {
        // Services are compared by identity, so two equal but distinct service instances count as
        // different items.
        if (this.service == rmi.getService() && this.method.equals(rmi.getMethod())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Method
     */
    public Method getMethod() {
        return method;
    }

    /**
     * @return String[]
     */
    public synchronized String[] getArgumentNames() {
        // Computed once under the object lock; an empty array from a failed lookup is cached too,
        // because only null triggers a lookup.
        if (argumentNames == null) {
            argumentNames = getMethodArgumentNames();
        }

        return argumentNames;
    }

    /**
     * @param argumentNames String[]
     */
    public synchronized void setArgumentNames(String[] argumentNames) {
        this.argumentNames = argumentNames;
    }

    // 根据javassist读取局部变量表获取方法入参名
    private String[] getMethodArgumentNames() {
        // For a Spring proxy this resolves to the proxied class, whose bytecode carries the real
        // method and its variable table.
        String className = AopProxyUtils.ultimateTargetClass(service).getName();
        String methodName = method.getName();

        try {
            ClassPool pool = ClassPool.getDefault();
            // Adds the service's class loader to the shared default pool so javassist can find
            // classes that pool does not see by itself; this is repeated on each lookup.
            ClassPath cp = new LoaderClassPath(service.getClass().getClassLoader());
            pool.appendClassPath(cp);
            // Looked up by name and parameter types, so with overloaded methods the one found is
            // this method.
            Class<?>[] javaTypes = method.getParameterTypes();
            CtClass[] ctTypes = new CtClass[javaTypes.length];
            for (int i = 0; i < javaTypes.length; i++) {
                // getTypeName gives names such as "java.lang.String[]" for array parameters, which
                // the pool resolves by name.
                ctTypes[i] = pool.get(javaTypes[i].getTypeName());
            }
            CtMethod cm = pool.get(className).getDeclaredMethod(methodName, ctTypes);

            MethodInfo methodInfo = cm.getMethodInfo();
            CodeAttribute codeAttribute = methodInfo.getCodeAttribute();

            // Abstract and native methods have no code attribute, so no names can be read.
            if (null == codeAttribute) {
                log.info("null == codeAttribute");
                return new String[0];
            }

            // The table exists only when the class was compiled with local variable debug info.
            LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute("LocalVariableTable");
            if (null == attr) {
                log.info("null == attr");
                return new String[0];
            }
            CtClass[] parameterTypes = cm.getParameterTypes();
            if (null == parameterTypes) {
                log.info("null == cm.getParameterTypes()");
                return new String[0];
            }
            String[] paramNames = new String[parameterTypes.length];
            // Slot 0 of an instance method holds this, so parameters start at slot 1; for a static
            // method they start at 0.
            int pos = Modifier.isStatic(cm.getModifiers()) ? 0 : 1;

            int slot = pos;
            for (int i = 0; i < paramNames.length; i++) {
                // Entries are matched by slot number; long and double take two slots
                // each.
                for (int j = 0; j < attr.tableLength(); j++) {
                    if (attr.index(j) == slot) {
                        paramNames[i] = attr.variableName(j);
                        break;
                    }
                }
                // For an instance method (long a, String b), a is in slot 1 and b in slot 3. A
                // parameter whose slot has no table entry keeps a null name.
                slot += (parameterTypes[i] == CtClass.longType || parameterTypes[i] == CtClass.doubleType) ? 2 : 1;
            }

            return paramNames;

        } catch (NotFoundException e) {
            log.info("getMethodArgumentNames()", e);
            return new String[0];
        }
    }

    /**
     * @return 异步调用，消息回复超时时间
     */
    public long getAsynTimeoutMs() {
        return asynTimeoutMs;
    }

    /**
     * 异步调用，消息回复超时时间
     * 
     * @param asynTimeoutMs long
     */
    public void setAsynTimeoutMs(long asynTimeoutMs) {
        this.asynTimeoutMs = asynTimeoutMs;
    }

    /**
     * CXFAsync注解服务:获取异步服务超时时间
     * 
     * @return long
     */
    public long getAsyncTimeoutValue() {
        return asyncTimeoutValue;
    }

    /**
     * CXFAsync注解服务:设置异步服务超时时间
     * 
     * @param asyncTimeoutValue long
     */
    public void setAsyncTimeoutValue(long asyncTimeoutValue) {
        this.asyncTimeoutValue = asyncTimeoutValue;
    }

    /**
     * Async注解服务:获取Async服务监听器
     * 
     * @return ContinuationListener
     */
    public ContinuationListener getAsynListerner() {
        return asynListerner;
    }

    /**
     * Async注解服务:设置Async服务监听器
     * 
     * @param asynListerner ContinuationListener
     */
    public void setAsynListerner(ContinuationListener asynListerner) {
        this.asynListerner = asynListerner;
    }

    /**
     * @return boolean
     *         true: 异步服务 false：不是异步服务
     */
    public boolean isAsyn() {
        return isAsyn;
    }

    /**
     * @param asyn boolean
     *            true: 异步服务 false：不是异步服务
     */
    public void setAsyn(boolean asyn) {
        this.isAsyn = asyn;
    }

    /**
     * CXFAsync注解服务: 是否异步方法
     * 
     * @return boolean true:是异步方法 false:不是异步方法
     */
    public boolean isAsync() {
        return isAsync;
    }

    /**
     * CXFAsync注解服务: 设置异步方法标识
     * 
     * @param async boolean
     */
    public void setAsync(boolean async) {
        this.isAsync = async;
    }

    /**
     * 设置是否参数包含AsyncResponse
     * 
     * @param isHaveAsyncResponseParam boolean
     */
    public void setIsHaveAsyncResponseParam(boolean isHaveAsyncResponseParam) {
        this.isHaveAsyncResponseParam = isHaveAsyncResponseParam;
    }

    /**
     * 是否包含AsyncResponse
     * 
     * @return boolean
     */
    public boolean isHaveAsyncResponseParam() {
        return this.isHaveAsyncResponseParam;
    }

    /**
     * @param consumesType String[]
     */
    public void setConsumesType(String[] consumesType) {
        this.consumesType = consumesType;
    }

    /**
     * @return String[]
     */
    public String[] getConsumesType() {
        return consumesType;
    }

    /**
     * @param producesType String[]
     */
    public void setProducesType(String[] producesType) {
        this.producesType = producesType;
    }

    /**
     * @return String[]
     */
    public String[] getProducesType() {
        return producesType;
    }

    @Override
    public String toString() {
        // Uses the method's declaring class, which can differ from the service instance's class.
        return this.method.getDeclaringClass().getName() + "." + this.method.getName();
    }
}
