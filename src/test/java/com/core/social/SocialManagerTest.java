package com.core.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortarex.puzzle.block.TestApp;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void lifecycleAndShareReachTheClientAndNothingRunsWithoutOne() throws Exception {
        List<String> calls = new ArrayList<>();
        SocialManager social = SocialManager.getInstance();
        social.client = (SocialClient) Proxy.newProxyInstance(SocialClient.class.getClassLoader(),
                new Class<?>[] {SocialClient.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (method.getName().equals("share") ? " " + args[0] + " " + args[1] : ""));
                    return null;
                });
        app = TestApp.create().launch();
        app.controller.pause().stop().restart();
        social.share("Top score", "https://example.com/s");
        app.controller.start().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onCreate", "onPause", "onStop", "onRestart", "share Top score https://example.com/s",
                "onPause", "onStop", "onDestroy"), calls);

        social.client = null;
        social.onPause();
        social.onStop();
        social.onRestart();
        social.onDestroy();
        social.share("a", "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, calls.size());
    }
}
