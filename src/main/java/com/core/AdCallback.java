/*
 * Lists the events that ad, reward and payment code reports back to the host: ad closes and
 * clicks, reward outcomes, payment results and server extras.
 */
package com.core;

public interface AdCallback {

    void onInitialized();

    void onVideoAdClosed();

    /**
     * The video adapters pass the id given to show as resourceId, and false when no ad could be
     * played.
     */
    void onReceiveReward(boolean successful, int resourceId);

    void onFullAdClosed();

    void onCrossAdClicked();

    void onBannerAdClicked();

    void onFullAdClicked();

    void onPaymentSystemError(int payId, String msg);

    void onPaymentSystemValid();

    void onPaymentFail(int resourceId);

    void onPaymentSuccess(int resourceId);

    void onPaymentCanceled(int resourceId);

    void onReceiveServerExtra(String data);

}
