/*
 * Runs one task on a new single-thread pool and prints the elapsed time. shutdown right after
 * submitting still lets the task run, but the pool refuses new tasks and its thread then ends.
 */
package com.jallelia.twod.thread;

import com.jallelia.twod.util.OSUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerThread {

    private ExecutorService threadPool = Executors.newFixedThreadPool(1);

    public WorkerThread(final Runnable method) {
        final long start = OSUtils.getTime();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                method.run();
                System.out.println("Task completed! Took: " + (OSUtils.getTime() - start) + "ms");
            }
        });
        threadPool.shutdown();
    }

}
