/*
 * Runs an interstitial ad that is rebuilt after every show call. load stores the context,
 * placement and callback and builds the first ad. show either displays a loaded ad or reports
 * failure, and in both cases then builds a fresh one. isReady checks the loaded flag and requests
 * again when it is false. The listener's close callback calls a() on the ad and forwards
 * onFullAdClosed, clicks are forwarded, and a successful load sends a show-type analytics event.
 */
package com.android.facebook;

import android.content.Context;

import com.core.AdCallback;
import com.core.ads.AdEvent;
import com.core.ads.FullAd;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.i;
import com.facebook.ads.j;

public class Full implements FullAd {
	Context appContext;
	i interstitialAd;
	String placementId;
	AdCallback listener;

	@Override
	public void init(Context context) {
	}

	@Override
	public void load(Context context, String placement, AdCallback callback) {
		appContext = context;
		placementId = placement;
		listener = callback;
		loadInterstitial();
	}

	@Override
	public void show(String place) {
		// When nothing is loaded, the listener is sent c.e instead of showing anything, and the
		// unshown ad is released before it is replaced.
		if (!interstitialAd.b) {
			if (interstitialAd.d != null) {
				interstitialAd.d.a(c.e);
			}
			interstitialAd.a();
		} else {
			// After display, c marks the ad as shown and b is reset, so isReady will not report
			// this ad again.
			interstitialAd.a.c();
			interstitialAd.c = true;
			interstitialAd.b = false;
		}
		// A new ad object replaces the current one after either branch, so each instance is shown
		// at most once.
		loadInterstitial();
	}

	@Override
	public boolean isReady(String tag) {
		if (interstitialAd == null) {
			return false;
		}
		if (interstitialAd.b) {
			return true;
		} else {
			// A not-yet-loaded ad triggers another request here, so polling isReady keeps
			// retrying. Exceptions from that call are printed and swallowed.
			try {
				interstitialAd.b();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public void destroy() {
		if (interstitialAd != null) {
			interstitialAd.a();
			interstitialAd = null;
		}
	}

	private void loadInterstitial() {
		// Placements of five characters or fewer skip loading, leaving the previous ad object, or
		// null, in place.
		if (placementId != null && placementId.length() > 5) {
			interstitialAd = new i(appContext, placementId);
			interstitialAd.d = new j() {
				@Override
				public final void b(a_2 ad) {
					try {
						ad.a();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (listener != null) {
						listener.onFullAdClosed();
					}
				}

				@Override
				public final void a(c error) {
					SdkLog.log("Full#facebook error: " + error.g);
				}

				@Override
				public final void a(a_2 ad) {
					SdkLog.log("Full#facebook ok");
					// The show-type event is sent when the load succeeds, tagged with the network
					// name.
					AdEvent e = new AdEvent("facebook");
					SdkEnv.sendEvent(AdEvent.SHOW_TYPE, e);
				}

				@Override
				public final void a() {
					if (listener != null) {
						listener.onFullAdClicked();
					}
				}
			};
			SdkLog.log("Full#facebook start...");
			interstitialAd.b();
		}
	}
}
