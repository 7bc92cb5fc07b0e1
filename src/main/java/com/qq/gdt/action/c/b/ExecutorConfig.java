/*
 * Holds settings for network work: a connect and a read timeout of 30 seconds in milliseconds (30
 * × 1000 = 30000), a thread pool for background tasks, and an executor that runs tasks on the main
 * thread.
 */
package com.qq.gdt.action.c.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorConfig {

    public int connectTimeout = (int) TimeUnit.SECONDS.toMillis(30L);

    public int readTimeout = (int) TimeUnit.SECONDS.toMillis(30L);
    /**
     * not null
     */
    public Executor executor;

    public Executor mainThreadExecutor;

    public ExecutorConfig() {
        // Three core threads, with a queue that has no fixed bound holding tasks that are waiting
        // to run.
        executor = new ThreadPoolExecutor(3, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Posts every task to the main thread
        mainThreadExecutor = new Executor() {
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
