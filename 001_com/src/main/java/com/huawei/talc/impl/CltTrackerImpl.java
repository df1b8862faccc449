/*
 * Records the client side of one outgoing call as a span. begin decides whether the call is
 * sampled, fills a SpanData with IDs, endpoint, timing and parameters, and writes the trace, span
 * and parent IDs back into the caller's TrackerContext for the next hop. end stamps the finish
 * time and result, hands the span to TalcMgr to save, and returns the tracker to TrackerFactory.
 * When the context carries no IDs, ctxExchange is read from TalcMgr's thread-local, where
 * SrvTrackerImpl leaves the current request's trace and parent IDs, so a call made while serving a
 * request joins that request's trace.
 */
package com.huawei.talc.impl;

import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerFactory;
import com.huawei.talc.config.TalcConfigure;
import com.huawei.talc.save.IDFactory;

/**
 * 客户端Tracker,封装了每次客户端调用产生的信息
 *
 */
public final class CltTrackerImpl extends TrackerImpl
{
    @Override
    public void begin(TrackerContext context, AppPoint ep,
        String protocol, String method, String param)
    {
    	// Without a separate URL, the method name is what isSampling checks against.
    	String url = method;
        begin(context,ep,protocol,method,url,param);
    }
    
    @Override
    public void begin(TrackerContext context, AppPoint ep,
        String protocol, String method, String url, String param)
    {
        // With tracing disabled nothing is prepared; end returns early under the same check.
        if (!TalcConfigure.getInstance().isTalcEnable())
        {
            return;
        }
        
        // 当工具禁用的时候,不生成上下文标识(本次调用有可能在服务端被采样)
        if (context == null)
        {
            // 客户端初始化
            isSample = false;
            return;
        }
        
        // 2.初次调用（trace初始化）,需要生成上下文标识
        if (isContextNull(context))
        {
            // 初始化的时候读取ThreadLocal,以处理配置变更
            ctxExchange = (TalcThreadCtxExchange)TalcMgr.getInstance()
                .getThreadLocal()
                .get();
            // 3.非初次调用，上游传来了请求参数,初始化本次调用的上下文，以容器框架传来的为准。
        }
        else
        {
            // IDs in a non-empty context must be decimal strings, because Long.valueOf parses them
            // here.
            ctxExchange.setTraceID(Long.valueOf(context.getTraceID()));
            ctxExchange.setParentID(Long.valueOf(context.getParentID()));
            ctxExchange.setSampling(context.getSampling());
        }
        
        /* 黑名单和采样判断 */
        if (!isSampling(url, ep.getAppName()))
        {
            // 不进入采样的客户端应该把上下文清空
            cleanContext(context);
            return;
        }
        
        setBusiness(context);
        
        // The SpanData is created on first use and reused on later calls of this tracker.
        if (tData == null)
        {
            tData = new SpanData(true);
        }
        tData.setAsync(isAsync);
        // A root span starts a new trace: one generated value is both trace ID and span ID and the
        // parent is 0, e.g. a generated 42 gives trace 42, span 42, parent 0.
        if (isRootSpan())
        {
            long rootSpanId = IDFactory.generateTraceID();
            tData.setTraceId(rootSpanId);
            tData.setId(rootSpanId);
            tData.setParentId(0L);
        }
        else
        {
            // 创建本次调用唯一标识
            tData.setTraceId(ctxExchange.getTraceID());
            // The span joins the existing trace under the parent held in ctxExchange and gets a
            // fresh span ID; a server tracker given this context takes that same span ID as its
            // own.
            tData.setParentId(ctxExchange.getParentID());
            tData.setId(IDFactory.generateSpanID());
        }
        // nanoTime gives an ordering value only; the begin and end times use currentTimeMillis.
        tData.setSeqno(System.nanoTime());
        tData.setName(getName(ep.getAppName(), ep.getProcessName(), method));
        tData.setIp(ep.getMessageIP());
        tData.setPort(ep.getMessagePort());
        tData.setBegin(System.currentTimeMillis());
        tData.setType(getProtocolType(protocol));
        tData.setAppend(param);
        
        // Env and stage are recorded only when configured and non-empty.
        String envName = getEnvName();
        String stageName = getStageName();
        if (null != envName && !envName.isEmpty()) 
        {
            tData.setEnv(envName);
        }
        if (null != stageName && !stageName.isEmpty()) 
        {
            tData.setStage(stageName);
        }
        
        // 本次调用为客户端，将ID与标识进行保存
        context.setSampling(isSample);
        // IDs go back as decimal strings, the same form the code above parses.
        context.setTraceID(String.valueOf(tData.getTraceId()));
        context.setSpanID(String.valueOf(tData.getId()));
        context.setParentID(String.valueOf(tData.getParentId()));
    }
    
    @Override
    public void end(boolean result)
    {
        // The short form records result code 0.
        end(result, 0);
    }
    
    /**
     * Sets every ID to "0" and sampling to false, so anything reading the context afterwards sees
     * an unsampled call whose IDs still parse as numbers.
     */
    protected void cleanContext(TrackerContext context)
    {
        context.setTraceID("0");
        context.setSpanID("0");
        context.setParentID("0");
        context.setSampling(false);
    }
    
    protected String getEnvName()
    {
        return TalcConfigure.getInstance().getEnvName();
    }
    
    protected String getStageName()
    {
        return TalcConfigure.getInstance().getStageName();
    }
    
    @Override
    public void end(boolean result, int resultCode)
    {
        if (!TalcConfigure.getInstance().isTalcEnable())
        {
            return;
        }
        
        // Unsampled calls skip saving but are still cleaned and returned to TrackerFactory.
        if (!isSample)
        {
            /* 不采集数据 */
            clean();
            TrackerFactory.releaseCltTracker(this);
            return;
        }
        
        tData.setEnd(System.currentTimeMillis());
        tData.setResult(result);
        tData.setResultCode(resultCode);
        
        // 保存数据
        TalcMgr.getInstance().saveSpan(tData);
        clean();
        TrackerFactory.releaseCltTracker(this);
    }
    
}
