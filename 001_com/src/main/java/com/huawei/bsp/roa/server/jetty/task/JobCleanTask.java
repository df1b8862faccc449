/*
 * Runs one daemon thread that takes recycled jobs from a bounded queue and undoes their work. A
 * Timeoutable job is cancelled; a job whose class is nested in Jetty's SelectChannelEndPoint has
 * its enclosing endpoint closed; a job nested in SelectorManager leads to every endpoint of its
 * SelectSet being closed. Jetty's private fields are read by reflection, and any failure is logged
 * so the thread keeps going.
 */
package com.huawei.bsp.roa.server.jetty.task;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jetty.io.nio.SelectChannelEndPoint;
import org.eclipse.jetty.io.nio.SelectorManager;

public class JobCleanTask {
    private static final OssLog log = OssLogFactory.getLogger(JobCleanTask.class);

    /**
     * Holds at most 1000 jobs; add throws IllegalStateException when full, so recycle fails in the
     * caller's thread.
     */
    private BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(1000);
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private Thread clearThread = null;

    private class CleanRunnable implements Runnable {

        @Override
        public void run() {
            while (isRunning.get()) {
                try {
                    // take blocks while the queue is empty; stop interrupts it, the exception is
                    // logged, and the loop ends once it sees the flag cleared.
                    Runnable job = taskQueue.take();
                    recycleJob(job);
                } catch (InterruptedException t) {
                    log.error("", t);
                }
            }

        }

        private void recycleJob(Runnable job) {
            if (job == null) {
                return;
            }

            log.error("recycle task:{}", job);

            // 超时
            if (job instanceof Timeoutable) {
                Timeoutable job1 = (Timeoutable) job;
                try {
                    job1.cancel();
                } catch (Throwable t) {
                    log.error("", t);
                }
                return;
            }

            try {
                // connection超时
                String clazzName = job.getClass().getName();
                if (clazzName.startsWith("org.eclipse.jetty.io.nio.SelectChannelEndPoint")) {
                    // 内部类的外部endpoint
                    Field field = job.getClass().getDeclaredField("this$0");
                    boolean oldFlag = field.isAccessible();
                    field.setAccessible(true);
                    SelectChannelEndPoint endPoint = (SelectChannelEndPoint) field.get(job);
                    field.setAccessible(oldFlag);

                    endPoint.close();
                    log.error("Close endpoint:{}", endPoint);
                } 
		else if (clazzName.startsWith("org.eclipse.jetty.io.nio.SelectorManager")) // job是selectSet$1
                {
                    // selectSet
                    Field field = job.getClass().getDeclaredField("this$1");
                    boolean oldFlag = field.isAccessible();
                    field.setAccessible(true);
                    Object this1Obj = field.get(job);
                    field.setAccessible(oldFlag);

                    if (this1Obj instanceof SelectorManager.SelectSet) {
                        SelectorManager.SelectSet selectSet = (SelectorManager.SelectSet) this1Obj;
                        field = SelectorManager.SelectSet.class.getDeclaredField("_endPoints");
                        oldFlag = field.isAccessible();
                        field.setAccessible(true);
                        Object mapObj = field.get(selectSet);
                        field.setAccessible(oldFlag);

                        // Only the keys are visited; each key that is an endpoint is closed, and a
                        // close failure ends the loop through the outer catch.
                        if (mapObj instanceof ConcurrentMap) {
                            @SuppressWarnings("unchecked")
                            ConcurrentMap<Object, Object> endPointMap = (ConcurrentMap<Object, Object>) mapObj;

                            // endpoint 遍历去关闭
                            Iterator<Object> iter = endPointMap.keySet().iterator();
                            while (iter.hasNext()) {
                                Object obj = iter.next();
                                if (obj instanceof SelectChannelEndPoint) {
                                    SelectChannelEndPoint endPoint = (SelectChannelEndPoint) obj;
                                    endPoint.close();
                                    log.error("Close endpoint:{}", endPoint);
                                }
                            }
                        }
                    }
                } else {
                    log.error("Unknow class name:{}", clazzName);
                }
            } catch (Throwable t) {
                log.error("", t);
            }
        }
    }

    public void recycle(Runnable job) {
        this.taskQueue.add(job);
    }

    public void start() {
        // compareAndSet makes a second start a no-op while the thread runs.
        if (isRunning.compareAndSet(false, true)) {
            this.clearThread = new Thread(new CleanRunnable());
            this.clearThread.setDaemon(true);
            this.clearThread.setName("fw-webJobRecycle");
            this.clearThread.start();
        }
    }

    public void stop() {
        // Only the call that clears the flag interrupts the thread; stop before start does
        // nothing.
        if (isRunning.compareAndSet(true, false)) {
            this.clearThread.interrupt();
        }
    }
}
