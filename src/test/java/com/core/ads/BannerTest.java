/*
 * Drives AdManager's banner through showBanner, a tag change, a click and closeBanner, idling the
 * main looper after each call since the work is posted there. The banner's container is added to
 * the activity's decor view, and its gravity follows the position number.
 */
package com.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tortarex.puzzle.block.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void bannerShowsAtPositionPerTagReportsClicksAndCloses() throws Exception {
        app = TestApp.start();
        AdManager ads = AdManager.getInstance();
        BannerContainer banner = ads.banner;
        FrameLayout decor = (FrameLayout) app.controller.get().getWindow().getDecorView();

        ads.showBanner(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(decor, banner.container.getParent());
        // Position 4 puts the container at the bottom centre; position 6, below, puts it at the
        // top right.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.container.getLayoutParams()).gravity);
        assertSame(banner.bannersByTag.get("default").get(0).getView(), banner.container.getChildAt(0));

        ads.showBanner(6, "menu");
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the menu tag replaces the shown banner instead of adding a second child.
        assertEquals(1, banner.container.getChildCount());
        assertEquals(Gravity.TOP | Gravity.RIGHT,
                ((FrameLayout.LayoutParams) banner.container.getLayoutParams()).gravity);
        assertSame(banner.bannersByTag.get("menu").get(0).getView(), banner.container.getChildAt(0));
        banner.container.getChildAt(0).performClick();
        assertTrue(TestApp.logged("AdCallback#onBannerAdClicked"));

        // An unknown tag shows the default banners.
        ads.showBanner(1, "shop");
        shadowOf(Looper.getMainLooper()).idle();
        // shop has no banners of its own, so the container holds the first default banner again.
        assertSame(banner.bannersByTag.get("default").get(0).getView(), banner.container.getChildAt(0));

        ads.closeBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing detaches the container from the decor view and empties it.
        assertNull(banner.container.getParent());
        assertEquals(0, banner.container.getChildCount());
    }
}
