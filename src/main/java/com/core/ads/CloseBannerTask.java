/*
 * Runnable posted by AdManager.closeBanner that detaches and empties the shared banner container.
 */
package com.core.ads;

import com.core.common.SdkLog;

public final class CloseBannerTask implements Runnable {

    final AdManager manager;

    public CloseBannerTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#close banner");

        manager.banner.removeBanner();
    }
}
