/*
 * Drives the render loop on whichever thread runs it. Each pass renders, may step the logic, polls
 * input, then sleeps to hold the requested frame rate. With a logic timer above zero, a
 * LogicThread steps the logic instead. Overrunning frames build up excess time, which extra logic
 * steps pay back. The loop ends on a close request or on terminate, then shuts the engine down.
 */
package com.jallelia.twod.thread;

import com.jallelia.twod.Engine;
import com.jallelia.twod.util.OSUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.lwjgl.opengl.Display;

public class Processor implements Runnable {

    private final Engine engine;

    private long TIMER_RESOLUTION = 1000000000L;
    private int MAX_FRAME_SKIPS = 15;

    private long totalUpdateCount = 0;

    private float lastUpdateCount = 0;

    private long secondsRunning = 0;


    private final int requestedFPS;

    private long lastFrameCount = 0;


    private long averageFrameCount = 0;

    private AtomicBoolean keepAlive = new AtomicBoolean(true);

    private LogicThread logicThread;


    public Processor(Engine engine, int requestedFPS, long logicTimer) {
        this.engine = engine;
        this.requestedFPS = requestedFPS;
        if (logicTimer > 0) {
            System.out.println("Using duel threads.");
            logicThread = new LogicThread(engine.getApplication(), logicTimer);
        }
    }

    public void run() {

        long startTime = 0L, endTime = 0L, timeDiff = 0L;
        long sleepTime = 0L, overSleepTime = 0L, excess = 0L;
        int frameSkips = 0, frameCount = 0;

        long period = TIMER_RESOLUTION / requestedFPS;

        long totalFrameCount = 0;

        float currentUPS = 0f, delta = 0f;


        long previousSampleTime = System.nanoTime();

        boolean usingLogicThread = logicThread != null;

        while (keepAlive.get()) {


            startTime = System.nanoTime();


            // This is the average number of updates per second so far. At start it is 0, because
            // the divisor is 1 before the first second, so delta becomes float infinity and still
            // passes the check below.
            currentUPS = ((float)totalUpdateCount / (secondsRunning == 0 ? 1 : secondsRunning));


            delta = ((float) (requestedFPS) / currentUPS);

            if (delta > 0) {

                engine.preRender();

                engine.render2D((int) Math.floor(lastFrameCount), usingLogicThread ? logicThread.getLastUpdateCount() : (int) Math.floor(lastUpdateCount));


                if (!usingLogicThread) {
                    engine.process(OSUtils.getTime());
                }


                engine.pollInput();

            }


            if (Display.isCreated() && Display.isCloseRequested()) {
                keepAlive.set(false);
            }


            endTime = System.nanoTime();
            timeDiff = endTime - startTime;
            // At 60 FPS the period is 16,666,666 ns. A 5,000,000 ns frame with 1,000,000 ns of
            // oversleep from the last frame gives 10,666,666 ns, which the division below
            // truncates to a 10 ms sleep.
            sleepTime = (period - timeDiff) - overSleepTime;

            if (sleepTime > 0) {
                try {
                    // sleepTime is in nanoseconds, Thread.sleep takes milliseconds
                    Thread.sleep(sleepTime / (TIMER_RESOLUTION / 1000L));
                } catch (InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                    // Returning here skips engine.shutdown; the interrupt flag is restored first.
                    return;
                }
                // This is how far the real sleep ran past the plan; it is taken off the next
                // frame's sleep.
                overSleepTime = (System.nanoTime() - endTime) - sleepTime;

            } else {
                excess -= sleepTime;
                overSleepTime = 0L;
            }

            frameSkips = 0;

            // Each whole period of excess runs one extra logic step, at most MAX_FRAME_SKIPS per
            // frame. A step runs only while the display is active and no logic thread exists, yet
            // every skip still counts toward totalUpdateCount.
            while ((excess > period) && (frameSkips < MAX_FRAME_SKIPS)) {
                excess -= period;
                if (Display.isActive() && !usingLogicThread) {
                    engine.process(OSUtils.getTime());
                }
                frameSkips++;
            }

            frameCount++;
            totalFrameCount++;
            totalUpdateCount += (frameSkips + 1);


            if ((System.nanoTime() - previousSampleTime) > TIMER_RESOLUTION) {
                secondsRunning++;
                lastFrameCount = frameCount;
                // This is the average over the whole run, not over the last second.
                lastUpdateCount  = (float) totalUpdateCount / secondsRunning;
                frameCount = 0;
                averageFrameCount = totalFrameCount / secondsRunning;
                previousSampleTime = System.nanoTime();
            }

        }

        engine.shutdown();

    }

    public boolean isAlive() {
        return keepAlive.get();
    }

    public void terminate() {
        keepAlive.set(false);
        if (logicThread != null) {
            logicThread.shutdown();
        }
    }


}
