/*
 * Forwards the calls of the AnalyticsClient contract to the Umeng game agent and MobclickAgent.
 * create must run first: it checks the JSON config, keeps the application context, initialises the
 * game agent and starts Mobclick with key, channel and scenario. The event methods then pass that
 * stored context, while the lifecycle methods forward whichever context the caller supplies. Most
 * other calls log at warning level and then delegate directly to the agent.
 */
package com.android.umeng;

import android.content.Context;
import android.util.Log;

import com.core.analytics.AnalyticsClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 友盟移动统计分析
 */
public final class UMengClient implements AnalyticsClient {

    private static final String TAG = "UMengClient";

    /**
     * Set by create to the application context and read by every onEvent and onEventValue variant;
     * it stays null until create gets past its null check.
     */
    private Context _context;

    @Override
    public final void create(final Context context, final JSONObject data) {
        // Either null input returns before anything is stored or initialised, so later event calls
        // would pass a null context.
        if (context == null || data == null) {
            Log.e(TAG, "The context or data in UMengClient create method must not be null!");
            return;
        }

        _context = context.getApplicationContext();

        // The null fallback makes the "key" member required; without it the method returns after
        // storing the context but before any SDK setup.
        final String key = data.optString("key", null);
        if (key == null) {
            Log.e(TAG, "The UMeng security key must not be null!");
            return;
        }

        final String channel = data.optString("channel", "");
        // Only the exact value "app" selects the normal scenario below; the default "game" and any
        // other value, e.g. "App", select the game scenario.
        final String scenario = data.optString("type", "game");

        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(context);
        UMGameAgent.setCheckDevice(false);

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, key, channel,
                (scenario != null && scenario.equals("app")) ? MobclickAgent.EScenarioType.E_UM_NORMAL
                        : MobclickAgent.EScenarioType.E_UM_GAME));

        // 保持200秒会话
        MobclickAgent.setSessionContinueMillis(200000);
    }

    @Override
    public final void onResume(final Context context) {
        UMGameAgent.onResume(context);
    }

    @Override
    public final void onPause(final Context context) {
        UMGameAgent.onPause(context);
    }

    @Override
    public final void onKill(final Context context) {
        UMGameAgent.onKillProcess(context);
    }

    @Override
    public final void setPlayerLevel(final int level) {
        Log.w(TAG, "setPlayerLevel = " + level);

        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public final void onEvent(final String id) {
        Log.w(TAG, "onEvent = " + id);

        UMGameAgent.onEvent(_context, id);
    }

    @Override
    public final void onEvent(final String id, final String label) {
        Log.w(TAG, "onEvent = " + id +", label = " + label);

        UMGameAgent.onEvent(_context, id, label);
    }

    /**
     * Attribute maps are passed through unlogged, unlike the single-id variants.
     */
    @Override
    public final void onEvent(final String id, final Map<String, String> attributes) {
        UMGameAgent.onEvent(_context, id, attributes);
    }

    @Override
    public final void onEventValue(final String id, final Map<String, String> attributes, final int value) {
        UMGameAgent.onEventValue(_context, id, attributes, value);
    }

    @Override
    public final void onPageStart(final String pagename) {
        Log.w(TAG, "onPageStart = " + pagename);

        UMGameAgent.onPageStart(pagename);
    }

    @Override
    public final void onPageEnd(final String pagename) {
        Log.w(TAG, "onPageEnd = " + pagename);

        UMGameAgent.onPageEnd(pagename);
    }

    @Override
    public final void startLevel(final String level) {
        Log.w(TAG, "startLevel = " + level);

        UMGameAgent.startLevel(level);
    }

    @Override
    public final void failLevel(final String level) {
        Log.w(TAG, "failLevel = " + level);

        UMGameAgent.failLevel(level);
    }

    @Override
    public final void finishLevel(final String level) {
        Log.w(TAG, "finishLevel = " + level);

        UMGameAgent.finishLevel(level);
    }

    /**
     * The price is forwarded but not logged, and a fixed final argument of 1 is appended to the
     * agent call.
     */
    @Override
    public final void pay(final double cash, final String item, final int amount, final double price) {
        Log.w(TAG, "pay = " + cash + ", item = " + item + ", number = " + amount);

        UMGameAgent.pay(cash, item, amount, price, 1);
    }

    @Override
    public final void buy(final String item, final int amount, final double price) {
        Log.w(TAG, "buy = " + item + ", number = " + amount);

        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public final void use(final String item, final int amount, final double price) {
        Log.w(TAG, "use = " + item + ", number = " + amount);

        UMGameAgent.use(item, amount, price);
    }

    /**
     * trigger is logged and passed unchanged to the agent along with item, amount and price.
     */
    @Override
    public final void bonus(final String item, final int amount, final double price, final int trigger) {
        Log.w(TAG, "bonus = " + item + ", number = " + amount + ", trigger = " + trigger);

        UMGameAgent.bonus(item, amount, price, trigger);
    }

}
