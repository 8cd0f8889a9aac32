/*
 * Runs ServerSyncRequest directly against the test server to show how a failed domain is retried
 * and which replies get parsed. extras counts the onReceiveServerExtra log lines, since each
 * finished request reports once whether or not its reply was parsed.
 */
package com.core;

import static org.junit.Assert.assertEquals;

import com.core.common.SdkCache;
import com.tortarex.puzzle.block.TestApp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncRetryTest {

    TestApp app;

    @After
    public void stop() {
        app.stop();
    }

    static long extras() {
        return ShadowLog.getLogsForTag("SdkLog").stream()
                .filter(item -> item.msg.startsWith("AdCallback#onReceiveServerExtra")).count();
    }

    @Test
    public void failedDomainIsRetriedOnceAndOnlyAcceptedRepliesAreParsed() throws Exception {
        app = TestApp.start();
        app.awaitSync();
        app.server.createContext("/err.json", exchange -> {
            byte[] body = "{\"v_api\":4,\"err\":1,\"data\":{\"source\":\"err\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ServerSync sync = ServerSync.getInstance();
        SdkConfig config = SdkConfig.getInstance();
        ArrayList<String> domains = new ArrayList<>(Arrays.asList(app.root + "missing.json", app.root + "config.json"));

        // A failure moves on to the other domain, which is then cached as the last good one.
        app.requests.clear();
        // The last-good-domain entry is emptied first, so the check below shows that the
        // successful request wrote it.
        SdkCache.cache().cache("_s_d_d_k1_", new byte[0], false);
        long before = extras();
        new ServerSyncRequest(sync, app.root + "missing.json", domains).setTimeOut(2000).run();
        // The report from the retried domain may come after run returns, so the test polls for it.
        TestApp.await(() -> extras() == before + 1);
        assertEquals(Arrays.asList("/missing.json", "/config.json"), app.requests);
        assertEquals(app.root + "config.json", SdkCache.cache().readText("_s_d_d_k1_", false, false));

        // The retry runs without a timeout, so its failure is not retried, only reported.
        app.requests.clear();
        // With a timeout of 0 there is no retry: only the missing file is requested, and one more
        // report is logged.
        new ServerSyncRequest(sync, app.root + "missing.json", domains).setTimeOut(0).run();
        assertEquals(Arrays.asList("/missing.json"), app.requests);
        assertEquals(before + 2, extras());

        // Replies with "err" or another v_api are not parsed, and still reported.
        config.data = null;
        new ServerSyncRequest(sync, app.root + "err.json", domains).run();
        config.apiVersion = 5;
        new ServerSyncRequest(sync, app.root + "config.json", domains).run();
        assertEquals("{}", config.getData());
        assertEquals(before + 4, extras());
    }
}
