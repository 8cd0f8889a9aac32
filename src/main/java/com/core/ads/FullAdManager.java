/*
 * Creates full-screen ad adapters per tag by reflection and shows them in the network order
 * configured for a tag, under a per-tag frequency limit kept in the cache. init builds the
 * adapters, a separate "our" adapter and the counters, and registers for show events. After a
 * delay it sends itself a synthetic "our" show event, which can trigger one automatic show of tag
 * "auto". show checks the counter, reads the tag's comma-separated order and shows the first ready
 * adapter.
 */
package com.core.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.core.AdCallback;
import com.core.common.EventBus;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * FA master
 */
public final class FullAdManager implements EventBus.EventListener {

    // map tag--network--ad
    public HashMap<String, HashMap<String, FullAd>> fullAdsByTag = new HashMap<>();

    /**
     * Maps a tag to a comma-separated network order such as "our, x"; it is set by init and must
     * be set before show.
     */
    private HashMap<String, String> tagOrder;

    /**
     * Single "our" adapter used by any tag whose order names "our"; it is not stored in
     * fullAdsByTag.
     */
    private FullAd ourAd;

    private AdCallback listener;

    /**
     * Limits automatic showing to once per init.
     */
    private boolean autoShown;

    private HashMap<String, FrequencyCounter> frequencyByTag = new HashMap<>();

    private static final class FrequencyCounter {
        /**
         * Shows counted so far, persisted under tag + "_frequency"; a limit of -1 means unlimited.
         */
        int count;
        int limit;
        public String tag;

        FrequencyCounter(String tag, int limit, boolean reset) {
            this.tag = tag;
            this.limit = limit;
            // Without a reset the stored count is restored; missing or unparsable text leaves it
            // at 0.
            if (!reset) {
                try {
                    count = Integer.parseInt(SdkCache.cache().readText(tag + "_frequency", false, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Starting at -1 and incrementing writes 0, so the stored count is cleared as
                // well.
                count = -1;
                increment();
            }
        }

        final void increment() {
            ++count;
            SdkCache.cache().cache(
                    tag + "_frequency",
                    String.valueOf(count).getBytes(),
                    false);
        }
    }

    public final void init(Context context, ConcurrentHashMap<String, ArrayList<Pair<String, String>>> fullAds, HashMap<String, String> tagOrder, AdCallback listener) {
        this.tagOrder = tagOrder;
        autoShown = false;
        this.listener = listener;
        SdkEnv.registerEvent(this, AdEvent.SHOW_TYPE);

        boolean todayReset = checkDailyReset();

        for (String tag : fullAds.keySet()) {
            // network-ad
            HashMap<String, FullAd> apis = new HashMap<>();
            ArrayList<Pair<String, String>> data = fullAds.get(tag);
            for (Pair<String, String> pair : data) {
                final String api = pair.first;
                final String id = pair.second;
                // A "frequency" entry is a limit, not a network: ("frequency", "3") allows three
                // shows until the next daily reset. An unparsable number leaves -1, meaning no
                // limit.
                if (api.equals("frequency")) {
                    // the counter is reset once a day
                    int num = -1;
                    try {
                        num = Integer.parseInt(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final FrequencyCounter counter = new FrequencyCounter(tag, num, todayReset);
                    frequencyByTag.put(tag, counter);
                } else {
                    // id is separated by comma
                    String rid = "";
                    if (id != null) {
                        // Several ids may be listed with commas; one is picked at random each
                        // init. For example "a, b" yields "a" or "b", trimmed. A null id gives "".
                        String[] segs = id.split(",");
                        int cnt = segs.length;
                        int num = (int) (Math.random() * cnt);
                        rid = segs[num].trim();
                    }
                    createAd(context, apis, api, rid);
                }
            }
            // add
            fullAdsByTag.put(tag, apis);
        }
        // Passing null apis keeps the "our" adapter out of every tag map.
        ourAd = createAd(context, null, "our", "");

        SdkEnv.postDelay(new Runnable() {
            @Override
            public void run() {
                AdEvent event = new AdEvent("our");
                onReceiveEvent(AdEvent.SHOW_TYPE, event);
            }
        }, 5000);
    }

    /**
     * Compares now with the timestamp stored under "__full_frequency__"; a missing value reads as
     * 0, so the first run resets. When more than one day has passed it stores now and returns
     * true. Example: last check 25 hours ago gives true, and counters are created at 0.
     */
    private static boolean checkDailyReset() {
        // reset once a day
        long lastCheck = 0;
        try {
            lastCheck = Long.parseLong(SdkCache.cache().readText("__full_frequency__", false, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean todayReset = System.currentTimeMillis() - lastCheck > TimeUnit.DAYS.toMillis(1);
        if (todayReset) {
            long now = System.currentTimeMillis();
            SdkCache.cache().cache(
                    "__full_frequency__",
                    String.valueOf(now).getBytes(),
                    false);
        }
        return todayReset;
    }

    private FullAd createAd(Context context, HashMap<String, FullAd> apis, String api, String id) {
        SdkLog.log("FullAds#create full " + api + " id " + id);
        // Class name pattern "com.android.<api>.Full"; the class must implement FullAd and have a
        // no-argument constructor, otherwise null is returned.
        final String clzName = String.format("com.android.%s.Full", api);
        FullAd fullAd = null;
        try {
            Class<?> clz = Class.forName(clzName);
            fullAd = clz.asSubclass(FullAd.class).newInstance();
            // Receives the listener field, which init sets before creating any adapter.
            fullAd.load(context, id, listener);
            if (apis != null) {
                apis.put(api, fullAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fullAd = null;
        }
        return fullAd;
    }

    public void show(String tag) {
        // frequency
        if (frequencyByTag.containsKey(tag)) {
            // control it
            FrequencyCounter counter = frequencyByTag.get(tag);
            // Example with limit 2: counts 0 and 1 pass and are incremented; at count 2 further
            // calls return.
            boolean valid = -1 == counter.limit || counter.count < counter.limit;
            if (!valid) {
                SdkLog.log("FullAds#frequency is reached for tag: " + tag);
                return;
            }
            // Counted before any ad is found, so a call that shows nothing still uses up one
            // allowed show.
            counter.increment();
        } else {
            SdkLog.log("FullAds#tag " + tag + " has no frequency control");
        }
        String orderText = tagOrder.get(tag);
        if (orderText == null || orderText.length() == 0) {
            // fail fast
            SdkLog.log("FullAds#order is empty: tag " + tag);
            return;
        }

        // map api--ad
        HashMap<String, FullAd> ads = fullAdsByTag.get(tag);
        // A tag with no adapters falls back to the "default" map; "our" still resolves to ourAd.
        if (ads == null || ads.size() == 0) {
            ads = fullAdsByTag.get("default");
        }

        String[] orders = orderText.split(",");
        for (String str : orders) {
            str = str.trim();
            FullAd ad;
            // our own ad
            if ("our".equals(str)) {
                ad = ourAd;
            } else {
                ad = ads == null ? null : ads.get(str);
            }
            SdkLog.log("FullAds#showing ad " + ad + " tag: " + tag + " api: " + str);

            if (ad != null) {
                // The first ready adapter in order is shown. If its show throws, the error is
                // logged and the next network is tried.
                if (ad.isReady(tag)) {
                    SdkLog.log("FullAds#full ad valid " + ad);
                    try {
                        ad.show(tag);
                        Activity activity = SdkEnv.getActivity();
                        if (activity != null) {
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SdkLog.log("FullAds#full " + tag + " invalid");
                }
            }
        }
    }

    @Override
    public void onReceiveEvent(int id, Object... data) {
        // Only the first show event is handled, and the listener is removed afterwards whether or
        // not an ad was shown. It shows "auto" when the auto order contains the event tag as a
        // substring or the tag is "our".
        if (id == AdEvent.SHOW_TYPE) {
            SdkLog.log("FullAds#auto event showed? " + autoShown);

            if (!autoShown) {
                String orders = tagOrder.get("auto");
                AdEvent event = (AdEvent) data[0];
                if (orders != null) {
                    if (orders.contains(event.tag) || "our".equals(event.tag)) {
                        autoShown = true;
                        show("auto");
                    }
                }
            }
            SdkEnv.removeEventListener(this);
        }
    }

}
