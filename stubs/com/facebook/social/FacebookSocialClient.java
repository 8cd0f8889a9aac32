/* Stand-in for the social network's SDK (a sign-in and share service, not rebuilt here): each lifecycle call goes to the SDK log, share hands the text and the link to the system share, and login signs nobody in. */
package com.facebook.social;

import android.app.Activity;
import android.content.Intent;

import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.core.social.SocialClient;
import com.core.social.SocialListener;

public class FacebookSocialClient implements SocialClient {

    @Override
    public void onPause() {
        SdkLog.log("Social#onPause");
    }

    @Override
    public void onStart() {
        SdkLog.log("Social#onStart");
    }

    @Override
    public void onStop() {
        SdkLog.log("Social#onStop");
    }

    @Override
    public void onResume() {
        SdkLog.log("Social#onResume");
    }

    @Override
    public void onRestart() {
        SdkLog.log("Social#onRestart");
    }

    @Override
    public void onDestroy() {
        SdkLog.log("Social#onDestroy");
    }

    @Override
    public void onCreate(Activity activity) {
        SdkLog.log("Social#onCreate");
    }

    @Override
    public void login(Activity activity, SocialListener listener) {
        listener.onReceiveLoginResult(false);
    }

    @Override
    public void share(String text, String url) {
        SdkEnv.share(text + " " + url);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }
}
