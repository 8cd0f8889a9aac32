/*
 * Exercises the two executors on plain threads, with no Android runtime. An AsyncExecutor with one
 * worker runs tasks in submission order, and remove takes a task out only while it is still
 * queued. A QueuedExecutor is itself a thread that passes queued items to onNext in order and
 * calls onDone when the queue is empty; false makes it wait for enqueue or finish, true ends it.
 * The tests cover both answers and an item enqueued just as the worker is about to wait.
 */
package com.core.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncTest {

    @Test
    public void asyncExecutorRunsTasksAndRemovesOnlyQueuedOnes() throws Exception {
        // With one worker, blocking holds it until release, so the next two tasks stay queued.
        AsyncExecutor executor = new AsyncExecutor(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        List<String> ran = new CopyOnWriteArrayList<>();
        Runnable blocking = () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ran.add("blocking");
        };
        Runnable queued = () -> ran.add("queued");
        executor.execute(blocking);
        executor.execute(queued);
        executor.execute(done::countDown);
        // remove succeeds on the queued task and fails on the one already running, so only
        // "blocking" ends up in ran.
        assertTrue(executor.remove(queued));
        assertFalse(executor.remove(blocking));
        release.countDown();
        // done's task was queued after the removed one, so its countdown shows the queue has
        // drained.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("blocking"), ran);
    }

    /**
     * Records each item and answers onDone with a fixed flag: false keeps the thread waiting for
     * more, while true ends it once the queue is empty.
     */
    static final class Recorder extends QueuedExecutor<String> {
        final List<String> seen = new CopyOnWriteArrayList<>();
        final boolean stopWhenEmpty;

        Recorder(boolean stopWhenEmpty) {
            this.stopWhenEmpty = stopWhenEmpty;
        }

        @Override
        public void onNext(String s) {
            seen.add(s);
        }

        @Override
        public boolean onDone() {
            return stopWhenEmpty;
        }
    }

    /** Lets the worker wait first, so the test goes through its wakeup. */
    static void awaitWaiting(Thread worker) throws InterruptedException {
        // Polls every 5 ms for up to five seconds and returns even on timeout, leaving the later
        // assertions to catch a worker that never waited.
        long end = System.currentTimeMillis() + 5000;
        while (worker.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    public void queuedExecutorDrainsInOrderWaitsWhenEmptyAndFinishes() throws Exception {
        Recorder waiting = new Recorder(false);
        waiting.enqueue("a");
        waiting.enqueue("b");
        waiting.start();
        awaitWaiting(waiting);
        // "c" arrives while the worker is waiting, so the worker has to be woken to take it.
        waiting.enqueue("c");
        awaitWaiting(waiting);
        // finish ends a worker that onDone keeps alive, and the join timeout keeps a hung worker
        // from stalling the test.
        waiting.finish();
        waiting.join(5000);
        assertFalse(waiting.isAlive());
        assertEquals(List.of("a", "b", "c"), waiting.seen);

        // With onDone answering true, the thread ends after "x" without any call to finish.
        Recorder stopping = new Recorder(true);
        stopping.enqueue("x");
        stopping.start();
        stopping.join(5000);
        assertFalse(stopping.isAlive());
        assertEquals(List.of("x"), stopping.seen);
    }

    @Test
    public void queuedExecutorTakesAnItemEnqueuedAfterItFoundTheQueueEmpty() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        QueuedExecutor<String> worker = new QueuedExecutor<String>() {
            @Override
            public void onNext(String s) {
                seen.add(s);
            }

            @Override
            public boolean onDone() {
                // Another thread enqueues between the worker's empty poll and its wait.
                if (seen.isEmpty()) {
                    Thread other = new Thread(() -> enqueue("late"));
                    other.start();
                    try {
                        other.join();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return false;
            }
        };
        worker.start();
        long end = System.currentTimeMillis() + 5000;
        while (seen.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The loop above gives up after five seconds, so a worker that missed "late" would show up
        // here as an empty list.
        assertEquals(List.of("late"), seen);
        worker.finish();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
