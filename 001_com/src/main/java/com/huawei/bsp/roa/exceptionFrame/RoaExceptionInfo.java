/*
 * JSON-serializable bean for an exception answer: the exception code and type, plus four
 * string-array argument lists for description, detail, reason and advice. Each field has a plain
 * getter and setter, and the arrays are stored and returned as given without copying, so callers
 * share them. Unset fields stay null.
 */
package com.huawei.bsp.roa.exceptionFrame;

/**
 * 异常应答的JSON内容
 */
public class RoaExceptionInfo
{
    private String exceptionId;

    private String exceptionType;

    private String[] descArgs;

    /**
     * Detail arguments; the Jetty error handler fills this with the servlet error message as the
     * only element.
     */
    private String[] detailArgs;

    private String[] reasonArgs;

    private String[] adviceArgs;

    public String getExceptionId()
    {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId)
    {
        this.exceptionId = exceptionId;
    }

    public String getExceptionType()
    {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType)
    {
        this.exceptionType = exceptionType;
    }

    public String[] getDescArgs()
    {
        return descArgs;
    }

    public void setDescArgs(String[] descArgs)
    {
        this.descArgs = descArgs;
    }

    public String[] getDetailArgs()
    {
        return detailArgs;
    }

    public void setDetailArgs(String[] detailArgs)
    {
        this.detailArgs = detailArgs;
    }

    public String[] getReasonArgs()
    {
        return reasonArgs;
    }

    public void setReasonArgs(String[] reasonArgs)
    {
        this.reasonArgs = reasonArgs;
    }

    public String[] getAdviceArgs()
    {
        return adviceArgs;
    }

    public void setAdviceArgs(String[] adviceArgs)
    {
        this.adviceArgs = adviceArgs;
    }
}
