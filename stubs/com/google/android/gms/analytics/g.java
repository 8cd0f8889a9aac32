/* Stand-in for the analytics SDK (not served by any registry here): a tracker whose hits are written to the log. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class g {

    static final String TAG = "GAv4";

    /** The exception reporter, once installed. */
    public b d;

    public final e h;

    /** The activity tracker. */
    public final a c_3;

    private final Map<String, String> params = new HashMap<>();

    g(e context, String trackingId) {
        h = context;
        c_3 = new a(context);
        params.put("&tid", trackingId);
    }

    /** Tracks the activities that start: sends their screen views while a is set. */
    public class a {

        /** Whether activities are tracked. */
        public boolean a;

        /** The session timeout in seconds; below 0 none is set. */
        public long b = -1;

        public final e h;

        a(e context) {
            h = context;
        }

        void c(String screenName) {
            if (a) {
                Map<String, String> hit = new d.d_2().a();
                hit.put("&cd", screenName);
                g.this.a(hit);
            }
        }
    }

    /** Logs a message of the tracker. */
    public void b(String message) {
        Log.i(TAG, message);
    }

    /** Sets a parameter that every later hit carries. */
    public void a(String name, String value) {
        params.put(name, value);
    }

    /** Sends a hit: the tracker's parameters with the hit's own. */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.i(TAG, "Hit " + sent);
    }
}
