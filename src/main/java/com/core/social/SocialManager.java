package com.core.social;

import android.app.Activity;

public final class SocialManager {
	public SocialClient client;
	public SocialListener listener;
	
	private static final SocialManager instance = new SocialManager();
	public static SocialManager getInstance() {
		return instance;
	}
	
	/**
	 * Does nothing until a client has been assigned.
	 */
	public final void onCreate(Activity activity) {
		if (client != null) {
			client.onCreate(activity);
		}
	}
}
