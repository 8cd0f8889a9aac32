/*
 * Starts the SDK when the activity is created and passes later lifecycle steps on to the
 * environment, analytics, ads and social managers. It is also the AdCallback given to the ad
 * managers and the server sync, and each callback only writes a line through SdkLog whose text the
 * tests match exactly.
 */
package com.tortarex.puzzle.block;

import android.app.Activity;
import android.os.Bundle;

import com.core.AdCallback;
import com.core.CallbackHolder;
import com.core.SdkConfig;
import com.core.ServerSync;
import com.core.ads.AdManager;
import com.core.analytics.AnalyticsManager;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.core.social.SocialManager;
import com.facebook.social.FacebookSocialClient;

/**
 * The start: sets the SDK going and forwards the lifecycle to it.
 */
public class MainActivity extends Activity implements AdCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.setDebug(this);
        SdkEnv.onCreate(this, "play", "sdk");
        SdkConfig config = SdkConfig.getInstance();
        // The config is loaded before the ad managers start because the video manager is given
        // config.videoAds right after, and the sync below must start only once the ads have read
        // the config.
        config.load(this);
        AnalyticsManager.getInstance().init(this);
        // The static holder is filled before AdManager.init so the same callback reaches the ads
        // and also OurNativeAd clicks, which read CallbackHolder directly.
        CallbackHolder.callback = this;
        AdManager.getInstance().init(this, CallbackHolder.callback);
        AdManager.getInstance().videoAd.init(this, config.videoAds, CallbackHolder.callback);
        // The sync refills the config's ad maps, so it starts after the ads have read them.
        ServerSync.getInstance().start2(CallbackHolder.callback);
        SocialManager.getInstance().client = new FacebookSocialClient();
        SocialManager.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkEnv.onResume(this);
        AnalyticsManager.getInstance().resume(this);
        AdManager.onResume();
    }

    @Override
    protected void onPause() {
        // Ads and analytics are paused before super.onPause, the reverse of onResume, where super
        // runs first and they resume after it.
        AdManager.onPause();
        AnalyticsManager.getInstance().pause(this);
        SocialManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SocialManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // SocialManager hears onRestart after super, while onStop and onDestroy reach it before
        // super runs.
        SocialManager.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        SocialManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Each line starts with AdCallback# and the method name, which the tests search for and count.
     */
    @Override
    public void onInitialized() {
        SdkLog.log("AdCallback#onInitialized");
    }

    @Override
    public void onVideoAdClosed() {
        SdkLog.log("AdCallback#onVideoAdClosed");
    }

    @Override
    public void onReceiveReward(boolean successful, int resourceId) {
        SdkLog.log("AdCallback#onReceiveReward " + successful + " " + resourceId);
    }

    @Override
    public void onFullAdClosed() {
        SdkLog.log("AdCallback#onFullAdClosed");
    }

    @Override
    public void onCrossAdClicked() {
        SdkLog.log("AdCallback#onCrossAdClicked");
    }

    @Override
    public void onBannerAdClicked() {
        SdkLog.log("AdCallback#onBannerAdClicked");
    }

    @Override
    public void onFullAdClicked() {
        SdkLog.log("AdCallback#onFullAdClicked");
    }

    @Override
    public void onPaymentSystemError(int payId, String msg) {
        SdkLog.log("AdCallback#onPaymentSystemError " + payId + " " + msg);
    }

    @Override
    public void onPaymentSystemValid() {
        SdkLog.log("AdCallback#onPaymentSystemValid");
    }

    @Override
    public void onPaymentFail(int resourceId) {
        SdkLog.log("AdCallback#onPaymentFail " + resourceId);
    }

    @Override
    public void onPaymentSuccess(int resourceId) {
        SdkLog.log("AdCallback#onPaymentSuccess " + resourceId);
    }

    @Override
    public void onPaymentCanceled(int resourceId) {
        SdkLog.log("AdCallback#onPaymentCanceled " + resourceId);
    }

    @Override
    public void onReceiveServerExtra(String data) {
        // The data string is logged as received; ServerSyncTest looks for this exact line holding
        // the server's data.
        SdkLog.log("AdCallback#onReceiveServerExtra " + data);
    }
}
