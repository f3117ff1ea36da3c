/*
 * Runs a task that sleeps 300 ms through a WorkerThread while System.out is captured. The test
 * then checks that the reported time is at least 300 ms and that the task ran on another thread.
 */
package com.jallelia.twod.thread;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class WorkerThreadTest {

    /**
     * Set by the task's thread and read by the test thread.
     */
    private volatile Thread worker;

    @Test(timeout = 10000)
    public void reportsTheTaskTimeOnceItHasRun() throws Exception {
        PrintStream standardOut = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new WorkerThread(new Runnable() {
                @Override
                public void run() {
                    worker = Thread.currentThread();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            // Polls until the worker prints; the class timeout ends the test if nothing ever
            // appears.
            while (printed.size() == 0) {
                Thread.sleep(10);
            }
        } finally {
            // Standard output is restored even when waiting fails.
            System.setOut(standardOut);
        }
        Matcher took = Pattern.compile("Task completed! Took: (\\d+)ms").matcher(printed.toString());
        assertTrue(printed.toString(), took.find());
        assertTrue(Long.parseLong(took.group(1)) >= 300);
        assertNotSame(Thread.currentThread(), worker);
    }

}
