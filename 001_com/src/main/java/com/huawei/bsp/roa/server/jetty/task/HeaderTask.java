package com.huawei.bsp.roa.server.jetty.task;

/**
* header parse task
* connection task排在thread task的前面dispatch，单位确保connection task执行完以后再执行thread task;
* 这样将header解析与业务线程分离；
*/
public abstract class HeaderTask extends HttpTask implements Timeoutable {

}
