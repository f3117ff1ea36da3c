/*
 * Runs the application's logic at a fixed rate on one scheduled thread. It counts the runs in each
 * window of just over 1000 units of OSUtils.getTime and exposes the count from the last finished
 * window.
 */
package com.jallelia.twod.thread;

import com.jallelia.twod.Twod;
import com.jallelia.twod.util.OSUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogicThread implements Runnable {

    private final Twod twod;

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    private long currentTime = 0, upsThrottle = 0;

    private int[] updatesPerSecond = new int[2];


    public LogicThread(Twod twod, long milliseconds) {
        this.twod = twod;
        executor.scheduleAtFixedRate(this, 0, milliseconds, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Each exception is caught here because a scheduled executor cancels all later runs of a
        // task once one run throws.
        try {
            currentTime = OSUtils.getTime();
            // upsThrottle starts at zero, so the first run always rolls the window: index 1 gets
            // 0, and index 0 restarts and then counts this run as 1.
            if (upsThrottle < currentTime - 1000) {
                upsThrottle = currentTime;
                updatesPerSecond[1] = updatesPerSecond[0];
                updatesPerSecond[0] = 0;
            }
            updatesPerSecond[0]++;
            twod.processLogic(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error processing game logic.");
        }
    }

    public int getLastUpdateCount() {
        return updatesPerSecond[1];
    }

    /**
     * Stops future runs; a run already in progress is allowed to finish.
     */
    public void shutdown() {
        executor.shutdown();
    }


}
