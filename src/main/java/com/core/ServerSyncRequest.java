/*
 * Sends the config sync request to one domain. On success it caches the responding url and, if
 * accepted, the response, then parses the config, starts image downloads and notifies the
 * callback. On the first failure (nonzero timeout) it retries once with a different domain and
 * timeout 0. A second failure, or having no other domain, just notifies the callback with the
 * config already loaded.
 */
package com.core;

import android.content.Context;

import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.core.network.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

final class ServerSyncRequest extends Request {

    final ArrayList<String> domains;

    final ServerSync server;

    ServerSyncRequest(ServerSync server, String domain, ArrayList<String> domains) {
        super(domain);
        this.server = server;
        this.domains = domains;
    }

    @Override
    public void onSuccess(HttpURLConnection connection) {
        try {
            SdkLog.log("Server#success:" + url);
            // cache domain
            SdkCache.cache().cache("_s_d_d_k1_", url.getBytes(), false);

            InputStream is = connection.getInputStream();
            SdkConfig config = SdkConfig.getInstance();
            Context context = SdkEnv.env().context;
            String text = SdkCache.readText(is);
            try {
                SdkLog.log("SdkConfig#sync " + text);
                if (text != null) {
                    JSONObject object = new JSONObject(text);
                    // accept only an answer without error and with the expected api version
                    if (!object.has("err") && object.optInt("v_api") == config.apiVersion) {
                        config.parse(context, object);
                        // The raw text is cached under config.cacheName only after parse returns,
                        // so a rejected or malformed answer never replaces the stored config.
                        SdkCache.cache().cache(config.cacheName, text.getBytes(), false);
                    }
                }
            } catch (Exception e) {
                // Parse errors are swallowed so the image prefetch and the callback still run with
                // the previous config.
                e.printStackTrace();
            }

            //
            // prefetch data
            //
            server.prefetchAssets(true);

            if (server.listener != null) {
                server.listener.onReceiveServerExtra(SdkConfig.getInstance().getData());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        super.onFailure(code, message);
        // timeOut > 0 means this was the first attempt. Example: domains [a, b], the request to a
        // fails with 10000, the url becomes b and the request is queued again with 0. If b also
        // fails, the else branch notifies the callback.
        if (super.timeOut > 0) {
            boolean found = false;
            // Takes the first domain whose text is not contained in the current url, which is a
            // substring match rather than equality.
            for (String domain : domains) {
                // skip the domain that just failed
                if (url.contains(domain)) continue;
                this.setUrl(domain);
                found = true;
                break;
            }
            if (found) {
                // The same request object is reused, so server and domains carry over to the
                // retry.
                server.executor.execute(this.setTimeOut(0));
            } else {
                if (server.listener != null) {
                    server.listener.onReceiveServerExtra(SdkConfig.getInstance().getData());
                }
            }
        } else {
            if (server.listener != null) {
                server.listener.onReceiveServerExtra(SdkConfig.getInstance().getData());
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
