/*
 * Starts MainActivity through TestApp and checks what startup leaves behind. That includes the
 * Facebook social client, debug logging, package and screen details in SdkEnv, an sdk directory
 * under the app's files, and the packaged asset config, also found in the cache. A log-stream hook
 * also checks order: the server sync must not start while the first banner is being created.
 */
package com.tortarex.puzzle.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.core.SdkConfig;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.core.social.SocialManager;
import com.facebook.social.FacebookSocialClient;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    TestApp app;

    @After
    public void stop() {
        // Resets the log output this test replaced, so later tests don't go through its hook.
        ShadowLog.stream = null;
        app.stop();
    }

    @Test
    public void startSetsUpEnvironmentCacheAndPackagedConfig() throws Exception {
        CountDownLatch syncStarted = new CountDownLatch(1);
        AtomicBoolean held = new AtomicBoolean();
        AtomicBoolean syncDuringAds = new AtomicBoolean();
        // Every log line passes through this stream, on the thread that logs it, so the hook
        // watches startup as it runs.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("Server#sync now")) syncStarted.countDown();
                // Holds the first banner's creation for a second, time enough for a started sync to show.
                if (line.contains("Banner#create") && !held.getAndSet(true)) {
                    try {
                        // Blocks the logging thread for up to one second; true means the sync
                        // started while the first banner was still being created.
                        syncDuringAds.set(syncStarted.await(1, TimeUnit.SECONDS));
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        app = TestApp.start();
        // The message is shown only if the assertion fails.
        assertFalse("the sync ran while the ads read the config", syncDuringAds.get());
        assertTrue(SocialManager.getInstance().client instanceof FacebookSocialClient);
        SdkEnv env = SdkEnv.env();
        assertTrue(SdkLog.debug());
        assertEquals("com.tortarex.puzzle.block", env.packageName);
        assertEquals(1, env.versionCode);
        assertTrue(env.screenWidth > 0 && env.language.length() > 0);
        assertEquals(app.controller.get(), SdkEnv.getActivity());
        assertTrue(new File(env.context.getFilesDir(), "sdk").isDirectory());

        SdkConfig config = SdkConfig.getInstance();
        // The config read here is the one packaged as an asset, with app id 1000.
        assertEquals("asset", config.json.getJSONObject("data").getString("source"));
        assertEquals(1000, config.appId);
        SdkEnv.openPlayStore("com.example.game", "menu");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .endsWith("utm_medium%3D1000_com.tortarex.puzzle.block"));
        assertEquals("ga", config.track.trackApi);
        assertEquals(2, config.apps.size());
        // The config is cached under an MD5-derived key in the storage area chosen by false.
        assertTrue(SdkCache.cache().has(SdkEnv.md5("config_com.tortarex.puzzle.block1"), false));
    }
}
