/* Stand-in for the ad network SDK (not served by any registry here): a native ad. */
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.a.e;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class l {

    /** What the media of an ad is cached for. */
    public enum b {
        ICON, IMAGE;

        public static final EnumSet<b> d = EnumSet.allOf(b.class);
    }

    /** The call to action. */
    public String a;

    /** Hears of the clicks. */
    public d b;

    /** Hears of the impressions. */
    public h c;

    /** The ad's assets. */
    public e d;

    private final List<View> registered = new ArrayList<>();

    public l(e data) {
        a = "Install";
        d = data;
    }

    /** A fresh copy of a loaded ad, registered to no view. */
    public l(l ad) {
        this(ad.d);
    }

    public static void a(Drawable image, ImageView view) {
        view.setImageDrawable(image);
    }

    /** Whether the ad is loaded. */
    public boolean b() {
        return d != null;
    }

    /** The icon: a plain placeholder, solid orange. */
    public Drawable c() {
        return b() ? new ColorDrawable(Color.rgb(239, 108, 0)) : null;
    }

    /** Collects the view and all views inside it. */
    public void a(List<View> views, View view) {
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int n = 0; n < group.getChildCount(); n++) {
                a(views, group.getChildAt(n));
            }
        }
    }

    /** Registers the views for clicks, which reach {@code b.a()}; the view counts as shown. */
    public void a(View view, List<View> views) {
        e();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b != null) b.a();
            }
        };
        for (View v : views) {
            v.setOnClickListener(click);
            registered.add(v);
        }
    }

    /** Unregisters the views. */
    public void e() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }
}
