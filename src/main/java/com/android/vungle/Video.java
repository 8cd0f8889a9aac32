/*
 * Adapts the Vungle publisher SDK to the VideoAd contract. init runs only on Android 3.0 (API 11)
 * and later: it keeps the callback, initialises the shared VunglePub and registers listeners that
 * report ad close and reward. show stores the reward id and plays if an ad is playable. onPause
 * and prepare forward activity pause and resume to the SDK, and destroy removes the listeners.
 */
package com.android.vungle;

import android.app.Activity;
import android.os.Build;

import com.core.AdCallback;
import com.core.ads.VideoAd;
import com.core.common.SdkLog;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class Video implements VideoAd {

    VunglePub vunglePub;
    /**
     * Set by show and read when a video-view event fires; it is not reset afterwards and is 0
     * before the first show.
     */
    int rewardId;
    AdCallback callback;

    @Override
    public void init(final Activity context, final String appId, final AdCallback callback) {
        // On older versions vunglePub stays null, so isReady returns false and show reports a
        // failed reward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.callback = callback;
            vunglePub = VunglePub.getInstance();
            vunglePub.init(context, appId);
            vunglePub.setEventListeners(new EventListener() {
                @Override
                public void onAdEnd(boolean wasCallToActionClicked) {
                    if (callback != null) {
                        callback.onVideoAdClosed();
                    }
                }

                @Override
                public void onAdStart() {
                }

                @Override
                public void onAdUnavailable(String reason) {
                    SdkLog.log("Video#vungle error: " + reason);
                }

                @Override
                public void onAdPlayableChanged(boolean isAdPlayable) {
                    SdkLog.log("Video#vungle playable? " + isAdPlayable);
                }

                // Every video-view event counts as a successful reward for the last requested id,
                // whatever the watched time.
                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                    SdkLog.log("Video#vungle finished");
                    if (callback != null) {
                        callback.onReceiveReward(true, rewardId);
                    }
                }
            });
            SdkLog.log("Video#vungle start");
        }
    }

    @Override
    public void show(final int rewardId) {
        this.rewardId = rewardId;
        if (isReady()) {
            vunglePub.playAd();
        } else {
            if (callback != null) {
                callback.onReceiveReward(false, rewardId);
            }
        }
    }

    /**
     * The null check also covers an init that was skipped, because vunglePub is null until then.
     */
    @Override
    public boolean isReady() {
        return vunglePub != null && vunglePub.isAdPlayable();
    }

    public void onPause() {
        if (vunglePub != null) {
            vunglePub.onPause();
        }
    }

    public void destroy() {
        SdkLog.log("Video#vungle destroy");
        if (vunglePub != null) {
            vunglePub.clearEventListeners();
        }
        callback = null;
    }

    /**
     * Resumes the SDK as the counterpart of onPause; it does nothing before init.
     */
    @Override
    public void prepare(final Activity context) {
        if (vunglePub != null) {
            vunglePub.onResume();
        }
    }

}
