/*
 * Tests SdkCache on an environment set up by TestApp.create, with the local server running and no
 * activity. It covers reading secure and plain text, the two storage areas chosen by the boolean
 * flag, bitmap round trips and streaming through a ".td" file. It also covers url downloads that
 * report through callbacks. The config looked up by an MD5-derived name must read back as text
 * between braces.
 */
package com.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tortarex.puzzle.block.TestApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCacheTest {

    TestApp app;
    SdkCache cache = SdkCache.cache();

    @Before
    public void start() throws Exception {
        SdkEnv.env().context = null;
        // create starts the server and SdkEnv but not MainActivity.
        app = TestApp.create();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void secureTextShiftsTheCountedBytesAndTextRoundTrips() {
        byte[] secure = {3, 0, 0, 0, 2, 0, 0, 0, 3, 0x4B, 0x4C, 0x4D};
        // The static reader decodes a stream directly, while the instance method reads the same
        // bytes back from a cached file by name.
        assertEquals("HIM", SdkCache.readSecureText(new ByteArrayInputStream(secure)));
        cache.cache("secure", secure, false);
        assertEquals("HIM", cache.readSecureText("secure", false, false));
        String config = cache.readSecureText(SdkEnv.md5("config_com.tortarex.puzzle.block1"), true, false);
        assertTrue(config.startsWith("{") && config.endsWith("}"));

        // The flag picks one of two storage areas: a name cached with true is not found with
        // false.
        assertFalse(cache.has("plain", true));
        cache.cache("plain", "a\nb".getBytes(), true);
        assertTrue(cache.has("plain", true));
        assertFalse(cache.has("plain", false));
        assertEquals("a\nb", cache.readText("plain", false, true));
        assertEquals("file://" + cache.makeName("plain", true), cache.makeUri("plain", true));
        // The stream reader drops the line break, while readText from the cache kept "a\nb" whole.
        assertEquals("ab", SdkCache.readText(new ByteArrayInputStream("a\nb".getBytes())));

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        cache.cacheBitmap("bitmap", bitmap, false);
        // With a null second argument, readBitmap returns a bitmap 4 pixels wide, matching the one
        // stored.
        assertEquals(4, cache.readBitmap("bitmap", null, false).getWidth());
    }

    @Test
    public void streamIsWrittenUnderATemporaryNameUntilComplete() {
        String name = cache.makeName("stream", false);
        List<Boolean> seen = new CopyOnWriteArrayList<>();
        // Each read checks that the ".td" file exists and the final name does not yet, so the
        // final file appears only after all 20000 bytes are copied.
        InputStream in = new ByteArrayInputStream(new byte[20000]) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                seen.add(new File(name + ".td").exists() && !new File(name).exists());
                return super.read(b, off, len);
            }
        };
        assertTrue(cache.cacheInputStream("stream", in, false));
        // More than one read means the copy went in chunks, and every chunk saw only the temporary
        // file.
        assertTrue(seen.size() > 1 && !seen.contains(false));
        // On success the final file holds all 20000 bytes and the temporary file is gone.
        assertEquals(20000, new File(name).length());
        assertFalse(new File(name + ".td").exists());
    }

    @Test
    public void cacheUrlCallsBackOnSuccessAndFailure() {
        List<String> results = new CopyOnWriteArrayList<>();
        SdkCache.CacheCallback callback = new SdkCache.CacheCallback() {
            @Override
            public void onSuccess(int requestId, String path) {
                results.add(requestId + " " + path + " " + new File(path).length());
            }

            @Override
            public void onFailure(int requestId) {
                results.add(requestId + " failed");
            }
        };
        String icon = app.root + "apps/1001_icon.png";
        // Success reports the path makeName derives from the url, together with the size of the
        // file served from stubs/server.
        String path = cache.makeName(icon, true);
        cache.cacheUrl(1, icon, true, callback);
        // The server answers 404 for a missing file, and this request must end in onFailure.
        cache.cacheUrl(2, app.root + "apps/none.png", true, callback);
        TestApp.await(() -> results.size() == 2);
        assertTrue(results.contains("1 " + path + " " + new File("stubs/server/apps/1001_icon.png").length()));
        assertTrue(results.contains("2 failed"));

        // A cached url calls back at once.
        cache.cacheUrl(3, icon, true, callback);
        // With no await here, the third callback is already in the list when cacheUrl returns.
        assertEquals(3, results.size());

        String banner = app.root + "apps/1001_banner.png";
        // The form without a callback returns a path different from the icon's, and the file shows
        // up in the cache later.
        assertNotEquals(path, cache.cacheUrl(banner, true));
        TestApp.await(() -> cache.has(banner, true));
    }
}
