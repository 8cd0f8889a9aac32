/*
 * Loads the app's JSON configuration once and exposes it as public fields of a singleton. load
 * derives a cache file name from the package name and version code and reads the cached text. If
 * that fails, it falls back to the secure copy and writes it back to the cache, then hands the
 * result to parse. parse fills the scalar values, payment, tracking and social settings, the
 * domain list, uninstalled promoted apps and the ad tables. parseAdGroup and parseNativeAds turn
 * the "ads" sections into maps keyed by member name. Positions are filled separately through
 * addPosition.
 */
package com.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.util.SparseArray;

import com.core.common.SdkCache;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Load and parse the cached config
 */
public final class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the first load; load uses it as a run-once flag, so later calls do nothing even
     * if the first one found no config.
     */
    String cacheName;

    public int appId;
    public int apiVersion;
    public int pubVersion;
    /**
     * Holds the "data" object as text; getData returns "{}" while it is null.
     */
    public String data;
    public String share;
    public String uid;
    public JSONObject json;
    public TrackConfig track;
    public PaymentConfig payment;
    public SnsConfig sns;

    /**
     * Filled by parse in reverse order of the comma-separated "domain" value.
     */
    public ArrayList<String> domains = new ArrayList<String>();
    /**
     * Keeps only the ids that also have an entry in apps.
     */
    public ArrayList<Integer> morePositionIds = new ArrayList<>();
    public SparseArray<AppInfo> apps = new SparseArray<>();
    public ConcurrentHashMap<String, ArrayList<Pair<String, String>>> bannerAds
            = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, ArrayList<Pair<String, String>>> videoAds
            = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, ArrayList<Pair<String, String>>> fullAds
            = new ConcurrentHashMap<>();
    /**
     * Maps a position key to the values added for it; each list is created on the first
     * addPosition for that key and keeps insertion order, duplicates included.
     */
    public SparseArray<ArrayList<Integer>> positions = new SparseArray<>();
    public ConcurrentHashMap<String, AdSlotConfig> nativeAds
            = new ConcurrentHashMap<>();
    public HashMap<String, String> adPositions = new HashMap<>();

    /**
     * Synchronized so that two callers adding to a new key cannot each create and put a separate
     * list.
     */
    public synchronized final void addPosition(final int position, final int value) {
        ArrayList<Integer> data = positions.get(position);
        if (data == null) {
            data = new ArrayList<>();
            positions.put(position, data);
        }
        data.add(value);
    }

    public final ArrayList<Integer> getPositions(final int position) {
        return positions.get(position);
    }

    /**
     * Returns 0 for a key with no values; e.g. after addPosition(2, 5) and addPosition(2, 9),
     * countPositions(2) is 2 and countPositions(3) is 0.
     */
    public final int countPositions(final int position) {
        final ArrayList<Integer> data = positions.get(position);
        return data == null ? 0 : data.size();
    }

    public final void load(final Context context) {
        if (cacheName == null) {
            cacheName = SdkEnv.md5("config_" + SdkEnv.env().packageName + SdkEnv.env().versionCode);
            SdkLog.log("config file: " + cacheName);

            // A missing cache file leaves data null, which makes the JSONObject constructor below
            // throw and sends control to the fallback; malformed text does the same.
            String data = SdkCache.cache().has(cacheName, false)
                    ? SdkCache.cache().readText(cacheName, false, false) : null;

            try {
                json = new JSONObject(data);
                SdkLog.log("Config#read from cache success");
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    // The secure copy, logged as the asset, is written back as plain cache so the
                    // next first load reads it directly; a null result throws at getBytes and ends
                    // with json set to null.
                    data = SdkCache.cache().readSecureText(cacheName, true, false);
                    SdkCache.cache().cache(cacheName, data.getBytes(), false);
                    json = new JSONObject(data);
                    SdkLog.log("Config#read from asset success");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    json = null;
                }
            }

            // With json null, parse changes no field.
            parse(context, json);
        }
    }

    final void parse(final Context context, final JSONObject json) {
        if (json != null) {
            // Absent members fall back to API version 4, pub version 1, app id 0 and uid "0".
            apiVersion = json.optInt("v_api", 4);
            pubVersion = json.optInt("v_pub", 1);
            appId = json.optInt("appid", 0);
            SdkEnv.setAppId(appId);
            share = json.optString("share");
            uid = json.optString("uid", "0");

            track = new TrackConfig(json.optJSONObject("track"));
            payment = new PaymentConfig(json.optJSONObject("payment"));

            JSONObject obj = json.optJSONObject("data");
            if (obj != null) {
                data = obj.toString();
            }

            String host = json.optString("domain", null);
            domains.clear();
            if (host != null) {
                // E.g. "a.com, b.com,c.com" yields [c.com, b.com, a.com], with each entry trimmed.
                final String[] arr = host.split(",");
                for (int i = arr.length - 1; i >= 0; i--) {
                    domains.add(arr[i].trim());
                }
            }

            apps.clear();
            obj = json.optJSONObject("apps");
            if (obj != null) {
                final Iterator<String> keys = obj.keys();
                final PackageManager pm = context.getPackageManager();
                // Each entry is read inside its own try, so a non-object value or a non-numeric
                // key skips only that app.
                while (keys.hasNext()) {
                    try {
                        final String key = keys.next();
                        final AppInfo appInfo = new AppInfo();
                        final JSONObject item = obj.getJSONObject(key);
                        appInfo.name = item.optString("name");
                        appInfo.summary = item.optString("summary");
                        appInfo.packageName = item.optString("package");
                        appInfo.icon = item.optString("icon");
                        appInfo.banner = item.optString("banner");
                        appInfo.cover = item.optString("cover");
                        appInfo.desc = item.optString("desc");
                        appInfo.url = item.optString("url");
                        appInfo.action = item.optString("action");
                        appInfo.appId = item.optInt("appid");

                        // Keeps only apps whose package is not installed on the device, keyed by
                        // the numeric member name.
                        if (appInfo.isMissing(pm)) {
                            apps.put(Integer.parseInt(key), appInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // optString returns "" when "more" is absent, so the null check passes and the single
            // empty piece fails to parse and is ignored.
            host = json.optString("more");
            morePositionIds.clear();
            if (host != null) {
                final String[] arr = host.split(",");
                for (String sub : arr) {
                    sub = sub.trim();
                    try {
                        // This lookup needs apps to be parsed first; e.g. "3, 7" with app 7
                        // installed keeps only 3, and non-numeric pieces are dropped silently.
                        final int id = Integer.parseInt(sub);
                        if (apps.get(id) != null) {
                            morePositionIds.add(id);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            obj = json.optJSONObject("ads");
            if (obj != null) {
                // adPositions and the ad tables are cleared only when an "ads" object exists;
                // otherwise they keep their earlier contents.
                obj = obj.optJSONObject("adpos");
                adPositions.clear();

                SdkLog.log("Config#obj " + obj);
                if (obj != null) {
                    final Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        SdkLog.log("Config#adpos " + key);
                        adPositions.put(key, obj.optString(key));
                    }
                }

                // obj now holds "adpos", so "ads" is read again before its sections are parsed.
                obj = json.optJSONObject("ads");
                parseNativeAds(obj.optJSONObject("native"));
                parseAdGroup(obj.optJSONObject("banner"), bannerAds);
                parseAdGroup(obj.optJSONObject("full"), fullAds);
                parseAdGroup(obj.optJSONObject("video"), videoAds);
            }

            // sns is replaced only when an object is present, so a missing section keeps any
            // earlier value.
            if (json.optJSONObject("sns") != null) {
                sns = new SnsConfig(json.optJSONObject("sns"));
            }
        }
    }

    public final String getData() {
        return data == null ? "{}" : data;
    }

    /**
     * Rebuilds the map from scratch. Each object member of group becomes one entry holding that
     * object's members as (name, string value) pairs in iteration order; e.g.
     * {"home":{"admob":"x"}} gives home → [(admob, x)].
     */
    private static void parseAdGroup(final JSONObject group,
                                     final ConcurrentHashMap<String,
                                             ArrayList<Pair<String, String>>> data) {
        data.clear();
        if (group != null) {
            final Iterator<String> it = group.keys();
            while (it.hasNext()) {
                final String key = it.next();
                final JSONObject obj = group.optJSONObject(key);
                // A key whose value is not an object is skipped, as in parseNativeAds.
                if (obj == null) continue;
                final Iterator<String> sub = obj.keys();
                final ArrayList<Pair<String, String>> items = new ArrayList<>();
                while (sub.hasNext()) {
                    final String n = sub.next();
                    final Pair<String, String> pair = new Pair<>(n, obj.optString(n));
                    items.add(pair);
                }
                data.put(key, items);
            }
        }
    }

    /**
     * Each object member becomes an AdSlotConfig: max_count defaults to 1 and greenStyle is true
     * only for green_style 1. Its nested objects become AdSlotItems named after their keys, while
     * scalar members such as max_count are not made into items.
     */
    private void parseNativeAds(final JSONObject group) {
        nativeAds.clear();
        if (group != null) {
            final Iterator<String> it = group.keys();
            while (it.hasNext()) {
                final String key = it.next();
                final JSONObject obj = group.optJSONObject(key);
                if (obj != null) {
                    final AdSlotConfig slot = new AdSlotConfig();
                    slot.maxCount = obj.optInt("max_count", 1);
                    slot.greenStyle = obj.optInt("green_style", 0) == 1;
                    slot.order = obj.optString("order");
                    slot.hide = obj.optInt("hide");

                    final Iterator<String> sub = obj.keys();
                    while (sub.hasNext()) {
                        final String n = sub.next();
                        final JSONObject item = obj.optJSONObject(n);
                        if (item != null) {
                            final AdSlotConfig.AdSlotItem config = new AdSlotConfig.AdSlotItem(n);
                            config.id = item.optString("id");
                            config.count = item.optInt("count");
                            config.width = item.optInt("width");
                            config.height = item.optInt("height");
                            config.slotId = item.optString("slotid");
                            slot.items.add(config);
                        }
                    }
                    nativeAds.put(key, slot);
                }
            }
        }
    }

    public static final class AppInfo {

        public String name;
        public String summary;
        public String packageName;
        public String icon;
        public String banner;
        public String cover;
        public String desc;
        public String url;
        public String action;
        public int appId;

        /**
         * getPackageInfo throws when the package is not installed, and any exception here counts
         * as missing.
         */
        public final boolean isMissing(final PackageManager pm) {
            boolean missing;
            try {
                pm.getPackageInfo(packageName, 0);
                missing = false;
            } catch (Exception e) {
                missing = true;
            }
            return missing;
        }

        /**
         * url wins only when its trimmed length exceeds 5; e.g. " a.io " (4 after trimming) falls
         * back to packageName, and a chosen url is returned untrimmed.
         */
        public final String getLink() {
            final boolean hasUrl = url != null && url.trim().length() > 5;
            return hasUrl ? url : packageName;
        }
    }

    public static final class PaymentConfig {

        public String payChannel;
        public String appKey;
        public HashMap<String, FeeConfig> fees = new HashMap<>(6);

        /**
         * The first key of payment names the channel; a null or empty payment throws inside the
         * try, which leaves payChannel and appKey null and fees empty.
         */
        public PaymentConfig(final JSONObject payment) {
            try {
                payChannel = payment.keys().next();
                final JSONObject pay = payment.optJSONObject(payChannel);
                appKey = pay.optString("key");

                final Iterator<String> keys = pay.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    final JSONObject fee = pay.optJSONObject(key);
                    // Only object members become fees, so the string "key" is skipped; a fee is
                    // repeatable only when "repeat" is 1.
                    if (fee != null) {
                        final FeeConfig feeConfig = new FeeConfig();
                        feeConfig.feeName = fee.optString("feename");
                        feeConfig.repeatable = fee.optInt("repeat") == 1;
                        fees.put(key, feeConfig);
                        SdkLog.log("Payment#fee " + key + " feename " + feeConfig.feeName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static final class FeeConfig {
            public String feeName;
            public boolean repeatable;
        }

    }

    public static final class TrackConfig {

        public String trackApi;
        public String trackId;

        /**
         * A null section leaves both fields null.
         */
        public TrackConfig(final JSONObject track) {
            if (track != null) {
                trackApi = track.optString("api");
                trackId = track.optString("id");
            }
        }

    }

    public static final class SnsConfig {

        public String api;
        public String invitePreviewUrl;
        public String inviteUrl;
        public String likeUrl;
        public String leaderBoardUrl;

        public SnsConfig(final JSONObject sns) {
            // Built only when "sns" holds an object.
            api = sns.optString("api");
            inviteUrl = sns.optString("invite_url");
            invitePreviewUrl = sns.optString("invite_preview_url");
            likeUrl = sns.optString("like_url");
            leaderBoardUrl = sns.optString("leader_board_url");
        }

    }

    public static final class AdSlotConfig {

        /**
         * Parsed from max_count with a default of 1; hide keeps the raw integer of "hide", which
         * is 0 when absent.
         */
        public int maxCount;
        public boolean greenStyle;
        public String order;
        public int hide;
        /**
         * Holds one item per nested object in the slot's config, in iteration order.
         */
        public ArrayList<AdSlotItem> items = new ArrayList<>();

        public static final class AdSlotItem {

            public String name;
            public String id;
            public int count;
            public int width;
            public int height;
            public String slotId;

            public AdSlotItem(final String name) {
                this.name = name;
            }

        }

    }

}
