/*
 * Plays the rewarded videos of a placement and checks the reward callbacks logged for each request
 * id. Entries 0 and 1 of the "default" list are taken as unity and vungle. After each plays once,
 * request 8 is served by vungle and vungle is no longer ready. Showing it again reports a false
 * reward, and a cleared callback silences unity's next play.
 */
package com.core.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortarex.puzzle.block.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void videoRewardsAfterPlayingAndRefusesWhenNoneIsPlayable() throws Exception {
        app = TestApp.start();
        AdManager ads = AdManager.getInstance();
        VideoAd unity = ads.videoAd.placementVideos.get("default").get(0);
        VideoAd vungle = ads.videoAd.placementVideos.get("default").get(1);
        assertTrue(ads.videoAd.isReady("default") && unity.isReady() && vungle.isReady());

        // An unknown placement plays from the default list, unity first.
        ads.showVideo(7, "level_end");
        // Reward and close callbacks are posted to the main looper, so the looper is idled before
        // the log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.logged("AdCallback#onReceiveReward true 7"));
        assertTrue(TestApp.logged("AdCallback#onVideoAdClosed"));

        ads.showVideo(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.logged("AdCallback#onReceiveReward true 8"));
        // Unity already played for request 7, so request 8 went to vungle, which then reports not
        // ready.
        assertFalse(vungle.isReady());

        vungle.show(9);
        // This assertion follows the show call with no looper idle in between.
        assertTrue(TestApp.logged("AdCallback#onReceiveReward false 9"));

        // After clearCallback, a video that plays reports nothing.
        ((com.android.unity.Video) unity).clearCallback();
        TestApp.await(unity::isReady);
        unity.show(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestApp.logged("AdCallback#onReceiveReward true 10"));
    }
}
