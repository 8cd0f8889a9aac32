/*
 * Singleton forwarding lifecycle and share calls to an assigned SocialClient. onCreate calls the
 * client directly on the calling thread, while pause, stop, destroy, restart and share go out as
 * tasks through SdkEnv.post. Each call does nothing while client is null, and each task reads
 * client again when it runs.
 */
package com.core.social;

import android.app.Activity;

import com.core.common.SdkEnv;

public final class SocialManager {
	public SocialClient client;
	public SocialListener listener;
	
	private static final SocialManager instance = new SocialManager();
	public static SocialManager getInstance() {
		return instance;
	}
	
	public final void onCreate(Activity activity) {
		if (client != null) {
			client.onCreate(activity);
		}
	}

	public final void onPause() {
		if (client != null) {
			SdkEnv.post(new SocialManager$1(this));
		}
	}

	public final void onStop() {
		if (client != null) {
			SdkEnv.post(new SocialManager$2(this));
		}
	}

	public final void onDestroy() {
		if (client != null) {
			SdkEnv.post(new SocialManager$3(this));
		}
	}

	public final void onRestart() {
		if (client != null) {
			SdkEnv.post(new SocialManager$4(this));
		}
	}

	public final void share(String text, String url) {
		if (client != null) {
			SdkEnv.post(new SocialManager$5(this, text, url));
		}
	}
}
