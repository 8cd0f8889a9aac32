/*
 * Contract for an analytics backend: page and lifecycle hooks, events with labels, attribute maps
 * or values, player level and level progress, item purchase, use and bonus, and cash payments.
 * AnalyticsManager builds one by class name, calls create once, and itself forwards only resume
 * and pause.
 */
package com.core.analytics;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface AnalyticsClient {
	public void onPageStart(String pageTag);
	public void onPageEnd(String pageTag);
	public void onPause(Context context);
	public void onResume(Context context);
	public void onKill(Context context);
	
	public void create(Context context, JSONObject config);
	public void onEvent(String eventId);
	public void onEvent(String eventId, String label);
	public void onEvent(String eventId, Map<String, String> attributes);
	public void onEventValue(String eventId, Map<String, String> attributes, int value);
	public void setPlayerLevel(int level);
	public void startLevel(String level);
	public void finishLevel(String level);
	public void failLevel(String level);
	public void buy(String item, int amount, double price);
	public void use(String item, int amount, double price);
	public void bonus(String item, int amount, double price, int trigger);
	public void pay(double cash, String item, int amount, double price);
}
