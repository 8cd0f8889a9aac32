/*
 * Drives the activity through lifecycle states and a share, judging by the "Social#" lines in the
 * SDK log that each callback reached the social client. It then checks that with the client set to
 * null, neither the lifecycle calls nor share add any such line.
 */
package com.core.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortarex.puzzle.block.TestApp;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    static List<String> calls() {
        return ShadowLog.getLogsForTag("SdkLog").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("Social#")).collect(Collectors.toList());
    }

    @Test
    public void lifecycleAndShareReachTheClientAndNothingRunsWithoutOne() throws Exception {
        app = TestApp.start();
        SocialManager social = SocialManager.getInstance();
        // onCreate comes from setup. start and resume have no entry in the expected list, while
        // pause, stop and destroy do.
        app.controller.pause().stop().restart();
        social.share("Top score", "https://example.com/s");
        app.controller.start().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Social#onCreate", "Social#onPause", "Social#onStop", "Social#onRestart",
                "Social#onPause", "Social#onStop", "Social#onDestroy"), calls());
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent inner = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the message and the link joined by a space, inside a chooser intent.
        assertEquals("Top score https://example.com/s", inner.getStringExtra(Intent.EXTRA_TEXT));

        social.client = null;
        social.onPause();
        social.onStop();
        social.onRestart();
        social.onDestroy();
        social.share("a", "b");
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the seven earlier lines, so nothing was logged once client was null.
        assertEquals(7, calls().size());
    }
}
