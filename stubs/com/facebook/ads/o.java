/* Stand-in for the ad network SDK (not served by any registry here): a native ads manager. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class o {

    public interface a {
        /** The ads loaded. */
        void a();

        void a(c error);
    }

    /** The handler that requests deliver on: the main thread's. */
    public static final Handler a = new Handler(Looper.getMainLooper());

    public final Context b_3;

    /** The placement id. */
    public final String c;

    /** How many ads to request. */
    public final int d;

    /** The loaded ads. */
    public final List<l> e = new ArrayList<>();

    /** The index of the next ad to hand out. */
    public int f;

    public a g;

    /** The request. */
    public com.facebook.ads.a.j h;

    /** Whether a pending request is dropped before the next starts. */
    public boolean i;

    public o(Context context, String placementId, int count) {
        b_3 = context;
        c = placementId;
        d = count;
    }

    /** The number of loaded ads. */
    public int a() {
        return e.size();
    }
}
