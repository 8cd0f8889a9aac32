/*
 * Runnable that AdManager.showBanner(int) posts; when run it shows the "default" tag's banner at
 * the given position code, whose gravity BannerContainer.show picks.
 */
package com.core.ads;

import com.core.common.SdkLog;

public final class ShowBannerTask implements Runnable {

    final AdManager manager;
    final int position;

    public ShowBannerTask(AdManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show banner " + position);

        manager.banner.show("default", position);
    }
}
