/*
 * Runs download FutureTasks on one process-wide executor with three daemon threads, created the
 * first time getInstance is called. Tasks beyond three wait in an unbounded first-in, first-out
 * queue. execte submits a task, and removeTask takes a task out of that queue and cancels its
 * future.
 */
package com.evleto.component.core.download;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载线程池：任务先进入等待队列，由线程池依次执行
 */
public class ThreadPoolManager {

    private static final int POOL_SIZE = 3;

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * with no explicit locking.
     */
    private static class ThreadPoolHolder {
        private static final ThreadPoolManager instance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolHolder.instance;
    }

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are both three, and the queue is unbounded, so the pool never
        // grows past three threads. Daemon threads do not keep the process's JVM alive.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, queue, runnable -> {
            Thread thread = new Thread(runnable, "download-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        // Even core threads end after 30 idle seconds, and new ones are started when work arrives.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 加入下载任务
     */
    public void execte(FutureTask<?> futureTask) throws InterruptedException {
        // An interrupted caller gets an InterruptedException instead of having its task queued.
        // isInterrupted leaves the flag set.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("download not queued: the calling thread is interrupted");
        }
        executor.execute(futureTask);
    }

    /**
     * 移除下载任务：还在等待的从队列中移除，正在执行的取消
     */
    public void removeTask(FutureTask<?> futureTask) {
        // remove finds the task only while it is still queued, which works because execte queued
        // the FutureTask itself. cancel(false) then marks the future cancelled without
        // interrupting a thread already running it.
        executor.remove(futureTask);
        futureTask.cancel(false);
    }
}
