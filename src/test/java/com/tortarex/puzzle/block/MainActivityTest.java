package com.tortarex.puzzle.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.core.SdkConfig;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void startSetsUpEnvironmentCacheAndPackagedConfig() throws Exception {
        app = TestApp.start();
        SdkEnv env = SdkEnv.env();
        assertTrue(SdkLog.debug());
        assertEquals("com.tortarex.puzzle.block", env.packageName);
        assertEquals(1, env.versionCode);
        assertTrue(env.screenWidth > 0 && env.language.length() > 0);
        assertEquals(app.controller.get(), SdkEnv.getActivity());
        assertTrue(new File(env.context.getFilesDir(), "sdk").isDirectory());

        SdkConfig config = SdkConfig.getInstance();
        assertEquals("asset", config.json.getJSONObject("data").getString("source"));
        assertEquals(1000, config.appId);
        SdkEnv.openPlayStore("com.example.game", "menu");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .endsWith("utm_medium%3D1000_com.tortarex.puzzle.block"));
        assertEquals("ga", config.track.trackApi);
        assertEquals(2, config.apps.size());
        assertTrue(SdkCache.cache().has(SdkEnv.md5("config_com.tortarex.puzzle.block1"), false));
    }
}
