/*
 * Builds a banner view in create, attaches a listener that records load success or failure, hands
 * a loaded banner to the container and forwards clicks to the callback, then triggers the request.
 * isReady reports the last load result and getView returns the same view, so create must run
 * before either is useful. destroy releases the view and clears it.
 */
package com.android.facebook;

import android.content.Context;
import android.view.View;

import com.core.AdCallback;
import com.core.ads.BannerAd;
import com.core.ads.BannerContainer;
import com.core.common.SdkLog;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.f;
import com.facebook.ads.g;

public class Banner implements BannerAd {
	g adView;
	boolean loaded;

	@Override
	public void prepare(Context context) {
	}

	@Override
	public void create(Context context, String placement, final BannerContainer container, final AdCallback callback) {
		// Placements of five characters or fewer are ignored, leaving any earlier view and load
		// state as they were.
		if (placement == null || placement.length()<=5) 	{return;}

		adView = new g(context, placement, f.BANNER_320_50);
		adView.setAdListener(new d() {
			@Override
			public final void a(c error) {
				SdkLog.log("Banner#facebook error: "+error.g);
				loaded = false;
			}

			@Override
			public final void a(a_2 ad) {
				SdkLog.log("Banner#facebook ok");
				loaded = true;
				// The banner is handed to the container only from the success callback, so the
				// container never receives it from this class before a load succeeds.
				container.addBanner(Banner.this);
			}

			@Override
			public final void a() {
				if (callback != null) {
					callback.onBannerAdClicked();
				}
			}
		});
		// start the ad request
		// The first call starts the request and marks the view as started; later calls go through
		// the existing controller instead.
		if (!adView.b) {
			adView.a.b();
			adView.b = true;
		} else if (adView.a != null) {
			adView.a.f();
			adView.a.b();
		}
	}

	@Override
	public boolean isReady() {
		return loaded;
	}

	@Override
	public View getView() {
		return adView;
	}

	public void resume() {
	}

	public void destroy() {
		if (adView != null) {
			// The reference is cleared after release, so a later destroy does nothing and getView
			// returns null until create runs again.
			adView.a();
			adView = null;
		}
	}
}
