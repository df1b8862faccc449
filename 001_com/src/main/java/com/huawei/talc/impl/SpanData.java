/*
 * Holds the mutable state of one span while a tracker records it; nearly every field has a plain
 * getter and setter that store values unchecked. toTalcData hands the whole object to
 * SpanTalDataUtil.toTalcData. A field added here therefore reaches the written span only if that
 * method reads it.
 */
package com.huawei.talc.impl;

import com.huawei.talc.bean.BinaryAnnotation;
import com.huawei.talc.bean.TalcData;

import java.util.List;

/**
 * The state of one span while it is recorded by a tracker; toTalcData gives the form that is
 * written to the file.
 */
public class SpanData {

    /**
     * traceId and id have package access as well as accessors, so classes in com.huawei.talc.impl
     * can read and write them directly.
     */
    long traceId;

    long id;

    /**
     * Final and set once by the constructor. It has no getter, so only code in this package can
     * tell a client span from a server span.
     */
    final boolean isClientFlag;

    private long parentId;

    private long seqno;

    private String name;

    private String ip;

    private int port;

    private long begin;

    private long end;

    /**
     * Stored as a short; this class does not define what each value means.
     */
    private short type;

    private String append;

    private String env;

    private String stage;

    private String business;

    /**
     * result and resultCode are set separately, and nothing here keeps the two consistent with
     * each other.
     */
    private boolean result;

    private int resultCode;

    private boolean async;

    /**
     * setExtinfo keeps the same list reference it is given, so later changes to that list by the
     * caller show in this span.
     */
    private List<BinaryAnnotation> extinfo;

    public SpanData(boolean isClient) {
        this.isClientFlag = isClient;
    }

    /**
     * Delegates on each call; nothing is cached in this object.
     */
    public TalcData toTalcData() {
        return SpanTalDataUtil.toTalcData(this);
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getSeqno() {
        return seqno;
    }

    public void setSeqno(long seqno) {
        this.seqno = seqno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public List<BinaryAnnotation> getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(List<BinaryAnnotation> extinfo) {
        this.extinfo = extinfo;
    }
}
