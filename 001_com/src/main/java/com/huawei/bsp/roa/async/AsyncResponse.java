package com.huawei.bsp.roa.async;

/**
 * 异步应答：服务方法先返回，结果稍后经resume写回
 */
public interface AsyncResponse {
    /**
     * 写回结果并结束请求
     *
     * @param response 结果对象，异常对象按异常应答
     * @return 是否写回成功（已结束的请求返回false）
     */
    boolean resume(Object response);

    /**
     * 设置超时处理器
     */
    void setTimeoutHandler(TimeoutHandler handler);
}
