/* Stand-in for the ad network SDK (not served by any registry here): a native ad's assets. */
package com.facebook.ads.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class e {

    private final String packageName;
    private final String placementId;

    public e(String placementId, int index) {
        this.placementId = placementId;
        this.packageName = "ad." + placementId + "." + index;
    }

    /** The cover: a plain placeholder, solid blue. */
    public Drawable k() {
        return new ColorDrawable(Color.rgb(21, 101, 192));
    }

    public String m() {
        return packageName;
    }

    public String n() {
        return "icon of " + placementId;
    }

    public String o() {
        return "image of " + placementId;
    }

    public String p() {
        return "market://details?id=" + packageName;
    }
}
