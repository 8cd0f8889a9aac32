/*
 * Singleton that loads two optional analytics backends by reflection in init and forwards calls to
 * them. The tracker's class name and id come from the track section of SdkConfig. The other client
 * has a fixed class name and gets a JSON sub-object of the config, or null when SdkConfig has no
 * json. trackEvent, resume and pause do nothing while the matching field is null.
 */
package com.core.analytics;

import android.content.Context;

import com.core.SdkConfig;

public final class AnalyticsManager {
	private static final AnalyticsManager instance = new AnalyticsManager();
	public EventTracker tracker;
	public AnalyticsClient umengClient;
	public static AnalyticsManager getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public final void init(Context context) {
		try {
			if (tracker == null) {
				// A trackApi of "foo" gives "com.android.foo.Tracker". A missing class, a class
				// that is not an EventTracker, or a failing initialize is caught below and leaves
				// tracker null, so a later init can retry.
				String trackerClassName = String.format("com.android.%s.Tracker", SdkConfig.getInstance().track.trackApi);
				EventTracker trackerInstance = Class.forName(trackerClassName).asSubclass(EventTracker.class).newInstance();
				trackerInstance.initialize(context, SdkConfig.getInstance().track.trackId, "");
				tracker = trackerInstance;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (umengClient == null) {
				String clientString = "com.android.umeng.UMengClient";
				AnalyticsClient clientInstance = Class.forName(clientString).asSubclass(AnalyticsClient.class).newInstance();
				SdkConfig cfg = SdkConfig.getInstance();
				clientInstance.create(context, cfg.json != null ? cfg.json.optJSONObject("umeng") : null);
				umengClient = clientInstance;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void trackEvent(String category, String action, String label, int value) {
		if (tracker != null) {
			// The int value widens to the tracker's long parameter.
			tracker.trackEvent(category, action, label, value);
		}
	}
	
	public final void resume(Context context) {
		if (umengClient != null) {
			umengClient.onResume(context);
		}
	}

	public final void pause(Context context) {
		if (umengClient != null) {
			umengClient.onPause(context);
		}
	}
}
