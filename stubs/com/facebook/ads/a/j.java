/* Stand-in for the ad network SDK (not served by any registry here): a native ads request. */
package com.facebook.ads.a;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.c;
import com.facebook.ads.l;

import java.util.ArrayList;

public class j {

    /** Whether a load is pending. */
    public boolean b;

    /** The handler the load runs on. */
    public final Handler c;

    /** The pending load. */
    public final Runnable d = new Runnable() {
        @Override
        public void run() {
            b = false;
            if (e_3 == null) return;
            if (placementId == null || placementId.trim().length() == 0) {
                e_3.a(new c("No placement id"));
                return;
            }
            ArrayList<l> ads = new ArrayList<>();
            for (int n = 0; n < count; n++) {
                ads.add(new l(new e(placementId, n)));
            }
            e_3.a(ads);
        }
    };

    public k e_3;

    private final String placementId;
    private final int count;

    public j(Context context, String placementId, f_2 type, Handler handler, int count) {
        this.placementId = placementId;
        this.c = handler;
        this.count = count;
    }

    /** Loads the ads; the callback hears of them on the handler's thread. */
    public void a() {
        b = true;
        c.post(d);
    }
}
