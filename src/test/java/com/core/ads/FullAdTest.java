/*
 * Checks full-screen ad timing on the synced app: the auto show after load, the tag's daily
 * frequency, and how a new FullAdManager picks up the stored count. shown idles the main looper
 * and counts every dialog shown so far, so each check compares running totals.
 */
package com.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.core.CallbackHolder;
import com.core.SdkConfig;
import com.core.common.SdkCache;
import com.tortarex.puzzle.block.TestApp;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullAdTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    static int shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void fullAdsFollowTheOrderWithinTheDailyFrequencyAndAutoShowsOnce() throws Exception {
        app = TestApp.start();
        app.awaitSync();
        // The first show event, the network's load, shows the auto order once.
        assertEquals(1, shown());
        // Six more seconds of looper time let the delayed auto event run; it logs showed? true,
        // yet the total stays 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(TestApp.logged("FullAds#auto event showed? true"));
        assertEquals(1, shown());

        AdManager ads = AdManager.getInstance();
        ads.showFullAd("default");
        assertEquals(2, shown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(TestApp.logged("AdCallback#onFullAdClicked"));
        dialog.dismiss();
        shown();
        assertTrue(TestApp.logged("AdCallback#onFullAdClosed"));

        // A frequency of 3 allows three shows a day.
        ads.showFullAd("default");
        ads.showFullAd("default");
        assertEquals(4, shown());
        ads.showFullAd("default");
        // The default tag has now shown three times, so this fourth call is refused and the total
        // stays 4.
        assertEquals(4, shown());
        assertTrue(TestApp.logged("FullAds#frequency is reached for tag: default"));

        // The count is kept until a day has passed since the last reset.
        SdkConfig config = SdkConfig.getInstance();
        FullAdManager sameDay = new FullAdManager();
        sameDay.init(app.controller.get(), config.fullAds, config.adPositions, CallbackHolder.callback);
        int before = shown();
        // A new manager on the same day reads the stored count and refuses to show.
        sameDay.show("default");
        assertEquals(before, shown());
        long dayAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        // Writing a reset time 25 hours back into the frequency entry makes the next manager start
        // a fresh day and show again.
        SdkCache.cache().cache("__full_frequency__", String.valueOf(dayAgo).getBytes(), false);
        FullAdManager nextDay = new FullAdManager();
        nextDay.init(app.controller.get(), config.fullAds, config.adPositions, CallbackHolder.callback);
        before = shown();
        nextDay.show("default");
        assertEquals(before + 1, shown());
    }
}
