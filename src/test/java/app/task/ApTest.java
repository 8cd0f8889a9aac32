/*
 * Checks that ap hands each listener call to the main looper: calls made from a worker thread wait
 * until the looper is idled, then run on the main thread in the order they were posted.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApTest {

    @Test
    public void valueStartAndEndReachTheListenerOnTheMainThreadInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        ap task = new ap(new ap.a() {
            @Override
            public void a(Object obj) {
                // Records, with the value, whether this call ran on the main looper.
                calls.add("value " + obj + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void a() {
                calls.add("start");
            }

            @Override
            public void b() {
                calls.add("end");
            }
        });
        Object value = new Object();
        Thread worker = new Thread(() -> {
            task.a();
            task.a(value);
            task.b();
        });
        worker.start();
        worker.join();
        // The main looper has not been idled, so nothing posted has run yet although the worker
        // has finished.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "value " + value + " true", "end"), calls);
    }
}
