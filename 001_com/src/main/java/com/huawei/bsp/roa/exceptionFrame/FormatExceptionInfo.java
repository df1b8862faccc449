/*
 * Turns an exception, or a bare exception id, into a new RoaExceptionInfo whose type is always the
 * fixed tag ROA_EXFRAME_EXCEPTION. Both methods return it typed as Object, so callers pass it on
 * without casting.
 */
package com.huawei.bsp.roa.exceptionFrame;

import com.huawei.bsp.remoteservice.exception.ServiceException;

public class FormatExceptionInfo
{

    //默认的异常编码
    public static final String UNKNOW_ERROR_EXCEPTION_CODE = "com.huawei.bsp.roa.unknow.exception";

    public static Object formatMessage(ServiceException e)
    {
        RoaExceptionInfo roaExceptionInfo = new RoaExceptionInfo();

        //此处的exceptionId对应异常码
        roaExceptionInfo.setExceptionId(e.getId());
        roaExceptionInfo.setExceptionType("ROA_EXFRAME_EXCEPTION");

        // An exception without arguments leaves the four argument fields of the result unset;
        // otherwise each argument group goes to its matching setter.
        if (e.getExceptionArgs() != null)
        {
            roaExceptionInfo.setDescArgs(e.getExceptionArgs().getDescArgs());
            roaExceptionInfo.setDetailArgs(e.getExceptionArgs().getDetailArgs());
            roaExceptionInfo.setReasonArgs(e.getExceptionArgs().getReasonArgs());
            roaExceptionInfo.setAdviceArgs(e.getExceptionArgs().getAdviceArgs());
        }

        return roaExceptionInfo;
    }

    /**
     * Yields the same shape as the other overload, but with no argument fields set.
     */
    public static Object formatMessage(String exceptionId)
    {
        RoaExceptionInfo roaExceptionInfo = new RoaExceptionInfo();

        roaExceptionInfo.setExceptionId(exceptionId);
        roaExceptionInfo.setExceptionType("ROA_EXFRAME_EXCEPTION");

        return roaExceptionInfo;
    }

}
