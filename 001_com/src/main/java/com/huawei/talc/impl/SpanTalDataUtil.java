/*
 * Converts a finished SpanData into TalcData: trace, span and parent IDs and the name are copied,
 * the start and end of the call become two timed annotations carrying the endpoint IP and port,
 * and the other fields become typed key/value binary annotations. The binary annotations are added
 * in the order type, append, result, resultCode, seqno, async, then env, stage and business only
 * when those are non-empty.
 */
package com.huawei.talc.impl;

import com.huawei.talc.bean.Annotation;
import com.huawei.talc.bean.BinaryAnnotation;
import com.huawei.talc.bean.HostInfo;
import com.huawei.talc.bean.TalcData;

/**
 * SpanData与TalcData的工具转换类
 *
 */
public class SpanTalDataUtil
{
    /**
     * 转换为TalcData
     * 
     * @param spanData SpanData数据
     * @return 转换后的数据
     */
    public static TalcData toTalcData(SpanData spanData)
    {
        TalcData tData = new TalcData();
        tData.setTraceId(spanData.traceId);
        tData.setId(spanData.id);
        tData.setParentId(spanData.getParentId());
        tData.setName(spanData.getName());
        
        // 客户端发送——annotation
        // 服务端接受——annotation
        addAnnotation(true, tData, spanData);
        
        // 类型、参数
        BinaryAnnotation annoType = new BinaryAnnotation();
        // The annotation type tells how to read the string value: i4 for int fields, i8 for the
        // 64-bit seqno, STRING for text.
        annoType.setKey("type");
        annoType.setValue(String.valueOf(spanData.getType()));
        annoType.setAnnotationType("i4");
        tData.getAppend().add(annoType);
        
        BinaryAnnotation appendAnno = new BinaryAnnotation();
        appendAnno.setKey("append");
        appendAnno.setValue(spanData.getAppend());
        appendAnno.setAnnotationType("STRING");
        tData.getAppend().add(appendAnno);
        
        // 服务端返回——annotation
        // 客户端接受响应——annotation
        addAnnotation(false, tData, spanData);
        
        // 结果、错误码
        BinaryAnnotation annoRresult = new BinaryAnnotation();
        annoRresult.setKey("result");
        // Result is turned into a code: a successful call (true) is stored as 0, a failed one as
        // 1.
        annoRresult.setValue(String.valueOf(spanData.getResult() ? 0 : 1));
        annoRresult.setAnnotationType("i4");
        tData.getAppend().add(annoRresult);
        
        BinaryAnnotation annoRresultCode = new BinaryAnnotation();
        annoRresultCode.setKey("resultCode");
        annoRresultCode.setValue(String.valueOf(spanData.getResultCode()));
        annoRresultCode.setAnnotationType("i4");
        tData.getAppend().add(annoRresultCode);
        
        BinaryAnnotation annoSeqno = new BinaryAnnotation();
        annoSeqno.setKey("seqno");
        annoSeqno.setValue(String.valueOf(spanData.getSeqno()));
        // seqno holds the nanoTime value set at begin, so it needs the 64-bit type.
        annoSeqno.setAnnotationType("i8");
        tData.getAppend().add(annoSeqno);
        
        BinaryAnnotation async = new BinaryAnnotation();
        async.setKey("async");
        // Async is stored as 1 for true and 0 for false, the reverse of the result encoding.
        async.setValue(String.valueOf(spanData.isAsync() ? 1: 0));
        async.setAnnotationType("i4");
        tData.getAppend().add(async);
        
        // Optional fields are left out entirely when null or empty instead of being stored as
        // empty strings.
        if (null != spanData.getEnv() && !spanData.getEnv().isEmpty())
        {
            BinaryAnnotation annoEnv = new BinaryAnnotation();
            annoEnv.setKey("env");
            annoEnv.setValue(spanData.getEnv());
            annoEnv.setAnnotationType("STRING");
            tData.getAppend().add(annoEnv);
        }

        if (null != spanData.getStage() && !spanData.getStage().isEmpty()) 
        {
            BinaryAnnotation annoStage = new BinaryAnnotation();
            annoStage.setKey("stage");
            annoStage.setValue(spanData.getStage());
            annoStage.setAnnotationType("STRING");
            tData.getAppend().add(annoStage);
        }
        
        if (null != spanData.getBusiness() && !spanData.getBusiness().isEmpty()) 
        {
            BinaryAnnotation annoTraceBusiness = new BinaryAnnotation();
            annoTraceBusiness.setKey("business");
            annoTraceBusiness.setValue(spanData.getBusiness());
            annoTraceBusiness.setAnnotationType("STRING");
            tData.getAppend().add(annoTraceBusiness);
        }
        
        tData.setExtinfo(spanData.getExtinfo());
        return tData;
    }
    
    /**
     * 添加Annotation
     * 
     * @param beginFlag 是否是开始
     * @param tData TalcData原始数据
     * @param spanData SpanData原始数据
     */
    private static void addAnnotation(boolean beginFlag, TalcData tData,
        SpanData spanData)
    {
        // Step codes pair side and phase: a client span gets cs at begin and cr at end, a server
        // span sr at begin and ss at end; the begin annotation is stamped with getBegin and the
        // end one with getEnd.
        Annotation crAnno = new Annotation();
        HostInfo hostInfo = new HostInfo();
        hostInfo.setIp(spanData.getIp());
        // The port is stored as a string; both annotations carry the same endpoint.
        hostInfo.setPort(String.valueOf(spanData.getPort()));
        crAnno.setHost(hostInfo);
        
        String step;
        
        if (beginFlag)
        {
            step = spanData.isClientFlag ? "cs" : "sr";
            crAnno.setTimestamp(spanData.getBegin());
        }
        else
        {
            step = spanData.isClientFlag ? "cr" : "ss";
            crAnno.setTimestamp(spanData.getEnd());
        }
        crAnno.setValue(step);
        tData.getAnnotations().add(crAnno);
    }
}
