/* Stand-in for the analytics SDK (not served by any registry here): the analytics of the app. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class c {

    private static c instance;

    /** The activity trackers. */
    public final Set<g.a> b = new HashSet<>();

    /** Whether the lifecycle callbacks are registered. */
    public boolean c;

    public final e f;

    private c(Context context) {
        f = new e(context.getApplicationContext(), this);
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }

    /** A new tracker for the given tracking id. */
    public g a(String trackingId) {
        return new g(f, trackingId);
    }

    /** Sends a screen view of each started activity for every activity tracker. */
    public class b implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            for (g.a tracker : c.this.b) {
                tracker.c(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
