package com.core.plugin;

import android.app.Activity;
import android.content.Intent;

import com.core.AdCallback;
import com.core.SdkConfig;

/**
 * Contract for a plugin attached to an activity, either alone or with a payment config and the ad
 * callback. It is also handed onDestroy, activity results and integer event codes through two
 * event methods.
 */
public interface PluginHook {

    public void attachActivity(Activity activity);

    public void attachWithConfig(Activity activity, SdkConfig.PaymentConfig config, AdCallback callback);

    public void onDestroy();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onEvent(int type);

    public void onEventTyped(int type);

}
