/*
 * Pager adapter that turns a list of native ads into pages, each built through AdManager2 and
 * unbound when destroyed. In modes 1 and 2 a blank page comes before the ads; mode 0 shows the ads
 * alone.
 */
package com.core.ads.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.core.ads.AdManager2;
import com.core.ads.NativeAd;

import java.util.ArrayList;

final class AdPagerAdapter extends PagerAdapter {
    final AdPagerView pagerView;
    final AdManager2 manager;
    final ArrayList<NativeAd> ads;
    final int itemLayoutId;

    AdPagerAdapter(AdPagerView pagerView, ArrayList<NativeAd> ads, AdManager2 manager, int itemLayoutId) {
        this.pagerView = pagerView;
        this.ads = ads;
        this.manager = manager;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // Any nonzero mode adds one page: with 3 ads, mode 0 gives 3 pages and mode 1 gives 4,
        // with page 0 blank and pages 1 to 3 showing ads 0 to 2.
        return pagerView.mode == 0 ? ads.size() : ads.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the page view itself, as instantiateItem returns it.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view;
        switch (pagerView.mode) {
            case 1:
            case 2:
                // the first page stays blank
                if (position == 0) {
                    view = new View(viewGroup.getContext());
                } else {
                    view = createItem(viewGroup, position - 1);
                }
                break;
            default:
                view = createItem(viewGroup, position);
        }
        return view;
    }

    private View createItem(ViewGroup viewGroup, int position) {
        NativeAd data = ads.get(position);
        View view = manager.createView(data, itemLayoutId, pagerView.listener);
        // The adapter must add the view to the container itself; destroyItem removes it again.
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The blank page of modes 1 and 2 has no network tag, so unbinding it does nothing.
        manager.unbindView(view);
        container.removeView(view);
    }
}
