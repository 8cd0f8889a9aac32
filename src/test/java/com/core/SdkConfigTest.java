/*
 * Exercises SdkConfig under Robolectric: load with and without a cached copy, and parse on a
 * hand-made JSON config whose odd entries show what is kept, dropped or given a default. SdkConfig
 * is shared through getInstance, so the setup clears its cacheName before each test.
 */
package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.core.common.SdkCache;
import com.core.common.SdkEnv;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    Application app;
    SdkConfig config = SdkConfig.getInstance();

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SdkEnv.env().context = null;
        SdkEnv.onCreate(app, "play", "sdk");
        // A null cacheName lets load work the name out again, as the test checks right after
        // loading.
        config.cacheName = null;
    }

    @Test
    public void loadReadsTheCachedConfigElseCachesAndParsesThePackagedOne() {
        config.load(app);
        String name = SdkEnv.md5("config_com.tortarex.puzzle.block1");
        assertEquals(name, config.cacheName);
        // After the first load the packaged config has been written under that name, and reading
        // it back through either cache call gives the same text.
        assertEquals(SdkCache.cache().readSecureText(name, true, false), SdkCache.cache().readText(name, false, false));
        // getData gives the config's data object as compact JSON, not the whole file.
        assertEquals("{\"source\":\"asset\"}", config.getData());
        assertEquals("Come and play Block Puzzle with me!", config.share);
        assertEquals("UA-00000000-1", config.track.trackId);
        assertEquals("google", config.payment.payChannel);
        assertEquals("facebook", config.sns.api);
        assertEquals(List.of(1001, 1002), config.morePositionIds);
        assertEquals("our, facebook", config.adPositions.get("auto"));
        assertEquals("banner_menu", config.bannerAds.get("menu").get(0).second);
        assertEquals("frequency", config.fullAds.get("default").get(1).first);
        assertEquals("vungle", config.videoAds.get("default").get(1).first);
        assertEquals(3, config.nativeAds.get("default").items.get(0).count);

        // Once a cached copy exists, load reads it instead of the packaged one, so getData now
        // gives the cached data object.
        SdkCache.cache().cache(name, "{\"data\":{\"source\":\"cache\"}}".getBytes(), false);
        config.cacheName = null;
        config.load(app);
        assertEquals("{\"source\":\"cache\"}", config.getData());
    }

    @Test
    public void parseReversesDomainsKeepsKnownMissingAppsAndDefaultsSlotsAndFees() throws Exception {
        config.parse(app, new JSONObject("{"
                + "\"domain\": \"http://a/c.json, http://b/c.json \","
                + "\"apps\": {\"1\": {\"package\": \"com.example.one\", \"appid\": 11, \"url\": \" x \"},"
                + "  \"2\": {\"package\": \"com.tortarex.puzzle.block\"},"
                + "  \"x\": {\"package\": \"com.example.x\"},"
                + "  \"3\": {\"package\": \"com.example.three\", \"url\": \"https://example.com/three\"}},"
                + "\"more\": \"3, 2, x, 1, 9\","
                + "\"ads\": {\"native\": {\"s\": {\"order\": \"our\", \"green_style\": 2, \"note\": \"text\","
                + "  \"facebook\": {\"id\": \"p\", \"count\": 2}}, \"flat\": 1},"
                + "  \"banner\": {\"flat\": 1, \"menu\": {\"facebook\": \"m\"}}, \"video\": {\"default\": {\"unity\": \"u\"}}},"
                + "\"sns\": \"none\","
                + "\"payment\": {\"wechat\": {\"key\": \"k\", \"gold\": {\"feename\": \"Gold\", \"repeat\": 1},"
                + "  \"vip\": {\"feename\": \"VIP\", \"repeat\": 2}}, \"other\": {}}}"));
        // The comma list is trimmed and split, and the domains come out in reverse order: a, b
        // becomes b, a.
        assertEquals(List.of("http://b/c.json", "http://a/c.json"), config.domains);

        // Installed apps and keys that are not numbers are left out; "more" keeps only kept apps.
        assertEquals(2, config.apps.size());
        assertNull(config.apps.get(2));
        // From "3, 2, x, 1, 9" only 3 and 1 stay: 2 is this app's own package, x is not a number
        // and 9 names no app.
        assertEquals(List.of(3, 1), config.morePositionIds);
        // App 1's url " x " does not become its link, which is the package name instead, while app
        // 3's https url is used as given.
        assertEquals("com.example.one", config.apps.get(1).getLink());
        assertEquals("https://example.com/three", config.apps.get(3).getLink());

        SdkConfig.AdSlotConfig slot = config.nativeAds.get("s");
        // "flat": 1 holds no object, so only slot s is read.
        assertEquals(1, config.nativeAds.size());
        assertEquals(1, slot.maxCount);
        // A green_style of 2 reads as false, and of the slot's keys only the facebook object
        // becomes an item.
        assertFalse(slot.greenStyle);
        assertEquals(1, slot.items.size());
        assertEquals("facebook", slot.items.get(0).name);
        assertEquals("p", slot.items.get(0).id);
        // A group key or "sns" that holds no object is skipped, and the later groups are still read.
        assertEquals(1, config.bannerAds.size());
        assertEquals("m", config.bannerAds.get("menu").get(0).second);
        assertEquals("u", config.videoAds.get("default").get(0).second);

        assertEquals("wechat", config.payment.payChannel);
        assertEquals("k", config.payment.appKey);
        assertEquals(2, config.payment.fees.size());
        assertTrue(config.payment.fees.get("gold").repeatable);
        // A repeat of 1 marks a fee repeatable and 2 does not; the empty "other" channel does not
        // replace wechat.
        assertFalse(config.payment.fees.get("vip").repeatable);
        assertEquals("VIP", config.payment.fees.get("vip").feeName);
    }
}
