package com.huawei.bsp.roa.json;

/**
 * 标记接口：实现它的类用自己的CustomTransferClass注解所指的处理器转换
 */
public interface CustomTransferBase
{
}
