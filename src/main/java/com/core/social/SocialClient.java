/*
 * Social backend contract: activity lifecycle callbacks, login reporting to a SocialListener,
 * sharing, user identity and activity results. SocialManager forwards onCreate directly, and
 * pause, stop, destroy, restart and share through posted tasks.
 */
package com.core.social;

import android.app.Activity;
import android.content.Intent;

public interface SocialClient {
	public void onPause();
	public void onStart();
	public void onStop();
	public void onResume();
	public void onRestart();
	public void onDestroy();
	
	public void onCreate(Activity activity);
	public void login(Activity activity, SocialListener listener);
	public void share(String text, String url);
	public boolean isLoggedIn();
	public String getUserId();
	public String getUserName();
	public void onActivityResult(int requestCode, int responseCode, Intent data);
}
