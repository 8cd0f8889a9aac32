/* Stand-in for the ad network SDK (not served by any registry here): an interstitial ad. */
package com.facebook.ads;

import android.content.Context;

public class i implements a_2 {

    /** Whether an ad is loaded and not yet shown. */
    public boolean b;

    /** Whether the ad is showing. */
    public boolean c;

    public j d;

    /** The controller that requests and shows the ad. */
    public final com.facebook.ads.a.i a;

    public i(Context context, String placementId) {
        a = new com.facebook.ads.a.i(context, placementId, this);
    }

    /** Requests an ad; the listener hears of the load, a click and the close. */
    public void b() {
        a.e = new j() {
            @Override
            public void a(c error) {
                if (d != null) d.a(error);
            }

            @Override
            public void a(a_2 ad) {
                b = true;
                if (d != null) d.a(ad);
            }

            @Override
            public void a() {
                if (d != null) d.a();
            }

            @Override
            public void b(a_2 ad) {
                c = false;
                if (d != null) d.b(ad);
            }
        };
        a.b();
    }

    @Override
    public void a() {
        a.f();
        a.e = null;
        b = false;
    }
}
