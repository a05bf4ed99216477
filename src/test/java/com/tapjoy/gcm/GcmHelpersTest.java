/*
 * Tests small helpers from the gcm package. HandlerLogger.wrap gives a logger that posts every
 * LogSink call to a looper: the caller's own looper, or the main looper when the caller has none.
 * wrap(null) gives a shared no-op, and wrapping a HandlerLogger is refused. The other tests cover
 * the ordinal-to-case table of StageKindSwitch, TimedWait ending when done, after 300 ms of
 * SystemClock time or on interrupt, and BitmapAllocator handing out new buffers of the sizes
 * asked.
 */
package com.tapjoy.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GcmHelpersTest {
    /**
     * toString gives "cb", so the recorded strings stay readable.
     */
    static final LogCallback CB = new LogCallback() {
        public String toString() { return "cb"; }
    };
    /**
     * The six calls of logAll in order, with "k:cb" from log(k, cb) and "k=v:cb" from log(k, v,
     * cb).
     */
    static final List<String> ALL = Arrays.asList("v1", "d2", "i3", "w4", "k:cb", "k=v:cb");

    static class Sink implements LogSink {
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Counts down once per call, so waiting on it ends once all six calls of logAll have
         * arrived.
         */
        final CountDownLatch six = new CountDownLatch(6);
        /**
         * Only the last delivering thread is kept, and because order is checked too, that thread
         * stands for the whole batch.
         */
        volatile Thread thread;

        void got(String call) {
            thread = Thread.currentThread();
            calls.add(call);
            six.countDown();
        }

        public void verbose(String m) { got("v" + m); }
        public void debug(String m) { got("d" + m); }
        public void info(String m) { got("i" + m); }
        public void warning(String m) { got("w" + m); }
        public void log(String k, LogCallback cb) { got(k + ":" + cb); }
        public void log(String k, String v, LogCallback cb) { got(k + "=" + v + ":" + cb); }
    }

    static void logAll(LogSink logger) {
        logger.verbose("1"); logger.debug("2"); logger.info("3"); logger.warning("4");
        logger.log("k", CB); logger.log("k", "v", CB);
    }

    private static void await(Sink sink, Thread expected) throws InterruptedException {
        assertTrue(sink.six.await(5, TimeUnit.SECONDS));
        assertEquals(ALL, sink.calls);
        assertSame(expected, sink.thread);
    }

    @Test
    public void callsReachTheSinkOnTheCallersLooperTheWorkerOrMain() throws Exception {
        Sink onMain = new Sink();
        logAll(HandlerLogger.wrap(onMain));
        // Nothing arrives until the main looper idles, so the calls are posted rather than run
        // inline.
        assertTrue(onMain.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        await(onMain, Looper.getMainLooper().getThread());

        HandlerThread looperThread = new HandlerThread("caller");
        looperThread.start();
        Sink onLooper = new Sink();
        // Called from a HandlerThread, the calls arrive on that thread.
        new Handler(looperThread.getLooper()).post(() -> logAll(HandlerLogger.wrap(onLooper)));
        await(onLooper, looperThread);
        looperThread.quit();

        Sink onWorker = new Sink();
        // Called from BackgroundThread's executor, the calls arrive on its thread.
        BackgroundThread.executor.post(() -> logAll(HandlerLogger.wrap(onWorker)));
        await(onWorker, BackgroundThread.thread());

        Sink fromPlain = new Sink();
        // A plain thread has no looper, so its calls fall back to the main looper and need an idle
        // to be delivered.
        Thread plain = new Thread(() -> logAll(HandlerLogger.wrap(fromPlain)));
        plain.start();
        plain.join();
        shadowOf(Looper.getMainLooper()).idle();
        await(fromPlain, Looper.getMainLooper().getThread());
    }

    @Test
    public void nullGivesTheSharedNoOpAndAHandlerLoggerIsRefused() {
        HandlerLogger none = HandlerLogger.wrap(null);
        // Every wrap(null) returns the same instance, and calling it does nothing and throws
        // nothing.
        assertSame(none, HandlerLogger.wrap(null));
        logAll(none);
        try {
            HandlerLogger.wrap(HandlerLogger.wrap(new Sink()));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void stageKindsMapToCaseNumbers() {
        // Indexing by ordinal gives 1-based case numbers in declaration order.
        assertEquals(1, StageKindSwitch.kindCases[Stage.Kind.FIRST.ordinal()]);
        assertEquals(2, StageKindSwitch.kindCases[Stage.Kind.SECOND.ordinal()]);
        assertEquals(3, StageKindSwitch.kindCases[Stage.Kind.THIRD.ordinal()]);
        assertEquals(4, StageKindSwitch.kindCases[Stage.Kind.FOURTH.ordinal()]);
    }

    /**
     * Starts a TimedWait thread with the given done check, then waits 50 ms of real time and
     * requires that the thread is still running.
     */
    private static Thread waiting(AtomicBoolean done) throws InterruptedException {
        Thread thread = new Thread(new TimedWait() {
            public boolean isDone() { return done.get(); }
        });
        thread.start();
        Thread.sleep(50);
        assertTrue(thread.isAlive());
        return thread;
    }

    @Test
    public void timedWaitEndsWhenDoneAfter300msOrOnInterrupt() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Thread thread = waiting(done);
        done.set(true);
        thread.join(2000);
        assertFalse(thread.isAlive());

        done.set(false);
        thread = waiting(done);
        // Only Robolectric's clock moves here. At 299 ms the thread still waits, and the extra 1
        // ms reaches 300 and ends it. The real 50 ms sleep gives the thread time to see the clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(299));
        Thread.sleep(50);
        assertTrue(thread.isAlive());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        thread.join(2000);
        assertFalse(thread.isAlive());

        thread = waiting(done);
        // An interrupt ends the wait even though it isn't done.
        thread.interrupt();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void bitmapAllocatorGivesFreshBuffersOfTheAskedSizes() {
        FrameDecoder.BufferProvider buffers = new BitmapAllocator();
        byte[] bytes = buffers.obtainByteArray(7);
        int[] ints = buffers.obtainIntArray(5);
        Bitmap bitmap = buffers.obtainBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // Sizes and config come out exactly as asked, checked together in one string.
        assertEquals("7 5 3x2 ARGB_8888", bytes.length + " " + ints.length + " " + bitmap.getWidth() + "x"
                + bitmap.getHeight() + " " + bitmap.getConfig());
        // Each call gives a new object, never a reused one.
        assertNotSame(bytes, buffers.obtainByteArray(7));
        assertNotSame(ints, buffers.obtainIntArray(5));
        assertNotSame(bitmap, buffers.obtainBitmap(3, 2, Bitmap.Config.ARGB_8888));
    }
}
