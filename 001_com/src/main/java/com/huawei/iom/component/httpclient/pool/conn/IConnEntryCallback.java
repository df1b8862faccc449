/*
 * Visits one map entry; returning true makes the enumerator remove it.
 */
package com.huawei.iom.component.httpclient.pool.conn;

import java.util.Map;

public interface IConnEntryCallback<T, C>
{
    boolean process(Map.Entry<T, C> entry);
}
