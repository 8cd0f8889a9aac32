/* Stand-in for the video ads SDK (not served by any registry here): plays one fetched campaign per show. */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.android.webapp.UnityAdsWebData;

public class UnityAds {

    private static IUnityAdsListener listener;
    private static String gameId;
    private static volatile boolean campaign;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isSupported() {
        return true;
    }

    /** Starts the SDK and fetches the campaigns. */
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        UnityAdsWebData.initCampaigns();
    }

    public static boolean canShow() {
        return campaign;
    }

    /** Plays the fetched campaign: reports show, start, completion and hide on the main thread. */
    public static void show() {
        if (!campaign) return;
        campaign = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onShow();
                listener.onVideoStarted();
                listener.onVideoCompleted("reward", false);
                listener.onHide();
            }
        });
    }

    /** Playback shows nothing, so it needs no activity. */
    public static void changeActivity(Activity activity) {
    }

    /**
     * Fetches a campaign for the game id given to init, and tells the listener on the main thread;
     * without a game id the fetch fails.
     */
    public static void fetch() {
        final boolean ok = gameId != null && gameId.trim().length() > 0;
        campaign = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ok) {
                    listener.onFetchCompleted();
                } else {
                    listener.onFetchFailed();
                }
            }
        });
    }
}
