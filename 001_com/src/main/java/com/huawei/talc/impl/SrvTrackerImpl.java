/*
 * Records the server side of an incoming call, as an SLA timing item and, when tracing is on and
 * the call is sampled, as a span. begin copies upstream IDs from the TrackerContext into
 * ctxExchange, fills the SpanData, then publishes the trace ID, this span's ID as the next parent,
 * and the sampling flag to TalcMgr's thread-local, where a client tracker on the same thread reads
 * them for outgoing calls. end passes the SLA item to TalcMgr, saves a sampled span and returns
 * the tracker to TrackerFactory.
 */
package com.huawei.talc.impl;

import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerFactory;
import com.huawei.talc.bean.SLAItem;
import com.huawei.talc.config.TalcConfigure;
import com.huawei.talc.save.IDFactory;

/**
 * 服务端Tracker,封装了每次服务端调用产生的信息
 *
 */
public final class SrvTrackerImpl extends TrackerImpl
{
	@Override
	public void begin(TrackerContext context, AppPoint ep, String protocol,
			String method, String param) {
		// Without a separate URL, the method name is what isSampling checks against.
		String url = method;
		begin(context, ep, protocol, method, url, param);
	}

	@Override
	public void begin(TrackerContext context, AppPoint ep, String protocol,
			String method, String url, String param)
    {
        // SLA timing starts before the tracing checks, so it is gathered even when tracing is off
        // or the call is not sampled; the SLAItem is created once and reused.
        if (TalcConfigure.getInstance().isSlaEnable())
        {
            if (slaItem == null)
            {
                slaItem = new SLAItem();
            }
            
            slaItem.setStartTime(System.currentTimeMillis());
            // slaName is the same getName result the span gets, and SLADataProcessor groups items
            // by it.
            slaName = getName(ep.getAppName(), ep.getProcessName(), method);
        }
        
        if (!TalcConfigure.getInstance().isTalcEnable())
        {
            return;
        }
        
        // 当工具禁用的时候,不生成上下文标识(本次调用有可能在客户端被采样)
        if (context == null)
        {
            // isSample stays false, so end only records SLA data, cleans and releases.
            isSample = false;
            return;
        }

        // 3.非初次调用（trace透传）或容器上下文取值,需要将上游传来的值保存到上下文
        if (!isContextNull(context))
        {
            // Unlike the client, the server also keeps the upstream span ID, because a non-root
            // server span reuses it as its own ID.
            ctxExchange.setTraceID(Long.valueOf(context.getTraceID()));
            ctxExchange.setParentID(Long.valueOf(context.getParentID()));
            ctxExchange.setSpanID(Long.valueOf(context.getSpanID()));
            ctxExchange.setSampling(context.getSampling());
        }
        /* 2.初次调用（非trace透传）,需要生成上下文标识 */
        else
        {
            ctxExchange.set2InitStatus();
        }

        // 非客户端流程（业务或非业务监控流程），需要判断是否采样
        if (!isSampling(url, ep.getAppName()))
        {
            // 非采样判断中需要清除业务上下文
            setThreadLocal(true);
            return;
        }
        
        setBusiness(context);
        
        if (tData == null)
        {
            tData = new SpanData(false);
        }
        tData.setAsync(isAsync);
        // Root span: as on the client side, one generated value is both trace and span ID, with
        // parent 0.
        if (isRootSpan())
        {
            long rootSpanId = IDFactory.generateTraceID();
            tData.setTraceId(rootSpanId);
            tData.setId(rootSpanId);
            tData.setParentId(0L);
        }
        else
        {
            // 保存上游传递过来的链路标识
            tData.setTraceId(ctxExchange.getTraceID());
            tData.setParentId(ctxExchange.getParentID());
            // The upstream client generated this span ID, so both sides' records of one call share
            // it.
            tData.setId(ctxExchange.getSpanID());
        }
        tData.setBusiness(ctxExchange.getTraceBusiness());
        tData.setSeqno(System.nanoTime());
        tData.setName(getName(ep.getAppName(), ep.getProcessName(), method));
        tData.setIp(ep.getMessageIP());
        tData.setPort(ep.getMessagePort());
        tData.setBegin(System.currentTimeMillis());
        tData.setType(getProtocolType(protocol));
        tData.setAppend(param);
        
        setEnvName();
        setStageName();
        
        setThreadLocal(false);
    }

    @Override
    public void end(boolean result)
    {
        end(result, 0);
    }

    /**
     * 设置ThreadLocal中的值
     * 
     * @param noSampleMode 是否未采样
     */
    private void setThreadLocal(boolean noSampleMode)
    {
        // After a sampled call with trace 7 and span 9 the thread-local holds trace 7 and parent
        // 9, so an outgoing client span becomes a child of span 9; in no-sample mode every ID is
        // 0. The span ID field is left as is when sampling.
        TalcThreadCtxExchange ctx = (TalcThreadCtxExchange)TalcMgr
            .getInstance()
            .getThreadLocal()
            .get();
        if (noSampleMode)
        {
            ctx.setTraceID(0L);
            ctx.setParentID(0L);
            ctx.setSpanID(0L);
            ctx.setSampling(false);
        }
        else
        {
            // 为了以后透传，需要将本次调用的spanid作为下次调用的parentid
            ctx.setTraceID(tData.getTraceId());
            ctx.setParentID(tData.getId());
            ctx.setSampling(isSample);
        }
    }
    
    private void setEnvName()
    {
        String envName = TalcConfigure.getInstance().getEnvName();
        if (null != envName && !envName.isEmpty())
        {
            tData.setEnv(envName);
        }
    }
    
    private void setStageName()
    {
        String stageName = TalcConfigure.getInstance().getStageName();
        if (null != stageName && !stageName.isEmpty()) 
        {
            tData.setStage(stageName);
        }
    }
    
    @Override
    public void end(boolean result, int resultCode)
    {
        // Relies on begin having run with SLA enabled, since slaItem is created there; completion
        // is recorded before the tracing checks, as in begin.
        if (TalcConfigure.getInstance().isSlaEnable())
        {
            slaItem.setEndTime(System.currentTimeMillis());
            slaItem.setResult("0");
            TalcMgr.getInstance().addSLAItem(slaName, slaItem);
        }   
        
        if (!TalcConfigure.getInstance().isTalcEnable())
        {
            return;
        }
        
        // Unsampled calls are not saved but the tracker is still cleaned and returned to
        // TrackerFactory.
        if (!isSample)
        {
            /* 不采集数据 */
            clean();
            TrackerFactory.releaseSrvTracker(this);
            return;
        }
        
        tData.setEnd(System.currentTimeMillis());
        tData.setResult(result);
        tData.setResultCode(resultCode);
        
        cleanContext();

        // 保存数据
        TalcMgr.getInstance().saveSpan(tData);
        clean();
        TrackerFactory.releaseSrvTracker(this);
    }
}
