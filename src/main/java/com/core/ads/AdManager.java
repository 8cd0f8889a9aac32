/*
 * Facade for banner, full-screen, video and native ads. Instance show and close methods post small
 * Runnable tasks through SdkEnv.post. The static native-ad methods look up an AdManager2 per tag
 * and choose networks from its modules. init runs once: it creates a banner adapter per configured
 * network by reflection, then sets up the full-ad manager and an AdManager2 for each native tag. A
 * module keyed "our" is treated apart from the other networks throughout.
 */
package com.core.ads;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.core.AdCallback;
import com.core.SdkConfig;
import com.core.ads.view.AdPagerView;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Advertise master
 */
@SuppressWarnings("unused")
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    /**
     * Guarded by synchronized(this) in init so only the first call does the setup.
     */
    private boolean initialized;

    public BannerContainer banner = new BannerContainer();

    public FullAdManager fullAd = new FullAdManager();

    public VideoAdManager videoAd = new VideoAdManager();

    /**
     * The tag goes to FullAdManager.show, which applies the frequency limit and network order.
     */
    public void showFullAd(final String tag) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show full " + tag);

                fullAd.show(tag);
            }
        });
    }

    public void showBanner(int position) {
        SdkEnv.post(new ShowBannerTask(this, position));
    }

    public void showBanner(int position, String tag) {
        SdkEnv.post(new ShowTaggedBannerTask(this, position, tag));
    }

    public void closeBanner() {
        SdkEnv.post(new CloseBannerTask(this));
    }

    public void showVideo(int id) {
        SdkEnv.post(new ShowVideoTask(this, id));
    }

    public void showVideo(int id, String tag) {
        SdkEnv.post(new ShowTaggedVideoTask(this, id, tag));
    }

    /**
     * Type 1 asks only about "our", type 2 about any module, type 3 about any module except "our".
     * A module counts as having an ad when getType() > 0. Null modules or any other type give
     * false.
     */
    public static boolean hasAd(String tag, int type) {
        AdManager2 instance = AdManager2.getInstance(tag);
        if (instance.modules == null) {
            SdkLog.log("Native#ads is null");
            return false;
        }

        switch (type) {
            case 1:
                if (instance.modules.containsKey("our")) {
                    return instance.modules.get("our").getType() > 0;
                }
                return false;
            case 2:
                for (String network : instance.modules.keySet()) {
                    NativeAdModule module = instance.modules.get(network);
                    if (module.getType() > 0) {
                        return true;
                    }
                }
                return false;
            case 3:
                for (String network : instance.modules.keySet()) {
                    if (network.equals("our")) continue;
                    NativeAdModule module = instance.modules.get(network);
                    if (module.getType() > 0) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    public static View getAdView(String tag, int type, int layoutId, NativeAd.NativeAdListener listener) {
        AdManager2 instance = AdManager2.getInstance(tag);
        if (instance.networks == null) return null;
        View view = null;
        switch (type) {
            case 1:
                // Type 1 asks only the "our" network and does not touch the rotation index.
                return instance.createViewByName("our", layoutId, listener);
            case 2:
                // select any ad, just once
                for (int i = instance.networks.length; i > 0; i--) {
                    // look for next
                    String network = instance.networks[instance.nextNetwork];
                    // Rotates the shared index; e.g. with 3 networks and nextNetwork 2 the next
                    // call starts at 0.
                    instance.nextNetwork = ++instance.nextNetwork % instance.networks.length;

                    view = instance.createViewByName(network, layoutId, listener);
                    if (view != null) {
                        return view;
                    }
                }
                return null;
            case 3:
                for (int i = instance.networks.length; i > 0; i--) {
                    // loop it
                    String network = instance.networks[instance.nextNetwork];
                    // The index advances before the "our" check, so skipping "our" still uses up
                    // one rotation step.
                    instance.nextNetwork = ++instance.nextNetwork % instance.networks.length;
                    // prevent our ad here
                    if (network.equals("our")) continue;
                    view = instance.createViewByName(network, layoutId, listener);
                    if (view != null) {
                        return view;
                    }
                }
                return null;
        }
        return null;
    }

    /**
     * Asks every configured module to load, then collects up to maxCount ready ads for a pager
     * view. Type 1 uses only "our", type 2 all networks, type 3 all but "our".
     */
    public static View getNativeAdView(String tag, int type, int itemLayoutId, int pagerLayoutId, NativeAd.NativeAdListener listener, AdPagerView.PageScrollListener scrollListener) {
        AdManager2 instance = AdManager2.getInstance(tag);
        if (instance.networks == null) return null;
        for (String network : instance.networks) {
            NativeAdModule module = instance.modules.get(network);
            if (module == null) continue;
            module.load();
        }
        ArrayList<NativeAd> ads;
        switch (type) {
            case 1:
                // for #currentLayoutLevel, get one of each
                int layoutLevel = instance.maxCount;
                // found it
                ads = new ArrayList<>();
                NativeAdModule ourModule = instance.modules.get("our");
                if (ourModule != null) {
                    // Runs maxCount times and adds one ad in each pass where ourModule reports
                    // ready.
                    for (int i = layoutLevel; i > 0; i--) {
                        if (!ourModule.isReady()) continue;
                        NativeAd data = ourModule.getData();
                        ads.add(data);
                    }
                }
                if (ads.size() > 0) {
                    // A pager is built only when at least one ad was collected; otherwise the
                    // result is null.
                    return AdPagerView.create(instance.context, instance, instance.pagerMode, itemLayoutId, pagerLayoutId, ads, listener, scrollListener);
                }
                return null;
            case 2:
                // for #currentLayoutLevel, get one of each
                layoutLevel = instance.maxCount;
                // found it
                ads = new ArrayList<>();
                // Example: maxCount 3 and networks [x, y] both ready. Pass one takes x (2 left)
                // and y (1 left); pass two takes x (0 left) and breaks. A pass that adds nothing
                // still lowers layoutLevel, so there are at most maxCount empty passes.
                while (layoutLevel > 0) {
                    boolean added = false;
                    for (String network : instance.networks) {
                        NativeAdModule module = instance.modules.get(network);
                        // load next
                        if (module == null) continue;
                        NativeAd data;
                        // take it
                        if (module.isReady()) {
                            data = module.getData();
                            ads.add(data);
                            added = true;
                            --layoutLevel;
                        } else {
                            continue;
                        }
                        // only once
                        if (layoutLevel <= 0) break;
                    }
                    if (!added) --layoutLevel;
                }
                if (ads.size() > 0) {
                    return AdPagerView.create(instance.context, instance, instance.pagerMode, itemLayoutId, pagerLayoutId, ads, listener, scrollListener);
                }
                return null;
            case 3:
                // for #currentLayoutLevel, get one of each
                layoutLevel = instance.maxCount;
                // found it
                ads = new ArrayList<>();
                // Same collection as type 2, but "our" is never taken.
                while (layoutLevel > 0) {
                    boolean found = false;
                    for (String network : instance.networks) {
                        // prevent our ad here
                        if (network.equals("our")) continue;
                        NativeAdModule module = instance.modules.get(network);
                        // load next
                        if (module == null) continue;
                        NativeAd data;
                        // take it
                        if (module.isReady()) {
                            found = true;
                            data = module.getData();
                            ads.add(data);

                            --layoutLevel;
                        } else {
                            continue;
                        }
                        // only once
                        if (layoutLevel <= 0) {
                            break;
                        }
                    }
                    if (!found) --layoutLevel;
                }
                if (ads.size() > 0) {
                    return AdPagerView.create(instance.context, instance, instance.pagerMode, itemLayoutId, pagerLayoutId, ads, listener, scrollListener);
                }
                return null;
        }
        return null;
    }

    public static void bindView(String tag, View adLayout) {
        AdManager2 instance = AdManager2.getInstance(tag);
        // Delegates to the tag's AdManager2.unbindView with the given layout.
        instance.unbindView(adLayout);
    }


    /**
     * Initialize the module
     */
    public void init(Context context, AdCallback listener) {
        // Only the flag check is locked; the rest of init runs outside the lock once the flag is
        // set.
        synchronized (this) {
            if (initialized) return;
            initialized = true;
        }
        SdkConfig config = SdkConfig.getInstance();

        // banners: one instance per configured network, grouped by tag
        ConcurrentHashMap<String, ArrayList<Pair<String, String>>> bannerAds = config.bannerAds;
        banner.listener = listener;
        for (String tag : bannerAds.keySet()) {
            ArrayList<Pair<String, String>> pairs = bannerAds.get(tag);
            ArrayList<BannerAd> banners = new ArrayList<>();
            for (Pair<String, String> pair : pairs) {
                String api = pair.first;
                String id = pair.second;
                // The class name comes from the network name, e.g. api "x" gives
                // "com.android.x.Banner". The class must implement BannerAd and have a no-argument
                // constructor. Failures are logged and that network is skipped, so a tag can end
                // up with an empty list.
                String clzName = String.format("com.android.%s.Banner", api);
                try {
                    SdkLog.log("Banner#create: " + api);
                    BannerAd bannerAd = Class.forName(clzName).asSubclass(BannerAd.class).newInstance();
                    bannerAd.create(context, id, banner, banner.listener);
                    banners.add(bannerAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            banner.bannersByTag.put(tag, banners);
        }
        // The container exists only if some tag is configured; BannerContainer.show returns early
        // while it is null.
        if (banner.bannersByTag.size() > 0) {
            banner.container = new FrameLayout(context);
        }

        // The full-ad manager uses config.adPositions as its tag-to-order map.
        fullAd.init(context, config.fullAds, config.adPositions, listener);

        for (String tag : config.nativeAds.keySet()) {
            AdManager2 manager = AdManager2.getInstance(tag);
            manager.init(context, tag, config.nativeAds.get(tag));
        }
    }
}
