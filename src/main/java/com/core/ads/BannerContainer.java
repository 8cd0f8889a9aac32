/*
 * Holds banner adapters per tag and one FrameLayout that is attached to the activity's decor view.
 * show detaches and empties the container, adds the first ready banner, and attaches it again with
 * a gravity chosen from the position code. An adapter can add its view later through addBanner,
 * but only while the container is attached and empty.
 */
package com.core.ads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.core.AdCallback;
import com.core.common.SdkEnv;

import java.util.ArrayList;
import java.util.HashMap;

public final class BannerContainer {

    /**
     * Filled by AdManager.init; "default" is the fallback tag.
     */
    public HashMap<String, ArrayList<BannerAd>> bannersByTag = new HashMap<>();

    AdCallback listener;

    FrameLayout container;

    public final void addBanner(BannerAd banner) {
        // Requires an attached, empty container, so a late banner fills a visible slot and never
        // stacks on one already shown.
        if (container != null && container.getParent() != null && container.getChildCount() == 0) {
            View adView = banner.getView();
            container.addView(adView);
        }
    }

    public final void removeBanner() {
        // Exceptions and Errors are caught so closing a banner never propagates a failure to the
        // caller.
        try {
            if (container != null) {
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                container.removeAllViews();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final void show(String tag, int position) {
        // Nothing happens without an activity or when no banners were configured.
        if (SdkEnv.getActivity() == null || container == null) return;
        removeBanner();
        ArrayList<BannerAd> banners = bannersByTag.containsKey(tag) ?
                bannersByTag.get(tag) : bannersByTag.get("default");
        for (BannerAd banner : banners) {
            // Only the first ready banner is used. If none is ready the container is attached
            // empty, which lets addBanner fill it later.
            if (!banner.isReady()) continue;
            View adView = banner.getView();
            container.addView(adView);

            break;
        }
        final FrameLayout activityContainer =
                (FrameLayout) SdkEnv.getActivity().getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Position codes: 1 top-left, 2 bottom-left, 3 top-center, 4 bottom-center, 5 center, 6
        // top-right, 7 bottom-right. Any other value keeps the layout params' default gravity.
        switch (position) {
            case 1:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 3:
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 5:
                params.gravity = Gravity.CENTER;
                break;
            case 6:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 7:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        // add it
        activityContainer.addView(container, params);
    }

}
