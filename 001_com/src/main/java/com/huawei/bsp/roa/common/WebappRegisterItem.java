package com.huawei.bsp.roa.common;

/**
 * webapp发布 队列元素
 * 
 */
public class WebappRegisterItem {
    /**
     * Holds one webapp registration request until it is processed.
     */
    private String path;

    private String target;

    private String webapp;

    /**
     * Null when built with the three-argument constructor.
     */
    private ClassLoader parentClassLoader;

    /**
     * @param path String
     * @param target String
     * @param webapp String
     */
    public WebappRegisterItem(String path, String target, String webapp) {
        this.path = path;
        this.target = target;
        this.webapp = webapp;
    }

    /**
     * @param path String
     * @param target String
     * @param webapp String
     * @param parentClassLoader ClassLoader
     */
    public WebappRegisterItem(String path, String target, String webapp, ClassLoader parentClassLoader) {
        // Chains to the three-argument constructor so both paths set the same fields before the
        // class loader is added.
        this(path, target, webapp);
        this.parentClassLoader = parentClassLoader;
    }

    /**
     * @return String
     */
    public String getPath() {
        // The null check returns the same value either way; null passes through unchanged.
        return path == null ? null : path;
    }

    /**
     * @param path String
     */
    public void setPath(String path) {
        this.path = path == null ? null : path;
    }

    /**
     * @return String
     */
    public String getTarget() {
        return target;
    }

    /**
     * @param target String
     */
    public void setTarget(String target) {
        this.target = target == null ? null : target;
    }

    /**
     * @return String
     */
    public String getWebapp() {
        return webapp == null ? null : webapp;
    }

    /**
     * @param webapp String
     */
    public void setWebapp(String webapp) {
        this.webapp = webapp == null ? null : webapp;
    }

    /**
     * @return ClassLoader 返回 parentClassLoader
     */
    public ClassLoader getParentClassLoader() {
        return parentClassLoader;
    }

    /**
     * @param parentClassLoader 设置 parentClassLoader
     */
    public void setParentClassLoader(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }
}
