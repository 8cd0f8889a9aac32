package com.core.ads;

import com.core.common.SdkLog;

/**
 * Runnable posted by AdManager.showBanner(int, String). BannerContainer.show falls back to the
 * "default" banners when the tag has none.
 */
public final class ShowTaggedBannerTask implements Runnable {

    final String tag;

    final int position;

    final AdManager manager;


    public ShowTaggedBannerTask(AdManager manager, int position, String tag) {
        this.manager = manager;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show banner " + position);

        manager.banner.show(tag, position);
    }
}
