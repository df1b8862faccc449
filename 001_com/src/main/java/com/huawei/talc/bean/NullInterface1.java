package com.huawei.talc.bean;

/**
 * Mock.
 */
public interface NullInterface1 {
}
