/*
 * Event-tracking backend; AnalyticsManager loads it by class name and calls initialize before
 * trackEvent.
 */
package com.core.analytics;

import android.content.Context;

public interface EventTracker {
	public void initialize(Context context, String trackerId, String devID);
	public void setChannel(String channel);
	public void trackScreen(String screenName);
	public void trackEvent(String category, String action, String label, long value);
}
