/*
 * Adapts the Unity Ads SDK to the VideoAd contract, and every call does nothing when
 * UnityAds.isSupported() is false. init stores the callback and registers a listener. show records
 * the reward id before playing, and the listener later reports completion with that id and resets
 * it. isReady starts a background campaign fetch when nothing can be shown, and prepare hands the
 * SDK the current activity.
 */
package com.android.unity;

import android.app.Activity;

import com.core.AdCallback;
import com.core.ads.VideoAd;
import com.core.common.SdkLog;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

public class Video implements VideoAd {

    private AdCallback callback;
    /**
     * -1 marks no pending reward; show sets it, and onVideoCompleted reports it and then resets
     * it.
     */
    private int rewardId = -1;
    /**
     * Stops isReady from starting a second fetch thread while one is running; the thread clears it
     * when initCampaigns returns.
     */
    private boolean campaignsLoading;

    @Override
    public void init(final Activity context, final String appId, final AdCallback callback) {
        if (UnityAds.isSupported()) {
            this.callback = callback;
            UnityAds.init(context, appId, new IUnityAdsListener() {
                @Override
                public void onHide() {
                    // The listener reads the field through Video.this, so clearCallback silences
                    // every later notification.
                    if (Video.this.callback != null) {
                        Video.this.callback.onVideoAdClosed();
                    }
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onVideoStarted() {
                }

                @Override
                public void onVideoCompleted(final String rewardItemKey, final boolean skipped) {
                    if (Video.this.callback != null) {
                        // Success is reported whenever a video completes, with whatever id show
                        // last stored.
                        Video.this.callback.onReceiveReward(true, rewardId);
                    }
                    rewardId = -1;
                }

                @Override
                public void onFetchCompleted() {
                    SdkLog.log("Video#unity ok");
                }

                @Override
                public void onFetchFailed() {
                    SdkLog.log("Video#unity error");
                }
            });
            SdkLog.log("Video#unity start");
        }
    }

    @Override
    public void show(final int rewardId) {
        this.rewardId = rewardId;
        if (UnityAds.isSupported()) {
            if (UnityAds.canShow()) {
                UnityAds.show();
            } else {
                // When no ad can be shown, the reward is reported as failed at once with the
                // requested id; on unsupported devices nothing is reported.
                if (callback != null) {
                    callback.onReceiveReward(false, rewardId);
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        if (UnityAds.isSupported()) {
            if (!UnityAds.canShow()) {
                // Every call returns false while canShow is false; only the first starts a thread
                // until that thread finishes.
                if (!campaignsLoading) {
                    campaignsLoading = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UnityAdsWebData.initCampaigns();
                            campaignsLoading = false;
                        }
                    }).start();
                }
            } else {
                return true;
            }
        }
        return false;
    }

    public void onPause() {
    }

    public void clearCallback() {
        callback = null;
    }

    @Override
    public void prepare(final Activity context) {
        if (UnityAds.isSupported()) {
            UnityAds.changeActivity(context);
        }
    }

}
