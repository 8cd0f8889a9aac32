/*
 * Checks SdkEnv's outgoing intents and its device id, reading each started activity back from the
 * shadow application. Store links carry a referrer built from the channel, the campaign and the
 * package. They open as web links until the store app is installed, then as market links aimed at
 * it, while foreign urls pass through as given. Sharing goes straight to the Facebook app when it
 * is installed, else through a chooser.
 */
package com.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkEnvTest {

    Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SdkEnv.env().context = null;
        SdkEnv.onCreate(app, "play", "sdk");
    }

    /**
     * Each call takes the next started activity, so intents are read in the order they were
     * started.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storeLinksCarryTheReferrerAndUseTheMarketOnlyWithTheStoreApp() {
        // The referrer is URL-encoded: source is the channel passed to onCreate and campaign is
        // the second argument. Medium is a number joined to the package name, and MainActivityTest
        // shows that number becomes the app id once a config is loaded.
        String referrer = "&referrer=utm_source%3Dplay%26utm_campaign%3Dmenu%26utm_medium%3D0_com.tortarex.puzzle.block";
        SdkEnv.openPlayStore("com.example.game", "menu");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(SdkEnv.GOOGLE_PALY_URL + "com.example.game" + referrer, web.getDataString());

        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.android.vending"));
        // A full store url works too: its package ends up in the market link.
        SdkEnv.openPlayStore(SdkEnv.GOOGLE_PALY_URL + "com.example.game", "menu");
        Intent market = started();
        assertEquals("market://details?id=com.example.game" + referrer, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        // A url that is not a store link, even one with its own referrer, is opened exactly as
        // given.
        SdkEnv.openPlayStore("https://example.com/game?a=1&referrer=x", "menu");
        assertEquals("https://example.com/game?a=1&referrer=x", started().getDataString());
        SdkEnv.rateUs();
        // rateUs points at this app's own package with the campaign "rate".
        assertTrue(started().getDataString().startsWith("market://details?id=com.tortarex.puzzle.block&referrer=utm_source%3Dplay%26utm_campaign%3Drate"));
    }

    @Test
    public void shareGoesToTheFacebookAppOrAChooser() {
        SdkEnv.share("my score");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the text.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("my score", inner.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.facebook.katana"));
        SdkEnv.share("my score");
        Intent facebook = started();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("com.facebook.katana", facebook.getPackage());
    }

    @Test
    public void uuidIsStableAndKeptInPreferences() {
        // The first call yields a 36-character id. After the Android id changes and the in-memory
        // field is cleared, the same value comes back, so the id outlives that field.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1f2e3d4c5b6a7980");
        String uuid = SdkEnv.getUUID();
        assertEquals(36, uuid.length());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a0b0c0d0e0f1011");
        SdkEnv.deviceUuid = null;
        assertEquals(uuid, SdkEnv.getUUID());
    }

    /**
     * Gives just enough package info for the shadow package manager to report the app as
     * installed.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
