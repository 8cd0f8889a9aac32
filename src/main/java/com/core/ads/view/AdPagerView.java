/*
 * A frame that inflates a pager layout and fills its pages through AdPagerAdapter, with a mode
 * that sets the starting page and the auto-scroll. In mode 1 the view opens on the first ad and, 5
 * seconds after attach, animates back to the blank page 0 unless the user has moved past page 1.
 * An optional listener receives the scroll offset between pages 0 and 1.
 */
package com.core.ads.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.core.ads.AdManager2;
import com.core.ads.NativeAd;
import com.core.common.SdkEnv;

import java.util.ArrayList;

/**
 * Hosts a ViewPager inflated from pagerLayoutId, whose pager must carry the tag "view_pager".
 */
public final class AdPagerView extends FrameLayout {

    public interface PageScrollListener {
        void onScroll(float scale);
    }

    NativeAd.NativeAdListener listener;
    int mode;
    private ViewPager pager;
    private PageScrollListener hideListener;

    public static AdPagerView create(Context context, AdManager2 manager, int mode, int itemLayoutId, int pagerLayoutId, ArrayList<NativeAd> adList, NativeAd.NativeAdListener listener, PageScrollListener hideListener) {
        AdPagerView adPagerView = new AdPagerView(context);
        LayoutInflater.from(context).inflate(pagerLayoutId, adPagerView, true);
        // Mode and listener are set before setAdapter because the adapter reads both from this
        // view when it builds pages.
        adPagerView.mode = mode;
        adPagerView.listener = listener;
        adPagerView.pager = ((ViewPager) adPagerView.findViewWithTag("view_pager"));
        // Lets pages draw into the pager's padding, so when the layout gives padding, neighbouring
        // pages show at the edges.
        adPagerView.pager.setClipToPadding(false);
        AdPagerAdapter adapter = new AdPagerAdapter(adPagerView, adList, manager, itemLayoutId);
        adPagerView.pager.setAdapter(adapter);
        adPagerView.setHideListener(hideListener);
        return adPagerView;
    }

    private AdPagerView(Context context) {
        super(context);
    }

    /**
     * One shared instance, so SdkEnv.remove cancels exactly the task that was posted.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(0, true);
        }
    };

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        switch (mode) {
            case 1:
                pager.setCurrentItem(1);
                // Removing first keeps a single pending scroll if the view is attached more than
                // once.
                SdkEnv.remove(autoScrollTask);
                SdkEnv.postDelay(autoScrollTask, 5000);
                break;
            case 2:
                default:
        }
    }

    public final void setHideListener(PageScrollListener listener) {
        // A null listener leaves the current hide listener and page-change listener unchanged.
        if (listener != null) {
            hideListener = listener;
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // At position 0 the offset runs from 0 to 1 as page 1 slides in, so halfway
                    // gives onScroll(0.5). Position 1 does nothing, and any later page cancels the
                    // pending auto-scroll.
                    if (position == 0) {
                        hideListener.onScroll(positionOffset);
                    } else if (position > 1) {
                        SdkEnv.remove(autoScrollTask);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // The listener and the pending auto-scroll are removed before the views are cleared, so
        // nothing reaches the owner after detach; attaching again posts the scroll anew.
        pager.setOnPageChangeListener(null);
        SdkEnv.remove(autoScrollTask);
        pager.removeAllViews();
        removeAllViewsInLayout();
        super.onDetachedFromWindow();
    }
}
