/* Stand-in for the video ads SDK (not served by any registry here): an ad is playable after init, once. */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private final ArrayList<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playable;

    public static VunglePub getInstance() {
        return instance;
    }

    /** Starts the SDK; an ad for the app id becomes playable on the main thread. */
    public void init(Context context, final String appId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlayable(appId != null && appId.trim().length() > 0);
            }
        });
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /** Plays the ad: reports start, a complete view and end on the main thread. */
    public void playAd() {
        if (!isAdPlayable()) {
            for (EventListener l : listeners) l.onAdUnavailable("No ad is playable");
            return;
        }
        setPlayable(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onAdStart();
                    l.onVideoView(true, 15000, 15000);
                    l.onAdEnd(false);
                }
            }
        });
    }

    /** Playback is over before it returns, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    private void setPlayable(boolean value) {
        if (playable == value) return;
        playable = value;
        for (EventListener l : listeners) l.onAdPlayableChanged(value);
    }
}
