package com.huawei.iom.iocm.inner.am;

/**
 * An application bound to the queried one.
 */
public class QueryBoundAppDTOCloud2Inner
{
}
