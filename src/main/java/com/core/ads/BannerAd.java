/*
 * Contract for banner network adapters created by reflection. create receives the shared container
 * and callback, isReady decides whether show picks the adapter, and getView supplies the view that
 * is added.
 */
package com.core.ads;

import android.content.Context;
import android.view.View;

import com.core.AdCallback;

/**
 * Banner interface
 */
public interface BannerAd {

    public void create(Context context, String tag, BannerContainer container, AdCallback listener);

    public View getView();

    public boolean isReady();

    public void prepare(Context context);
}
