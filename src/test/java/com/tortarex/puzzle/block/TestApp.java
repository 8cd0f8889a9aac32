package com.tortarex.puzzle.block;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.core.SdkConfig;
import com.core.ads.NativeAd;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Serves stubs/server on a free loopback port, with its config pointed at that port, and starts
 * the app with that server as the last good domain.
 */
public final class TestApp {

    public final HttpServer server;
    public final String root;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public ActivityController<MainActivity> controller;
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    private TestApp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            Path file = Paths.get("stubs/server", path);
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && path.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("http://127.0.0.1:8765/", root)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Starts the server, then the app with debug logging. */
    public static TestApp start() throws Exception {
        return create().launch();
    }

    /** Starts the server and the SDK environment, with the server as the last good domain. */
    public static TestApp create() throws Exception {
        TestApp app = new TestApp();
        ShadowLog.clear();
        SdkEnv.onCreate(RuntimeEnvironment.getApplication(), "play", "sdk");
        SdkCache.cache().cache("_s_d_d_k1_", (app.root + "config.json").getBytes(), false);
        return app;
    }

    /** Starts MainActivity with debug logging. */
    public TestApp launch() {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MainActivity.class).putExtra("debug", true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return this;
    }

    /** Waits for the sync to end, its downloads included. */
    public void awaitSync() {
        await(() -> logged("AdCallback#onReceiveServerExtra"));
        SdkConfig config = SdkConfig.getInstance();
        await(() -> config.countPositions(1) + config.countPositions(2) + config.countPositions(3) == 6);
    }

    /** Stops the server and puts back the uncaught exception handler the tracker replaced. */
    public void stop() {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** A native ad listener that keeps the clicked ads. */
    public static final class Clicks implements NativeAd.NativeAdListener {
        public final List<NativeAd> ads = new CopyOnWriteArrayList<>();

        @Override
        public void onLoaded(NativeAd ad) {
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            ads.add(ad);
        }
    }

    /** Whether the SDK log holds a line that contains the text. */
    public static boolean logged(String text) {
        return logged("SdkLog", text);
    }

    /** Whether the log under the tag holds a line that contains the text. */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
