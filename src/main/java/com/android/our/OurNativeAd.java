/*
 * Wraps one config app as a native ad: text fields come straight from the app, while icon and
 * cover come from SdkCache as a URI or a bitmap. The campaign, which Native fills with its matrix
 * name, goes with the store link on a click, and the click then reaches both the ad's own listener
 * and the app-wide CallbackHolder callback.
 */
package com.android.our;

import android.view.View;
import android.widget.ImageView;

import com.core.CallbackHolder;
import com.core.SdkConfig;
import com.core.ads.NativeAd;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;

/**
 * A native ad of one cross-promoted app; its images come from the cache.
 */
public final class OurNativeAd implements NativeAd {
    final SdkConfig.AppInfo app;
    final String campaign;
    /**
     * The last view given a click listener, kept so unregisterView can clear it; null when none is
     * registered.
     */
    View clickView;

    public OurNativeAd(SdkConfig.AppInfo app, String campaign) {
        this.app = app;
        this.campaign = campaign;
    }

    @Override
    public final String getTitle() {
        // The title names the network, so AdManager2 finds the module that made the ad.
        return "our";
    }

    @Override
    public final String getDescription() {
        return app.desc;
    }

    @Override
    public final String getCallToAction() {
        return app.action;
    }

    @Override
    public final String getPackageName() {
        return app.packageName;
    }

    @Override
    public final String getIconUrl() {
        return SdkCache.cache().makeUri(app.icon, true);
    }

    @Override
    public final String getImageUrl() {
        return SdkCache.cache().makeUri(app.cover, true);
    }

    @Override
    public final void loadIcon(ImageView view) {
        view.setImageBitmap(SdkCache.cache().readBitmap(app.icon, null, true));
    }

    @Override
    public final void loadCover(ImageView view) {
        view.setImageBitmap(SdkCache.cache().readBitmap(app.cover, null, true));
    }

    @Override
    public final String getLink() {
        return app.getLink();
    }

    @Override
    public final void setClickListener(View v, final NativeAdListener listener) {
        // Only the latest view is remembered, so calling this for a second view leaves the first
        // view's listener in place after unregisterView.
        clickView = v;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkEnv.openPlayStore(app.getLink(), campaign);
                if (listener != null) {
                    listener.onAdClicked(OurNativeAd.this);
                }
                // CallbackHolder.callback is a static field set in MainActivity.onCreate, so it is
                // checked for null on each click.
                if (CallbackHolder.callback != null) {
                    CallbackHolder.callback.onCrossAdClicked();
                }
            }
        });
    }

    @Override
    public final void unregisterView() {
        if (clickView != null) {
            clickView.setOnClickListener(null);
            clickView = null;
        }
    }
}
