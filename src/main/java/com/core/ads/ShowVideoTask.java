package com.core.ads;

import com.core.common.SdkLog;

/**
 * Runnable posted by AdManager.showVideo(int); it passes the id to videoAd.show under the fixed
 * tag "default".
 */
public final class ShowVideoTask implements Runnable {

    final AdManager manager;
    final int position;

    public ShowVideoTask(AdManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show video " + position);

        manager.videoAd.show("default", position);
    }

}
