/* Stand-in for the analytics SDK (not served by any registry here): the context the analytics runs in. */
package com.google.android.gms.analytics;

import android.content.Context;

public class e {

    /** The application context. */
    public final Context a;

    private final c analytics;

    e(Context context, c analytics) {
        this.a = context;
        this.analytics = analytics;
    }

    /** The analytics this context belongs to. */
    public c d() {
        return analytics;
    }
}
