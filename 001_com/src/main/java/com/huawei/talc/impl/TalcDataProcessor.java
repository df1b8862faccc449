/*
 * Buffers span records handed in by callers and writes them to a Save in batches from one
 * background sender. saveSpan adds spans to a lock-free queue, and the sender task drains it into
 * a set of converted records. It flushes the set when it holds 1000 entries or after about ten
 * seconds of 100 ms pauses. A save returning 0 resets the shared failure count and any other
 * result raises it; 20 failures in a row shut the processor down from a separate thread.
 */
package com.huawei.talc.impl;

import com.huawei.talc.bean.TalcData;
import com.huawei.talc.save.Save;
import com.huawei.talc.save.filesave.TalcLoggerFactory;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class TalcDataProcessor {


    private static final Logger logger = TalcLoggerFactory.getLogger("com.huawei.cbblog");
    private static final int SEND_THREAD_COUNT = 1;//发送线程的数量
    private Queue<SpanData> talcDatas = new ConcurrentLinkedQueue<SpanData>();
    /**
     * Counts consecutive failed saves; each successful save sets it back to 0.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);
    private final Object lockObject = new Object();
    private ScheduledExecutorService talcSendService = Executors.newScheduledThreadPool(1);
    private boolean isSendThdRunning = true;
    private Save saver = null;

    public TalcDataProcessor(Save saver) {
        this.saver = saver;
        initSender();
    }


    private void initSender() {
        for (int i = 0; i < SEND_THREAD_COUNT; i++) {
            // The task loops until shutdown rather than being rescheduled, so one submission with
            // zero delay keeps the single pool thread busy.
            talcSendService.schedule(new TalcSend(), 0, TimeUnit.SECONDS);
        }
    }

    final class TalcSend implements Runnable {

        static final int SIZE_OF_BATCH = 1000;//批处理容忍大小，超过这个值必定处理。
        static final int TIME_OUT = 10 * 1000;//批处理容忍的等待时间
        static final int RETRY_INTERVAL = 100;//每次重试的间隔时间
        Set<TalcData> tmpData = new HashSet<TalcData>();
        /**
         * 10000 / 100 = 100 pauses, so a partly filled batch is flushed after roughly ten seconds.
         */
        final int maxRetry = TIME_OUT / RETRY_INTERVAL;

        @Override
        public void run() {

            int trycnt = 0;
            boolean isBatchFullFlag = false;
            while (isSendThdRunning) {

                try {
                    isBatchFullFlag = isBatchFull();
                    // Any flush resets the pause counter, and flushing an empty set does nothing,
                    // so quiet periods only cost the wait.
                    if (isBatchFullFlag || trycnt == maxRetry) {
                        process();
                        trycnt = 0;
                        continue;
                    }
                    try {
                        synchronized (lockObject) {
                            // Works as a 100 ms pause between polls; shutdownNow interrupts it,
                            // and the loop then sees the cleared running flag and exits.
                            lockObject.wait(RETRY_INTERVAL);
                        }
                    } catch (InterruptedException e) {
                        logger.error("TalcDataProcessor catch InterruptedException");
                    }
                    trycnt++;
                } catch (Exception e) {
                    logger.error("TalcDataProcessor catch an Exception:" + e.getClass().getName());
                }
            }
        }


        private boolean isBatchFull() {

            // Stops at 1000 so the remainder stays queued for the next batch; because this is a
            // set, equal records collapse into one.
            while (!talcDatas.isEmpty() && (tmpData.size() < SIZE_OF_BATCH)) {
                SpanData sd = talcDatas.poll();
                if (sd != null) {
                    tmpData.add(sd.toTalcData());
                }
            }

            return tmpData.size() >= SIZE_OF_BATCH;
        }


        private void process() {
            if (!tmpData.isEmpty()) {
                if (0 == saver.saveTalcMessage(tmpData)) {
                    errorCount.set(0);
                } else {
                    errorCount.getAndIncrement();
                    checkStop();
                }
                // The batch is cleared whatever the save returned, so records from a failed save
                // are not retried.
                tmpData.clear();
            }
        }

    }


    final class ErrorStop implements Runnable {
        @Override
        public void run() {
            shutdown();
        }
    }

    private void checkStop() {
        if (errorCount.get() >= 20) {
            // Shutdown runs on another thread because it waits for the sender's executor to
            // terminate, which the sender thread cannot do while it is itself the one waiting.
            Executors.newSingleThreadExecutor().submit(new ErrorStop());
        }
    }


    public void saveSpan(SpanData tData) {


        // Spans offered after shutdown are dropped, and null spans are ignored.
        if (!isSendThdRunning) {
            return;
        }

        if (tData != null) {
            talcDatas.offer(tData);
        }

    }

    public void shutdown() {
        logger.error("normalTalcSendService is stopping...");
        isSendThdRunning = false;
        talcSendService.shutdownNow();
        try {
            talcSendService.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            logger.error("normalTalcSendService catch an InterruptedException");
        }
        // Spans still queued and not yet drained are discarded.
        talcDatas.clear();
    }
}
