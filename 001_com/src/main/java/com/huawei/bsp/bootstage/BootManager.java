/*
 * Eagerly created singleton that logs each boot-handle registration and forwards it to an
 * implementation supplied through setImpl.
 */
package com.huawei.bsp.bootstage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BootManager implements IBootManager
{
    private static final Logger log = LoggerFactory.getLogger(BootManager.class);
    
    private static BootManager self = new BootManager();
    
    private transient IBootManager impl = null;
    
    private BootManager()
    {
    }
    
    public static IBootManager instance()
    {
        return self;
    }
    
    /**
     * Once a non-null implementation is stored, later calls are ignored; passing null leaves the
     * slot open for a later call.
     */
    public void setImpl(IBootManager impl)
    {
        // 第一次设置后，无法重新设置
        if (this.impl == null)
        {
            this.impl = impl;
        }
    }
    
    @Override
    public void registerBootHandle(BootHandle handle)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("BootManager:").append(impl);
        sb.append(" | registerBootHandle: ").append(handle.getName());
        sb.append("->").append(handle.toString());
        log.warn(sb.toString());
        
        // Handles registered before setImpl has stored an implementation are only logged, not kept
        // or replayed.
        if (impl != null)
        {
            impl.registerBootHandle(handle);
        }
    }
}
