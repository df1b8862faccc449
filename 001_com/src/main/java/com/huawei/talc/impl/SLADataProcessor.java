/*
 * Buffers SLA items per service name and sends them in batches through a Save. addSLAItem queues
 * an item under its name in slaDatas; one sender thread drains all queues into batches of about
 * 1000 items, sending a partial batch after roughly 10 seconds of waiting, via saveTraceMessage.
 * Batches that fail go into failedDatas, which a second scheduled thread resends every 10 seconds.
 * After 20 failures in a row the processor shuts itself down, stops accepting items and drops
 * everything buffered.
 */
package com.huawei.talc.impl;

import com.huawei.talc.bean.SLAData;
import com.huawei.talc.bean.SLAItem;
import com.huawei.talc.save.Save;
import com.huawei.talc.save.filesave.TalcLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public final class SLADataProcessor
{

    private static final Logger logger = TalcLoggerFactory
        .getLogger("com.huawei.cbblog");

    /**
     * Consecutive failed sends; any successful send resets it to 0, and checkStop compares it with
     * 20.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);
    
    private static final int SEND_THREAD_COUNT = 1;
    
    private Save saver = null;

    /**
     * Service name to its pending items; the sender takes items out but never removes names, only
     * shutdown clears the map.
     */
    private Map<String, SLAData> slaDatas = new ConcurrentHashMap<String, SLAData>();
    
    /**
     * Batches whose send failed, waiting for SLAErrorSend.
     */
    private Queue<SLAData> failedDatas = new ConcurrentLinkedQueue<SLAData>();
    
    private ScheduledExecutorService errorSLASendService = Executors.newSingleThreadScheduledExecutor();;

    private final Object lockObject = new Object();

    private ScheduledExecutorService normalSLASendService = Executors.newScheduledThreadPool(SEND_THREAD_COUNT);

	/**
	 * Cleared by shutdown; ends the sender loop and makes addSLAItem drop new items.
	 */
	private boolean isSendThdRunning = true;

    public SLADataProcessor(Save saver)
    {
        this.saver = saver;
        initSender();
    }

    /**
     * The resend task first runs 10 s after construction and then 10 s after each run ends; the
     * normal sender is scheduled once with no delay and loops by itself until isSendThdRunning is
     * false.
     */
    private void initSender()
    {
        errorSLASendService.scheduleWithFixedDelay(new SLAErrorSend(), 10, 10, TimeUnit.SECONDS);
        for (int i = 0; i < SEND_THREAD_COUNT; i++) {
            normalSLASendService.schedule(new SLANormalSend(), 0, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the single sender thread, which alone touches tmpDataMap and tmpMapSize, the batch
     * being built.
     */
    final class SLANormalSend implements Runnable
    {

        static final int SIZE_OF_BATCH = 1000;

        static final int TIME_OUT = 10000;

        static final int RETRY_INTERVAL = 100;

        Map<String, SLAData> tmpDataMap = new HashMap<String, SLAData>();

        /**
         * Number of items in tmpDataMap across all services.
         */
        int tmpMapSize = 0;

        /**
         * Idle waits allowed before a partial batch is sent: 100 waits of 100 ms, about 10 s.
         */
        final int maxRetry = 100;

        /**
         * True when every service queue is empty, and also when slaDatas has no entries.
         */
        private boolean isEmpty()
        {
            boolean ret = true;

            for (Map.Entry<String, SLAData> tmp : slaDatas.entrySet())
            {
                if (!tmp.getValue().getDatas().isEmpty())
                {
                    ret = false;
                    break;
                }
            }

            return ret;
        }

        /**
         * Each pass of the for loop takes at most one item from each non-empty queue, so services
         * share the batch in turn. The size limit is checked only between passes, so the batch can
         * overshoot: with 3 busy services and 999 items, one pass brings it to 1002. Returns false
         * when the queues run dry first.
         */
        private boolean isBatchFull()
        {

            SLAData data = null;

            while (!isEmpty() && tmpMapSize < SIZE_OF_BATCH)
            {

                for (Map.Entry<String, SLAData> tmp : slaDatas.entrySet())
                {
                    SLAItem item = null;

                    if (!tmp.getValue().getDatas().isEmpty())
                    {
                        // 批量从队列中取数据
                        item = (SLAItem) tmp.getValue().getDatas().poll();

                        if (item == null)
                        {
                            continue;
                        }

                        // A service gets one SLAData per batch, created on its first item.
                        if (tmpDataMap.containsKey(tmp.getKey()))
                        {
                            tmpDataMap.get(tmp.getKey()).getDatas().add(item);

                        } else
                        {

                            data = new SLAData();
                            data.setServiceName(tmp.getKey());
                            data.getDatas().add(item);
                            tmpDataMap.put(tmp.getKey(), data);
                        }

                        tmpMapSize++;
                    }
                }

            }

            return tmpMapSize >= SIZE_OF_BATCH;
        }

        @Override
        public void run()
        {
            // Counts consecutive waits without a full batch; reset after each send.
            int tryCount = 0;
            boolean isBatchFullFlag = false;

            while (isSendThdRunning)
            {

                try
                {

                    isBatchFullFlag = isBatchFull();

                    // Waits while the batch is short and fewer than 100 waits have passed;
                    // otherwise sends whatever was collected, and process ignores an empty batch.
                    if (!isBatchFullFlag && tryCount != maxRetry)
                    {

                        try
                        {

                            synchronized (lockObject)
                            {
                                // A timed wait acts as a 100 ms pause and ends early only if
                                // lockObject is notified.
                                lockObject.wait(RETRY_INTERVAL);
                            }

                        } catch (InterruptedException e)
                        {
                            logger
                                .error("SLADataProcessor catch an InterruptedException");
                        }

                        tryCount++;

                    } else
                    {
                        process();
                        tryCount = 0;
                    }

                } catch (Exception e)
                {
                    // Exceptions are logged by class name only and the loop goes on, so the sender
                    // thread keeps running.
                    logger.error(
                        "SLADataProcessor catch an exception:" + e.getClass().getName());
                }
            }

        }

        private void process()
        {
            if (!tmpDataMap.isEmpty())
            {
                // A return of 0 means success; any other value counts as a failure and the batch's
                // SLAData objects are queued for resend.
                if (0 == saver.saveTraceMessage(tmpDataMap.values()))
                {
                    errorCount.set(0);
                } else
                {
                    errorCount.getAndIncrement();
                    checkStop();
                    failedDatas.addAll(tmpDataMap.values());
                }

                // The batch is reset whether or not the send succeeded; failed data is kept only
                // in failedDatas.
                tmpDataMap.clear();
                tmpMapSize = 0;
            }
        }

    }

    /**
     * Drains failedDatas into lists of 1000 and resends them; saveTraceMessage's result is not
     * checked here, so data that fails again is not requeued.
     */
    final class SLAErrorSend implements Runnable
    {
        @Override
        public void run()
        {
            // 批量从队列中取数据
            List<SLAData> tmp = new ArrayList<SLAData>();
            while (!failedDatas.isEmpty())
            {
                tmp.add(failedDatas.poll());
                if (tmp.size() == SLANormalSend.SIZE_OF_BATCH)
                {
                    saver.saveTraceMessage(tmp);
                    tmp.clear();
                }
            }
            
            if (!tmp.isEmpty())
            {
                saver.saveTraceMessage(tmp);
                tmp.clear();
            }
        }
    }

    final class ErrorStop implements Runnable
    {
        @Override
        public void run()
        {
            shutdown();
        }
    }

    /**
     * At 20 or more consecutive failures shutdown runs on a new thread; run on the sender thread
     * itself, its awaitTermination would wait on its own thread.
     */
    private void checkStop()
    {
        if (errorCount.get() >= 20)
        {
            Executors.newSingleThreadExecutor().submit(new ErrorStop());
        }

    }


    /**
     * Items are dropped after shutdown. A name seen for the first time gets a new SLAData in the
     * map before its item is offered.
     */
    public void addSLAItem(String slaName, SLAItem slaItem)
    {
    	if (!isSendThdRunning) {
			return;
		}
    	
    	if (slaDatas.containsKey(slaName)) {
    		slaDatas.get(slaName).getDatas().offer(slaItem);
		} else {
			SLAData slaData = new SLAData();
			slaData.setServiceName(slaName);
			slaDatas.put(slaName, slaData);
			slaData.getDatas().offer(slaItem);
		}
    }
    
    /**
     * The flag stops new items and ends the sender loop, shutdownNow interrupts a waiting sender,
     * and the buffers are cleared only after up to 10 s of waiting. Buffered and failed items are
     * discarded, not sent.
     */
    public void shutdown() 
    {
    	 logger.error("normalSLASendService is stopping...");
         isSendThdRunning = false;
         normalSLASendService.shutdownNow();
         try 
         {
             normalSLASendService.awaitTermination(10, TimeUnit.SECONDS);
         } catch (InterruptedException e) 
         {
             logger.error("normalSLASendService catch an InterruptedException");
         }
         
         slaDatas.clear();
         errorSLASendService.shutdownNow();
         failedDatas.clear();
         errorCount.set(0);
    }
}
