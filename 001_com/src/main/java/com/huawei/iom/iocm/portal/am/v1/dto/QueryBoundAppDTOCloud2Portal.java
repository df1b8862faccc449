package com.huawei.iom.iocm.portal.am.v1.dto;

/**
 * An application bound to the queried one, as the portal shows it.
 */
public class QueryBoundAppDTOCloud2Portal
{
}
