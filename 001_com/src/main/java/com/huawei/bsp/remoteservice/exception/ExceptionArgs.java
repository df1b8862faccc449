/*
 * Serializable holder of four string arrays of arguments: description, reason, detail and advice.
 * The arrays are stored and returned by reference, not copied, so later changes to an array show
 * through this holder. The no-argument constructor leaves all four null.
 */
package com.huawei.bsp.remoteservice.exception;

import java.io.Serializable;

/**
 * 异常的描述、原因、详情和建议参数，随异常应答返回给调用方
 */
public class ExceptionArgs implements Serializable {
    private static final long serialVersionUID = 1L;

    private String[] descArgs;

    private String[] reasonArgs;

    private String[] detailArgs;

    private String[] adviceArgs;

    public ExceptionArgs() {
    }

    public ExceptionArgs(String[] descArgs, String[] reasonArgs, String[] detailArgs, String[] adviceArgs) {
        this.descArgs = descArgs;
        this.reasonArgs = reasonArgs;
        this.detailArgs = detailArgs;
        this.adviceArgs = adviceArgs;
    }

    public String[] getDescArgs() {
        return descArgs;
    }

    public String[] getReasonArgs() {
        return reasonArgs;
    }

    public String[] getDetailArgs() {
        return detailArgs;
    }

    public String[] getAdviceArgs() {
        return adviceArgs;
    }
}
