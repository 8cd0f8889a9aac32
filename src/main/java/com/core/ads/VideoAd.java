/*
 * Video ad network contract that VideoAdManager creates by reflection, initializes, polls and
 * shows.
 */
package com.core.ads;

import android.app.Activity;

import com.core.AdCallback;

public interface VideoAd {
    void init(Activity ctx, String clientId, AdCallback listener);

    void prepare(Activity ctx);

    void show(int callbackId);

    boolean isReady();
}
