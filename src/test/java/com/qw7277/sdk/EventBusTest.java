/*
 * Checks EventBus delivery on the shared default bus: the thread each ThreadMode uses, the order
 * of BACKGROUND events, the dropping of queued events after unregister, matching by supertype, and
 * that one subscriber throwing does not stop the others. Each subscriber records its events and
 * their threads in Rec, and tests register through reg so tearDown can unregister them.
 * Main-looper work runs only when a test idles the looper, so MAIN deliveries from other threads
 * show up only after that.
 */
package com.qw7277.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /**
     * One bus instance outlives each test, so any subscriber left registered would receive events
     * in later tests.
     */
    final EventBus bus = EventBus.getDefault();
    final List<Object> subscribers = new ArrayList<>();

    public static class Rec {
        /**
         * Synchronized because pool threads add entries while the test thread reads them.
         */
        final List<Object> got = Collections.synchronizedList(new ArrayList<>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile and replaceable so a test can wait for several events; for example, a latch of
         * 20 opens after the twentieth delivery.
         */
        volatile CountDownLatch latch = new CountDownLatch(1);

        void add(Object e) {
            got.add(e);
            threads.add(Thread.currentThread());
            latch.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("not delivered", latch.await(5, TimeUnit.SECONDS));
        }
    }

    public static class Posting extends Rec {
        @Subscribe public void on(String e) { add(e); }
    }

    public static class Main extends Rec {
        @Subscribe(threadMode = ThreadMode.MAIN) public void on(String e) { add(e); }
    }

    public static class Background extends Rec {
        /**
         * A count of 0 lets await return at once; a test sets it to 1 to hold the background
         * thread inside the handler so that later events queue behind it.
         */
        volatile CountDownLatch gate = new CountDownLatch(0);

        @Subscribe(threadMode = ThreadMode.BACKGROUND) public void on(String e) throws InterruptedException {
            add(e);
            gate.await(5, TimeUnit.SECONDS);
        }
    }

    public static class Async extends Rec {
        @Subscribe(threadMode = ThreadMode.ASYNC) public void on(String e) { add(e); }
    }

    /**
     * Subscribes to CharSequence, so a posted String reaches it by assignability.
     */
    public static class Super extends Rec {
        @Subscribe public void on(CharSequence e) { add(e); }
    }

    public static class Thrower extends Rec {
        @Subscribe public void on(String e) { add(e); throw new IllegalStateException("boom"); }
    }

    <T> T reg(T subscriber) {
        bus.register(subscriber);
        // Remembered so tearDown unregisters it even when the test fails.
        subscribers.add(subscriber);
        return subscriber;
    }

    static Thread inThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        // Joining means the post call has returned, so inline deliveries are already recorded when
        // inThread returns.
        t.join();
        return t;
    }

    @After
    public void tearDown() {
        for (Object s : subscribers) bus.unregister(s);
    }

    @Test
    public void postingRunsInThePostingThread() throws Exception {
        Posting s = reg(new Posting());
        Thread t = inThread(() -> bus.post("e"));
        assertEquals(List.of("e"), s.got);
        assertSame(t, s.threads.get(0));
    }

    @Test
    public void mainFromAnotherThreadRunsOnTheMainLooper() throws Exception {
        Main s = reg(new Main());
        inThread(() -> bus.post("e"));
        assertTrue(s.got.isEmpty());
        // Runs the message the post left on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("e"), s.got);
        assertSame(Looper.getMainLooper().getThread(), s.threads.get(0));
    }

    @Test
    public void backgroundFromMainRunsInOrderOnAPoolThreadElseInline() throws Exception {
        Background s = reg(new Background());
        List<String> sent = new ArrayList<>();
        s.latch = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            sent.add("e" + i);
            bus.post("e" + i);
        }
        s.await();
        assertEquals(sent, s.got);
        // Posting from the test (main) thread sends BACKGROUND events to a pool thread.
        for (Thread t : s.threads) assertNotSame(Thread.currentThread(), t);
        s.got.clear();
        s.threads.clear();
        // Off the main thread, BACKGROUND runs inline, so the handler runs in t.
        Thread t = inThread(() -> bus.post("x"));
        assertSame(t, s.threads.get(0));
    }

    @Test
    public void asyncRunsOnAPoolThread() throws Exception {
        Async s = reg(new Async());
        // An array so the lambda can record the posting thread.
        Thread[] poster = new Thread[1];
        inThread(() -> { poster[0] = Thread.currentThread(); bus.post("e"); });
        s.await();
        assertEquals(List.of("e"), s.got);
        assertNotSame(poster[0], s.threads.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), s.threads.get(0));
    }

    @Test
    public void unregisterStopsDeliveryAndDropsQueuedEvents() throws Exception {
        Posting p = reg(new Posting());
        bus.unregister(p);
        bus.post("e");
        assertTrue(p.got.isEmpty());

        Background s = reg(new Background());
        // Holds s in its handler with "first", so "queued" waits behind it in the background
        // poster.
        s.gate = new CountDownLatch(1);
        bus.post("first");
        s.await();
        bus.post("queued");
        bus.unregister(s);
        // "marker" is posted after "queued", so once the new subscriber has received it, "queued"
        // has already been handled, and the unregistered s must have dropped it.
        Background after = reg(new Background());
        bus.post("marker");
        s.gate.countDown();
        after.await();
        assertEquals(List.of("first"), s.got);
    }

    @Test
    public void supertypeSubscriberGetsSubtypeEvents() {
        Super s = reg(new Super());
        bus.post("e");
        assertEquals(List.of("e"), s.got);
    }

    @Test
    public void throwingSubscriberDoesNotStopTheOthers() {
        Thrower a = reg(new Thrower());
        // The first handler's exception must neither escape post nor skip the second subscriber.
        Thrower b = reg(new Thrower());
        bus.post("e");
        assertEquals(List.of("e"), a.got);
        assertEquals(List.of("e"), b.got);
    }
}
