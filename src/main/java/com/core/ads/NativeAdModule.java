/*
 * Contract for one native ad network: AdManager2 creates it by reflection and calls init once. It
 * calls load when the module is not ready, then builds and unbinds views through it.
 */
package com.core.ads;

import android.content.Context;
import android.view.View;

import com.core.SdkConfig.AdSlotConfig.AdSlotItem;

public interface NativeAdModule {

    int getType();

    void init(Context context, String matrixName, String networkName, AdSlotItem slotItem);

    void load();

    boolean isReady();

    NativeAd getData();

    View createView(int itemLayoutId, boolean greenStyle, NativeAd data, NativeAd.NativeAdListener listener);

    void unbindView(View view);
}
