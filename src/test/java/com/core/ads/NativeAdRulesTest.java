/*
 * Checks native ad rules on a running app once its sync has finished. It covers which ad types a
 * placement offers, which network each type hands out and in what turn, and that a view's clicks
 * stop reaching the listener after the view goes through bindView. It also checks that clearing
 * the config positions, or asking facebook before its ads have loaded, yields no ad. Each test
 * starts the app through TestApp and stops it afterwards, which releases the server and restores
 * the exception handler.
 */
package com.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.core.SdkConfig;
import com.tortarex.puzzle.block.R;
import com.tortarex.puzzle.block.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRulesTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Views from getAdView carry their network's name as the view tag, and the assertions compare
     * that tag.
     */
    static String network(View view) {
        return (String) view.getTag();
    }

    @Test
    public void typesPickTheirNetworksRotateAndUnboundViewsStopClicking() throws Exception {
        app = TestApp.start();
        // awaitSync returns only once the config positions for types 1 to 3 add up to six, so the
        // positions cleared further down are filled at that point.
        app.awaitSync();
        TestApp.Clicks listener = new TestApp.Clicks();
        int item = R.layout.native_ad_item;
        // Placement "default" offers types 1 to 3 but not 4, while an unknown placement offers
        // nothing and getAdView returns null for it.
        assertTrue(AdManager.hasAd("default", 1) && AdManager.hasAd("default", 2) && AdManager.hasAd("default", 3));
        assertFalse(AdManager.hasAd("default", 4));
        assertFalse(AdManager.hasAd("none", 2));
        assertNull(AdManager.getAdView("none", 2, item, listener));

        // Type 2 takes turns over the order, type 3 skips "our".
        assertEquals("facebook", network(AdManager.getAdView("default", 2, item, listener)));
        assertEquals("our", network(AdManager.getAdView("default", 2, item, listener)));
        assertEquals("facebook", network(AdManager.getAdView("default", 3, item, listener)));
        // Two type 3 requests in a row both give facebook.
        View facebook = AdManager.getAdView("default", 3, item, listener);
        assertEquals("facebook", network(facebook));
        assertTrue(((TextView) facebook.findViewWithTag("ad_title")).getText().toString().startsWith("ad.native_default."));

        facebook.performClick();
        assertEquals(1, listener.ads.size());
        // The first click added one ad to the listener; after bindView, a second click leaves the
        // count at one.
        AdManager.bindView("default", facebook);
        facebook.performClick();
        assertEquals(1, listener.ads.size());

        // Without a cached cover "our" has no ad, while the others still do.
        SdkConfig.getInstance().positions.clear();
        assertFalse(AdManager.hasAd("default", 1));
        assertNull(AdManager.getAdView("default", 1, item, listener));
        assertTrue(AdManager.hasAd("default", 3));

        // Before its ads have loaded, facebook hands out no ad.
        com.android.facebook.Native early = new com.android.facebook.Native();
        early.init(app.controller.get(), "default", "facebook", SdkConfig.getInstance().nativeAds.get("default").items.get(0));
        assertNull(early.getData());
    }
}
