/*
 * Wraps one native ad from the Facebook library behind the NativeAd interface. Most content
 * getters first check nativeAd.b() and return null when it is false, otherwise reading from
 * nativeAd.a or nativeAd.d. Title and description return the names passed in by the constructor
 * instead. setClickListener registers the given view with the ad and installs listeners that log
 * events and forward clicks. unregisterView removes both listeners and calls e() on the ad.
 */
package com.android.facebook;

import android.view.View;
import android.widget.ImageView;

import com.core.ads.NativeAd;
import com.core.common.SdkLog;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.l;

import java.util.ArrayList;

public final class FacebookNativeAd implements NativeAd {
    String networkName;
    String matrixName;
    l nativeAd;

    public FacebookNativeAd(String networkName, String matrixName, l ad) {
        this.networkName = networkName;
        this.matrixName = matrixName;
        nativeAd = ad;
    }

    @Override
    public final String getTitle() {
        // The title names the network, so AdManager2 finds the module that made the ad.
        return networkName;
    }

    @Override
    public final String getDescription() {
        // The description carries the matrix name given at construction rather than any text from
        // the ad.
        return matrixName;
    }

    @Override
    public final String getCallToAction() {
        return !nativeAd.b() ? null : nativeAd.a;
    }

    @Override
    public final String getPackageName() {
        if (!nativeAd.b()) {
            return null;
        }
        return nativeAd.d.m();
    }

    @Override
    public final String getIconUrl() {
        if (!nativeAd.b()) {
            return null;
        }
        return nativeAd.d.n();
    }

    @Override
    public final String getImageUrl() {
        if (!nativeAd.b()) {
            return null;
        }
        return nativeAd.d.o();
    }

    @Override
    public final void loadIcon(ImageView view) {
        // Unlike the other accessors, the icon is fetched through nativeAd.c() without the
        // nativeAd.b() check.
        l.a(nativeAd.c(), view);
    }

    @Override
    public final void loadCover(ImageView view) {
        // When b() is false, null is passed as the image source to the static loader along with
        // the view.
        l.a(!nativeAd.b() ? null : nativeAd.d.k(), view);
    }

    @Override
    public final String getLink() {
        return !nativeAd.b() ? null : nativeAd.d.p();
    }

    @Override
    public final void setClickListener(View v, final NativeAdListener listener) {
        // The list starts empty and is handed, together with v, to both registration calls before
        // the listeners below replace any earlier ones on the ad.
        ArrayList<View> views = new ArrayList<>();
        nativeAd.a(views, v);
        nativeAd.a(v, views);
        this.nativeAd.c = new com.facebook.ads.h() {
            @Override
            public final void a(a_2 ad) {
                SdkLog.log("NativeAd#facebook showing: " + ad.toString());
            }
        };
        this.nativeAd.b = new d() {
            @Override
            public final void a(c error) {
                SdkLog.log("NativeAd#facebook error: " + error.g);
            }

            @Override
            public final void a(a_2 ad) {
                SdkLog.log("NativeAd#facebook loaded: " + ad);
            }

            // Clicks are forwarded with this wrapper, not the library ad, so the listener receives
            // the object the caller got from getData.
            @Override
            public final void a() {
                if (listener != null) {
                    listener.onAdClicked(FacebookNativeAd.this);
                }
            }
        };
    }

    @Override
    public final void unregisterView() {
        // Both listeners are cleared, so later events on the ad no longer reach this wrapper's
        // listener, and then e() is called on the ad.
        nativeAd.b = null;
        nativeAd.c = null;
        nativeAd.e();
    }
}
