/*
 * Builds 64-bit span IDs from the low 32 bits of the current millisecond clock, a random 16-bit
 * value fixed per class load, and a shared atomic sequence counter.
 */
package com.huawei.talc.save;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class TalcSpanIDGeneratror {

    private TalcSpanIDGeneratror() {
    }

    private static final long SHORT_BITS_ID = 0x0000FFFF;
    private static final long LONG_BITS_ID = 0x00000000FFFFFFFFL;
    private static long processIdentifier = UUID.randomUUID().hashCode() & SHORT_BITS_ID;
    private static long timeHolderInMilliSecond = System.currentTimeMillis() & LONG_BITS_ID;
    private static AtomicInteger seqNoInProcess = new AtomicInteger(0);

    public static long getSpanID() {
        long nowSeq = seqNoInProcess.getAndIncrement();
        // Once a drawn number reaches 65534, the counter is set back to zero.
        if (nowSeq >= SHORT_BITS_ID - 1) {
            nowSeq = seqNoInProcess.getAndSet(0);
        }
        timeHolderInMilliSecond = System.currentTimeMillis() & LONG_BITS_ID;
        // Clock in the top 32 bits, process value in bits 16 to 31, sequence below; e.g. clock
        // 0x12345678, process 0xABCD, sequence 5 give 0x12345678ABCD0005.
        long result = timeHolderInMilliSecond << 32 | processIdentifier << 16 | nowSeq;
        return result;
    }

}
