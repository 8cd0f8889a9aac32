/*
 * Builds, for each placement key, an ordered list of video ads created by reflection from
 * (network, clientId) pairs, and answers show and readiness calls from it. List order is priority:
 * show plays only the first ready ad, and isReady reports whether any ad would play. A placement
 * without a list falls back to the "default" key; with neither, nothing is shown and isReady is
 * false.
 */
package com.core.ads;

import android.app.Activity;
import android.util.Pair;

import com.core.AdCallback;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoAdManager {

    public HashMap<String, ArrayList<VideoAd>> placementVideos = new HashMap<String, ArrayList<VideoAd>>();


    public final void init(Activity activity, ConcurrentHashMap<String, ArrayList<Pair<String, String>>> placements, AdCallback listener) {
        Set<String> keys = placements.keySet();
        for (String key : keys) {
            ArrayList<Pair<String, String>> candidateItems = placements.get(key);
            ArrayList<VideoAd> videos = new ArrayList<VideoAd>();
            for (Pair<String, String> item : candidateItems) {
                String network = item.first;
                String clientId = item.second;
                // The class name comes from the pair's first value, so network "x" gives
                // "com.android.x.Video". The class needs a public no-argument constructor and must
                // implement VideoAd; any failure skips just that entry.
                String clazzName = String.format("com.android.%s.Video", network);
                try {
                    SdkLog.log("Video#create: " + network);
                    Class<?> clazz = Class.forName(clazzName);
                    VideoAd videoAd = clazz.asSubclass(VideoAd.class).newInstance();
                    videoAd.init(activity, clientId, listener);
                    videos.add(videoAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list is stored even when empty, so a placement whose ads all failed does not
            // fall back to "default".
            placementVideos.put(key, videos);
        }
    }

    public final void show(String placement, int callbackId) {
        ArrayList<VideoAd> videos = null;

        if (placementVideos.containsKey(placement)) {
            videos = placementVideos.get(placement);
        } else {
            videos = placementVideos.get("default");
        }
        if (videos != null) {
            for (VideoAd videoAd : videos) {
                if (videoAd.isReady()) {
                    videoAd.show(callbackId);
                    // After show, the current activity, if any, gets a fade transition. The break
                    // ensures only one ad plays per call.
                    Activity activity = SdkEnv.getActivity();
                    if (activity != null) {
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
                }
            }
        }
    }

    public final boolean isReady(String placement) {
        ArrayList<VideoAd> videos;
        if (placementVideos.containsKey(placement)) {
            videos = placementVideos.get(placement);
        } else {
            videos = placementVideos.get("default");
        }
        if (videos != null) {
            for (VideoAd videoAd : videos) {
                if (videoAd.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }
}
