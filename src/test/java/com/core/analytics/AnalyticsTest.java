/*
 * Starts the app and checks that the analytics manager's tracker and umeng client are of the
 * expected classes. An event and a screen view must each become exactly one "Hit" line under GAv4,
 * carrying the expected parameters. The activity's pause and resume must also reach the umeng
 * agent in the right order.
 */
package com.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.ga.Tracker;
import com.android.umeng.UMengClient;
import com.tortarex.puzzle.block.TestApp;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void trackerAndClientComeFromTheConfigAndEventsReachTheHits() throws Exception {
        app = TestApp.start();
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        assertTrue(analytics.tracker instanceof Tracker);
        assertTrue(analytics.umengClient instanceof UMengClient);
        // Clearing the log here leaves only the hits sent below, so the count of two and the
        // indexes 0 and 1 are exact.
        ShadowLog.clear();
        analytics.tracker.setChannel("play");
        analytics.trackEvent("game", "start", "level 1", 3);
        analytics.tracker.trackScreen("Menu");
        // The activity's pause and resume reach the agent, which handles them on its own thread.
        app.controller.pause().resume();
        TestApp.await(() -> TestApp.logged("MobclickAgent", "App resume from background"));
        // The log must not hold this line, which would mean the agent got the resume without the
        // pause before it.
        assertFalse(TestApp.logged("MobclickAgent", "onResume called before onPause"));
        List<String> hits = ShadowLog.getLogsForTag("GAv4").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("Hit ")).collect(Collectors.toList());
        assertEquals(2, hits.size());
        // The event hit must hold category, action, label and value, the config's tracking id and
        // the channel set above, each as its own query parameter.
        for (String part : new String[] {"&t=event", "&ec=game", "&ea=start", "&el=level 1", "&ev=3",
                "&tid=UA-00000000-1", "&cn=play"}) {
            assertTrue(part, hits.get(0).contains(part));
        }
        assertTrue(hits.get(1).contains("&t=screenview") && hits.get(1).contains("&cd=Menu"));
    }
}
