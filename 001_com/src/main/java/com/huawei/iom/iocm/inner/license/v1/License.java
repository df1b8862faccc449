/*
 * Describes one license by name, with its limit and used count, and toString prints all three
 * fields.
 */
package com.huawei.iom.iocm.inner.license.v1;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class License {

    /**
     * Both constraints apply only when a validator runs, and a null or zero-length name then
     * fails.
     */
    @NotNull
    @NotEmpty
    private String name;

    // the license count
    private long limit;

    // the used license count
    private long usedCounts;

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    /**
     * Neither count is checked against the other, so usedCounts can exceed limit, and both default
     * to 0.
     */
    public long getLimit() {
        return limit;
    }

    public void setLimit( long limit ) {
        this.limit = limit;
    }

    public long getUsedCounts() {
        return usedCounts;
    }

    public void setUsedCounts( long usedCounts ) {
        this.usedCounts = usedCounts;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append( "License [name=" );
        builder.append( name );
        builder.append( ", limit=" );
        builder.append( limit );
        builder.append( ", usedCounts=" );
        builder.append( usedCounts );
        builder.append( "]" );
        return builder.toString();
    }

}
