/* Stand-in for the analytics SDK (not served by any registry here): reports uncaught exceptions. */
package com.google.android.gms.analytics;

import android.content.Context;

public class b implements Thread.UncaughtExceptionHandler {

    private final g tracker;
    private final Thread.UncaughtExceptionHandler next;

    public b(g tracker, Thread.UncaughtExceptionHandler next, Context context) {
        this.tracker = tracker;
        this.next = next;
    }

    /** Sends an exception hit, then passes the exception on. */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        tracker.a(new d.b().b().a(String.valueOf(e)).a());
        if (next != null) {
            next.uncaughtException(thread, e);
        }
    }
}
