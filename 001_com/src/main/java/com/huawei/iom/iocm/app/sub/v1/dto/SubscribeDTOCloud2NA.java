package com.huawei.iom.iocm.app.sub.v1.dto;

/**
 * 
 * Provided to applications to set the notification rules to which the<br>
 * applications want to subscribe.
 *
 */
public class SubscribeDTOCloud2NA
{
}
