/*
 * Receives boot-handle registrations; BootManager forwards them to an implementation of it.
 */
package com.huawei.bsp.bootstage;

public interface IBootManager
{
    public void registerBootHandle(BootHandle handle);
}
