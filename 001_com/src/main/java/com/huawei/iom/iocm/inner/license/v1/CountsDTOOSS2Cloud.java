/*
 * Carries a value, a limit and a Jackson ObjectNode named bboms, each with plain accessors and all
 * printed by toString.
 */
package com.huawei.iom.iocm.inner.license.v1;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class CountsDTOOSS2Cloud {
    /**
     * Kept as a double, unlike the long limit, so fractional amounts survive. toString prints it
     * with a decimal point, so 3 appears as 3.0.
     */
    private double value;

    private long limit;

    /**
     * Held as a raw JSON tree, so its contents are untyped, and toString appends its JSON text.
     */
    private ObjectNode bboms;

    public double getValue() {
        return value;
    }

    public ObjectNode getBboms() {
        return bboms;
    }

    public void setBboms( ObjectNode bboms ) {
        this.bboms = bboms;
    }

    public void setValue( double value ) {
        this.value = value;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit( long limit ) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append( "CountsDTOOSS2Cloud [value=" );
        builder.append( value );
        builder.append( ", limit=" );
        builder.append( limit );
        builder.append( ", bboms=" );
        builder.append( bboms );
        builder.append( "]" );
        return builder.toString();
    }
}
