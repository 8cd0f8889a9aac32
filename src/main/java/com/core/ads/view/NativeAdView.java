/*
 * Builds one native ad item: it inflates a layout into a full-size frame and fills whichever
 * tagged child views exist from a NativeAd. It then chooses between two action views and registers
 * the click listener on the whole item. The ad is kept on the view so release can unregister it;
 * release also clears it, so a second call does nothing.
 */
package com.core.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.ads.NativeAd;

public final class NativeAdView extends FrameLayout {

    NativeAd data;

    public static NativeAdView create(Context context, int itemLayoutId, boolean greenStyle, NativeAd data, NativeAd.NativeAdListener listener) {
        NativeAdView itemView = new NativeAdView(context);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout is attached to this frame, so the tag lookups below search it. Every tagged
        // view is optional, and a missing one is skipped.
        LayoutInflater.from(context).inflate(itemLayoutId, itemView, true);
        ImageView iconView;
        // The view tagged ad_image gets loadIcon, and the one tagged ad_icon gets loadCover.
        iconView = (ImageView) itemView.findViewWithTag("ad_image");
        if (iconView != null) {
            data.loadIcon(iconView);
        }
        iconView = (ImageView) itemView.findViewWithTag("ad_icon");
        if (iconView != null) {
            data.loadCover(iconView);
        }
        // Text fields map as follows: ad_title shows getPackageName(), ad_subtitle shows
        // getIconUrl(), and ad_desc shows getImageUrl().
        TextView titleView = (TextView) itemView.findViewWithTag("ad_title");
        if (titleView != null) {
            titleView.setText(data.getPackageName());
        }
        TextView subtitleView = (TextView) itemView.findViewWithTag("ad_subtitle");
        if (subtitleView != null) {
            subtitleView.setText(data.getIconUrl());
        }
        TextView descView = (TextView) itemView.findViewWithTag("ad_desc");
        if (descView != null) {
            descView.setText(data.getImageUrl());
        }
        View actionWrap = itemView.findViewWithTag("ad_action");
        // When the green action view exists, greenStyle picks which of the two action views is
        // visible; the other is hidden.
        View actionWrap2 = itemView.findViewWithTag("ac_action_green");
        if (actionWrap2 != null) {
            if (greenStyle) {
                if (actionWrap != null) {
                    // INVISIBLE hides the view but keeps its space in the layout.
                    actionWrap.setVisibility(View.INVISIBLE);
                }
                if (actionWrap2 instanceof TextView) {
                    actionWrap2.setVisibility(View.VISIBLE);
                    ((TextView) actionWrap2).setText(data.getLink());
                }
            } else {
                actionWrap2.setVisibility(View.INVISIBLE);
                if (actionWrap instanceof TextView) {
                    actionWrap.setVisibility(View.VISIBLE);
                    ((TextView) actionWrap).setText(data.getLink());
                }
            }

        } else {
            // Without a green action view, greenStyle has no effect: ad_action is made visible
            // with the link text only if it is a TextView.
            if (actionWrap != null) {
                if (actionWrap instanceof TextView) {
                    actionWrap.setVisibility(View.VISIBLE);
                    ((TextView) actionWrap).setText(data.getLink());
                }
            }
        }

        data.setClickListener(itemView, listener);
        itemView.data = data;
        return itemView;
    }

    private NativeAdView(Context context) {
        super(context);
    }

    public final void release() {
        if (data != null) {
            data.unregisterView();
            data = null;
        }
    }
}
