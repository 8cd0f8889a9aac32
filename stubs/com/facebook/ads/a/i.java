/* Stand-in for the ad network SDK (not served by any registry here): requests and shows an ad. */
package com.facebook.ads.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.j;

public class i {

    /** The listener of the ad; a {@link j} also hears of the close. */
    public d e;

    private final Context context;
    private final String placementId;
    private final a_2 ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (e == null) return;
            // A request with a placement id loads; one without fails.
            if (placementId != null && placementId.trim().length() > 0) {
                e.a(ad);
            } else {
                e.a(new c("No placement id"));
            }
        }
    };

    public i(Context context, String placementId, a_2 ad) {
        this.context = context;
        this.placementId = placementId;
        this.ad = ad;
    }

    /** Requests an ad; the result reaches the listener on the main thread. */
    public void b() {
        handler.post(load);
    }

    /** Shows the ad full screen: a click reports a(), closing the dialog reports the close. */
    public void c() {
        final d listener = e;
        View view = new View(context);
        // A plain placeholder: a solid purple screen.
        view.setBackgroundColor(Color.rgb(106, 27, 154));
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.a();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof j) ((j) listener).b(ad);
            }
        });
        dialog.show();
    }

    /** Drops a pending request. */
    public void f() {
        handler.removeCallbacks(load);
    }
}
