/*
 * Carries one span for serialisation. The three ids are longs, and the two lists are created empty
 * along with the object.
 */
package com.huawei.talc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished span as written to talc.dat, one JSON object a line: ids, name, the timed
 * annotations, the key/value facts (append) and the caller's extra info.
 */
public class TalcData {

    private long traceId;

    private long id;

    private long parentId;

    private String name;

    /**
     * There is no setter, so callers fill this list through getAnnotations; it is never null.
     */
    private List<Annotation> annotations = new ArrayList<Annotation>();

    /**
     * Likewise filled only through getAppend; it starts empty, not null.
     */
    private List<BinaryAnnotation> append = new ArrayList<BinaryAnnotation>();

    /**
     * Unlike the two lists above, it starts null and is replaced whole by setExtinfo, so readers
     * must allow for null.
     */
    private List<BinaryAnnotation> extinfo;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public List<BinaryAnnotation> getAppend() {
        return append;
    }

    public List<BinaryAnnotation> getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(List<BinaryAnnotation> extinfo) {
        this.extinfo = extinfo;
    }
}
