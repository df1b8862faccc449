/*
 * Defines the two queue-clearing policies; fromString upper-cases its input first, so "headclear"
 * yields HEADCLEAR.
 */
package com.huawei.bsp.roa.server;

public enum QueueClearPolicy
{
    HEADCLEAR,TAILCLEAR;

    public static QueueClearPolicy fromString( String str )
    {
        return valueOf(str.toUpperCase());
    }

    public boolean equalsServiceType( QueueClearPolicy type )
    {
        return ( this == type ) ? true : false;
    }
}
