/*
 * Checks SdkEnv's event bus. Events sent from any thread are delivered on the main looper.
 * Listeners added or removed during a dispatch take effect from the next event. Unregistering a
 * listener from one event keeps its other events. The listener fields write each call into calls,
 * and first, on seeing "a", registers late and removes leaving.
 */
package com.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    final List<String> calls = new ArrayList<>();
    final EventBus.EventListener late = (id, args) -> calls.add("late " + args[0]);
    final EventBus.EventListener leaving = (id, args) -> calls.add("leaving " + args[0]);
    final EventBus.EventListener first = (id, args) -> {
        calls.add("first " + args[0] + " " + (Looper.myLooper() == Looper.getMainLooper()));
        if (args[0].equals("a")) {
            SdkEnv.registerEvent(late, 1);
            SdkEnv.removeEventListener(leaving);
        }
    };

    @Before
    public void start() {
        SdkEnv.env().context = null;
        // Every test sets up SdkEnv again with the Robolectric application, so listeners start
        // from this setup.
        SdkEnv.onCreate(RuntimeEnvironment.getApplication(), "play", "sdk");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsArriveOnTheMainThreadAndChangesDuringADispatchApplyAfterIt() throws Exception {
        assertFalse(SdkEnv.requireEvent(1));
        SdkEnv.registerEvent(leaving, 1);
        SdkEnv.registerEvent(first, 1, 2);
        assertTrue(SdkEnv.requireEvent(1));

        Thread worker = new Thread(() -> SdkEnv.sendEvent(1, "a"));
        worker.start();
        worker.join();
        // Sending from the worker thread only posts the dispatch, and nothing runs until the main
        // looper is idled.
        assertTrue(calls.isEmpty());
        idle();
        // first added late and removed leaving during this dispatch, yet leaving still ran and
        // late did not.
        assertEquals(List.of("first a true", "leaving a"), calls);

        calls.clear();
        SdkEnv.sendEvent(1, "b");
        idle();
        // The changes apply from this event: late runs, ahead of first here, and leaving no longer
        // does.
        assertEquals(List.of("late b", "first b true"), calls);

        calls.clear();
        SdkEnv.removeEventListener(first);
        SdkEnv.sendEvent(1, "c");
        SdkEnv.sendEvent(2, "d");
        idle();
        // first was event 2's only listener, so "d" reaches no one.
        assertEquals(List.of("late c"), calls);
        SdkEnv.unregisterEvents(late, 1);
        // requireEvent turns false once event 1 has no listeners left.
        assertFalse(SdkEnv.requireEvent(1));

        // Leaving one event keeps the listener's others.
        calls.clear();
        SdkEnv.registerEvent(leaving, 1, 2);
        SdkEnv.unregisterEvents(leaving, 1);
        SdkEnv.sendEvent(2, "e");
        idle();
        assertEquals(List.of("leaving e"), calls);
    }
}
