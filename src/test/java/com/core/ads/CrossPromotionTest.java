/*
 * Uses the synced config to check the built-in cross-promotion ads end to end: a single native
 * view, a pager of native views and the full-screen cover, each click opening the store through an
 * ACTION_VIEW intent that storeLink reads back.
 */
package com.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.ads.view.AdPagerView;
import com.core.ads.view.NativeAdView;
import com.tortarex.puzzle.block.R;
import com.tortarex.puzzle.block.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    static String storeLink() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void ourNativeAndFullAdsShowCachedAppsAndClicksOpenTheStore() throws Exception {
        app = TestApp.start();
        app.awaitSync();
        TestApp.Clicks listener = new TestApp.Clicks();

        assertTrue(AdManager.hasAd("default", 1));
        // The view is tagged with the network name, and its title field shows the promoted app's
        // package.
        View view = AdManager.getAdView("default", 1, R.layout.native_ad_item, listener);
        assertEquals("our", view.getTag());
        String pkg = ((TextView) view.findViewWithTag("ad_title")).getText().toString();
        assertTrue(pkg.startsWith("com.example."));
        assertEquals(View.VISIBLE, view.findViewWithTag("ac_action_green").getVisibility());
        assertTrue(((ImageView) view.findViewWithTag("ad_icon")).getDrawable() instanceof BitmapDrawable);
        view.performClick();
        // The store link carries the package as id and a referrer whose campaign is default, the
        // slot name the native ad was made for.
        assertTrue(storeLink().startsWith("https://play.google.com/store/apps/details?id=" + pkg
                + "&referrer=utm_source%3Dplay%26utm_campaign%3Ddefault%26utm_medium%3D"));
        assertEquals(pkg, listener.ads.get(0).getPackageName());
        // The click reached both the test listener, which kept the ad, and the app-wide callback.
        assertTrue(TestApp.logged("AdCallback#onCrossAdClicked"));

        AdPagerView pagerView = (AdPagerView) AdManager.getNativeAdView("default", 1,
                R.layout.native_ad_item, R.layout.native_ad_pager, listener, null);
        ViewPager pager = (ViewPager) pagerView.findViewWithTag("view_pager");
        // The pager has three pages and opens on page 1, with two of its children built as native
        // ad views.
        assertEquals(3, pager.getAdapter().getCount());
        app.controller.get().setContentView(pagerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        int ads = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ads += pager.getChildAt(i) instanceof NativeAdView ? 1 : 0;
        }
        assertEquals(2, ads);

        AdManager.getInstance().showFullAd("auto");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView cover = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's image is the cached cover bitmap, 240 pixels wide in the test data.
        assertEquals(240, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        cover.performClick();
        // The campaign is now auto, matching the tag given to showFullAd.
        assertTrue(storeLink().contains("utm_campaign%3Dauto"));
        // Closing is reported only once the dialog is dismissed, not on the click.
        assertFalse(TestApp.logged("AdCallback#onFullAdClosed"));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.logged("AdCallback#onFullAdClosed"));
    }
}
