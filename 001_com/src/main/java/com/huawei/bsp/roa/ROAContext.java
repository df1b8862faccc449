package com.huawei.bsp.roa;

import com.huawei.bsp.roa.exception.DuplicateServiceException;
import com.huawei.bsp.roa.exception.IllegalServiceException;
import com.huawei.bsp.roa.exception.NotExistServiceException;
import com.huawei.bsp.roa.exception.ROAException;
import com.huawei.bsp.roa.exception.WebServerException;

import javax.servlet.Filter;

/**
 * ROA上下文
 * 
 */
public interface ROAContext {
    /**
     * @param path String
     * @param target String
     * @param webapp String
     * @throws IllegalServiceException addWebApp参数校验
     * @throws WebServerException 添加webapp错误
     * @throws DuplicateServiceException 服务重复
     */
    void addWebApp(String path, String target, String webapp) throws IllegalServiceException, WebServerException,
            DuplicateServiceException;

    /**
     * @param path String
     * @param target String
     * @param webapp String
     * @param parentClassLoader ClassLoader
     * @throws IllegalServiceException addWebApp参数校验
     * @throws WebServerException 添加webapp错误
     * @throws DuplicateServiceException 服务重复
     */
    void addWebApp(String path, String target, String webapp, ClassLoader parentClassLoader)
            throws IllegalServiceException, WebServerException, DuplicateServiceException;

    /**
     * @param path String
     * @param target String
     * @param webapp String
     * @param name String
     * @param parentClassLoader ClassLoader
     * @throws IllegalServiceException addWebApp参数校验
     * @throws WebServerException 添加webapp错误
     * @throws DuplicateServiceException 服务重复
     */
    void addWebApp(String path, String target, String webapp, String name, ClassLoader parentClassLoader)
            throws IllegalServiceException, WebServerException, DuplicateServiceException;

    /**
     * @param path String
     * @throws WebServerException WebServerException
     * @throws NotExistServiceException NotExistServiceException
     */
    void removeWebApp(String path) throws WebServerException, NotExistServiceException;

    /**
     * 发布rest资源，表现形式为：/rest/{service Name}/**
     * 
     * @param resource 待发布的资源
     * @throws IllegalServiceException 待发布的资源类型非法
     * @throws DuplicateServiceException 资源重复发布
     */
    void addRestfulService(Object resource) throws IllegalServiceException, DuplicateServiceException;

    /**
     * 删除对外提供的restService服务
     * 
     * @param resource 资源
     * @return true：删除成功 false：删除失败
     * @throws IllegalServiceException 非法的服务
     */
    Boolean removeRestfulService(Object resource) throws IllegalServiceException;

    /**
     * 删除对外提供的restService服务
     * 
     * @param serviceName 资源
     * @return true：删除成功 false：删除失败
     * @throws NotExistServiceException 无此注册的服务
     */
    Boolean removeRestfulService(String serviceName) throws NotExistServiceException;

    /**
     * 注册公共资源响应处理路径
     * 
     * @param commonPath String
     * @throws ROAException commonPath为null
     */
    void registerCommonResource(String commonPath) throws ROAException;

    /**
     * 解注册公共资源响应处理路径
     * 
     * @param commonPath String
     * @throws ROAException commonPath为null
     */
    void unRegisterCommonResource(String commonPath) throws ROAException;

    /**
     * 添加过滤器
     * 
     * @param filtername 过滤器名称
     * @param filter 过滤器
     * @param pathSpec 请求过滤器对应路径
     * @param dispatch 请求类型
     */
    void addFilter(String filtername, Filter filter, String pathSpec, int dispatch);
}
