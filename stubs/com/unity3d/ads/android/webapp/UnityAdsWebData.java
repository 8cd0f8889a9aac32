/* Stand-in for the video ads SDK (not served by any registry here): fetches the campaigns. */
package com.unity3d.ads.android.webapp;

import com.unity3d.ads.android.UnityAds;

public class UnityAdsWebData {

    public static void initCampaigns() {
        UnityAds.fetch();
    }
}
