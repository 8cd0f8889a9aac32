/*
 * Launches the test app and follows one full sync: the config comes from the last good domain, is
 * cached and parsed, its extra data reaches the callback, and each app's cover, icon and banner
 * are downloaded.
 */
package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.ads.AdEvent;
import com.core.common.EventBus;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.tortarex.puzzle.block.TestApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void syncUsesLastGoodDomainThenCachesParsesAndDownloadsApps() throws Exception {
        app = TestApp.create();
        List<AdEvent> downloads = new CopyOnWriteArrayList<>();
        EventBus.EventListener listener = (id, args) -> downloads.add((AdEvent) args[0]);
        // The listener is registered before launch so no download event from the sync is missed.
        SdkEnv.registerEvent(listener, AdEvent.DOWNLOAD_TYPE);
        app.launch().awaitSync();
        TestApp.await(() -> downloads.size() == 6);

        // The first request goes to config.json, the domain held as the last good one.
        assertEquals("/config.json", app.requests.get(0));
        assertTrue(TestApp.logged("AdCallback#onReceiveServerExtra {\"source\":\"server\"}"));
        SdkConfig config = SdkConfig.getInstance();
        assertTrue(SdkCache.cache().readText(config.cacheName, false, false).contains("\"server\""));
        assertEquals(app.root + "config.json", SdkCache.cache().readText("_s_d_d_k1_", false, false));
        for (int i = 0; i < config.apps.size(); i++) {
            SdkConfig.AppInfo info = config.apps.valueAt(i);
            assertTrue(SdkCache.cache().has(info.cover, true));
            assertTrue(SdkCache.cache().has(info.icon, true));
            assertTrue(SdkCache.cache().has(info.banner, true));
            assertTrue(config.getPositions(1).contains(info.appId));
        }
        // Each of the six events must carry one of the two app ids, so no other download is
        // counted.
        assertEquals(6, downloads.stream().filter(e -> e.value == 1001 || e.value == 1002).count());
        // Removed so the listener does not keep collecting events after this test.
        SdkEnv.removeEventListener(listener);
    }
}
