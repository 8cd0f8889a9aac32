/*
 * Contract for one native ad: text and link accessors, loaders that put the cover or icon into an
 * ImageView, a click-listener hook for a view, and unregisterView.
 */
package com.core.ads;

import android.view.View;
import android.widget.ImageView;

public interface NativeAd {

    /**
     * Callbacks passed by AdManager into ad views and pagers, told when an ad has loaded and when
     * it is clicked.
     */
    public interface NativeAdListener {
        public void onLoaded(NativeAd ad);

        /**
         * Called when the ad is clicked.
         */
        public void onAdClicked(NativeAd ad);
    }

    public String getImageUrl();

    public String getIconUrl();

    public String getTitle();

    public String getDescription();

    public String getCallToAction();

    public void loadCover(ImageView imageView);

    public void loadIcon(ImageView imageView);

    public String getLink();

    public String getPackageName();

    public void unregisterView();

    public void setClickListener(View view, NativeAdListener listener);
}
