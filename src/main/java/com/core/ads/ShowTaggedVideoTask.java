package com.core.ads;

import com.core.common.SdkLog;

/**
 * Runnable posted by AdManager.showVideo(int, String). The position field holds the id passed to
 * showVideo and goes to videoAd.show with the tag.
 */
public final class ShowTaggedVideoTask implements Runnable {
    final AdManager manager;

    final int position;

    final String tag;


    public ShowTaggedVideoTask(AdManager manager, int position, String tag) {
        this.manager = manager;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show video " + position);

        manager.videoAd.show(tag, position);
    }

}
