/* Stand-in for the ad network SDK (not served by any registry here): a banner view. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class g extends View implements a_2 {

    /** Whether the first request was started. */
    public boolean b;

    /** The controller that requests the banner. */
    public com.facebook.ads.a.i a;

    public g(Context context, String placementId, f size) {
        super(context);
        a = new com.facebook.ads.a.i(context, placementId, this);
        // A plain placeholder: a solid green strip of the banner's size.
        setBackgroundColor(Color.rgb(46, 139, 87));
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (a != null && a.e != null) {
                    a.e.a();
                }
            }
        });
    }

    public void setAdListener(d listener) {
        a.e = listener;
    }

    @Override
    public void a() {
        if (a != null) {
            a.f();
            a.e = null;
        }
    }
}
