/*
 * Runs a one-time sync with a remote config server, then publishes or fetches the promoted apps'
 * images. start2 creates the shared three-thread executor and stores the callback. It then starts
 * a fresh thread that reports images already cached, picks a domain and queues a
 * ServerSyncRequest. On success that request calls prefetchAssets(true), which downloads missing
 * cover, icon and banner images through the same executor. Each image that ends up in the cache
 * adds a position to SdkConfig and sends a download AdEvent. The executor must exist before
 * prefetchAssets(true) runs, because download submits to it.
 */
package com.core;

import android.util.SparseArray;

import com.core.ads.AdEvent;
import com.core.async.AsyncExecutor;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.core.network.Request;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Server sync master
 */
public final class ServerSync {

    /**
     * Single shared instance; ServerSyncRequest reads executor and listener from it.
     */
    private static final ServerSync INSTANCE = new ServerSync();

    public static ServerSync getInstance() {
        return INSTANCE;
    }

    /**
     * Set once by start2. A non-null value means sync has already started, so later start2 calls
     * return at once. It also runs image downloads and the domain retry.
     */
    AsyncExecutor executor;

    /**
     * Callback handed the server extra data after a successful sync or after every domain attempt
     * has failed; it may be null.
     */
    AdCallback listener;

    /**
     * Sync with server
     */
    public final void start2(AdCallback listener) {
        if (executor != null) return;
        executor = new AsyncExecutor(3);
        this.listener = listener;
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        SdkLog.log("Server#sync now...");
                        // before all, report assets that are already cached
                        prefetchAssets(false);
                        // server sync
                        ArrayList<String> domains = SdkConfig.getInstance().domains;
                        // The url of the last successful sync, stored under this key by
                        // ServerSyncRequest, so the domain that worked before is tried first.
                        String domain = SdkCache.cache().has("_s_d_d_k1_", false) ?
                                SdkCache.cache().readText("_s_d_d_k1_", false, false) :
                                null;
                        if (domain == null || !domain.contains("http://")) {
                            domain = domains.size() > 0 ? domains.get(0) : null;
                        }
                        // A nonzero timeout marks a first attempt; ServerSyncRequest.onFailure
                        // retries another domain only while timeOut > 0.
                        executor.execute(new ServerSyncRequest(ServerSync.this, domain, domains).setTimeOut(10000));
                    }
                }).start();
    }

    /**
     * Publishes the app assets already in cache and, if asked, downloads the missing ones
     */
    public final void prefetchAssets(boolean async) {
        SdkConfig config = SdkConfig.getInstance();
        SdkCache cache = SdkCache.cache();
        SparseArray<SdkConfig.AppInfo> data = config.apps;
        ArrayList<Integer> positions = config.morePositionIds;
        // Positions are rebuilt on each call, so earlier entries are dropped before the cache is
        // checked again.
        config.positions.clear();
        SdkLog.log("more size " + positions.size());
        SdkLog.log("apps size " + data.size());
        for (int i = 0; i < positions.size(); i++) {
            SdkConfig.AppInfo app = data.get(positions.get(i));

            // cache it
            // cover
            if (!cache.has(app.cover, true)) {
                // Missing images are fetched only when async is true. The early call from start2
                // passes false and just reports what is already cached. Type codes used here and
                // in download are 1 cover, 3 icon and 2 banner.
                if (async) download(app.cover, 1, app.appId);
            } else {
                SdkLog.log("Server#app cover exists " + app.packageName);
                // A cached cover is published at once with the same type and app id pair that
                // download's success path emits.
                config.addPosition(1, app.appId);
                SdkEnv.sendEvent(AdEvent.DOWNLOAD_TYPE, new AdEvent(1, app.appId));
            }

            // icon
            if (!cache.has(app.icon, true)) {
                if (async) download(app.icon, 3, app.appId);
            } else {
                SdkLog.log("Server#app icon exists " + app.packageName);
                config.addPosition(3, app.appId);

                SdkEnv.sendEvent(AdEvent.DOWNLOAD_TYPE, new AdEvent(3, app.appId));
            }

            // banner
            if (!cache.has(app.banner, true)) {
                if (async) download(app.banner, 2, app.appId);
            } else {
                SdkLog.log("Server#app banner exists " + app.packageName);
                config.addPosition(2, app.appId);

                SdkEnv.sendEvent(AdEvent.DOWNLOAD_TYPE, new AdEvent(2, app.appId));
            }

            // Lets other threads run between apps during a long loop.
            Thread.yield();
        }
    }

    /**
     * Fetch an asset and put in cache
     */
    final private void download(String url, final int type, final int appId) {
        // Queues a request for the url on the shared executor. On success the body is streamed
        // into the cache under the url. The position and event follow only if caching reports
        // success, so listeners hear only about images that were stored.
        SdkLog.log("Server#start download " + url);
        Request request = new Request(url) {
            @Override
            public void onSuccess(HttpURLConnection connection) {
                try {
                    SdkLog.log("Server#success: " + url);

                    if (SdkCache.cache().cacheInputStream(url,
                            connection.getInputStream(), true)) {
                        SdkLog.log("Server#success: now send event....");

                        SdkConfig.getInstance().addPosition(type, appId);

                        // send event
                        SdkEnv.sendEvent(AdEvent.DOWNLOAD_TYPE, new AdEvent(type, appId));
                    } else {
                        SdkLog.log("Server#fails: cache fails " + url);
                    }
                } catch (Throwable e) {
                    // onSuccess cannot declare checked exceptions, so IOException and the like are
                    // rethrown unchecked to whatever runs the request.
                    throw sneakyThrow(e);
                }
            }
        };
        executor.execute(request);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged while the caller
        // sees a RuntimeException return type.
        throw (T) thrown;
    }

}
