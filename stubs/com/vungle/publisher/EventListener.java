/* Stand-in for the video ads SDK (not served by any registry here): its listener. */
package com.vungle.publisher;

public interface EventListener {

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
