/*
 * Empty type with no fields or methods, so it carries no data.
 */
package com.huawei.iom.iocm.portal.dm.v1.dto;

public class DiscoveryDeviceDTOCloud2Portal {
}
