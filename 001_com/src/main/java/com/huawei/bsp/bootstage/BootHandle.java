package com.huawei.bsp.bootstage;

public interface BootHandle
{
    /**
     * Stage name passed to onProcess when services are activated.
     */
    public final static String STAGE_ACTIVE_SERVICE = "activeService";
    
    /**
     * 这是同步执行，同步操作无需执行security的升高权限，否则破坏security的层级
     * 
     * @param stage 启动阶段
     * @return 执行结果
     */
    public boolean onProcess(String stage);
    
    /**
     * get name of boot handle
     */
    public String getName();
}
