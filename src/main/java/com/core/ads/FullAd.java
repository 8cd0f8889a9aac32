/*
 * Contract for full-screen ad adapters created by reflection. FullAdManager calls load on creation
 * and isReady(tag) before show(tag).
 */
package com.core.ads;

import android.content.Context;

import com.core.AdCallback;

public interface FullAd {
    public void init(Context ctx);

    public void load(Context ctx, String apiId, AdCallback listener);

    public void show(String tag);

    public boolean isReady(String tag);
}
