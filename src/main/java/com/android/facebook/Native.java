/*
 * Adapts a native-ad loader built from the slot id and count. init builds the loader, sets a
 * logging listener and starts the request. getData then hands out loaded ads in rotation, each
 * wrapped in FacebookNativeAd. requestCount, reset by load, counts getData calls so that isReady
 * can compare it against the loader's a() count. createView and unbindView delegate to the shared
 * NativeAdView.
 */
package com.android.facebook;

import android.content.Context;
import android.view.View;

import com.core.SdkConfig;
import com.core.ads.NativeAd;
import com.core.ads.NativeAdModule;
import com.core.ads.view.NativeAdView;
import com.core.common.SdkEnv;
import com.core.common.SdkLog;
import com.facebook.ads.a.f_2;
import com.facebook.ads.c;
import com.facebook.ads.l;
import com.facebook.ads.o;
import com.facebook.ads.o$1;

import java.util.EnumSet;

public class Native implements NativeAdModule {
	private o nativeAdLoader;
	String matrixName;
	String networkName;
	int requestCount;

	@Override
	public void init(Context context, String matrixName, String networkName, SdkConfig.AdSlotConfig.AdSlotItem slot) {
		this.networkName = networkName;
		this.matrixName = matrixName;
		nativeAdLoader = new o(context, slot.id, slot.count);
		nativeAdLoader.g = new o.a() {
			@Override
			public final void a() {
				SdkLog.log("Native#facebook ok: " + nativeAdLoader.a());
			}

			@Override
			public final void a(c error) {
				SdkLog.log("Native#facebook error: " + error.g);
			}
		};
		// start loading the native ads
		o loader = nativeAdLoader;
		// These cache flags are passed to the o$1 handler installed on the request below.
		EnumSet<l.b> cacheFlags = ((l.b) null).d;
		loader.h = new com.facebook.ads.a.j(loader.b_3, loader.c, f_2.NATIVE_UNKNOWN, o.a, loader.d);
		// If the loader's i flag is set, the new request's b flag is cleared and its pending
		// callback d is removed from handler c before the request starts.
		if (loader.i) {
			com.facebook.ads.a.j request = loader.h;
			request.b = false;
			request.c.removeCallbacks(request.d);
		}
		loader.h.e_3 = new o$1(loader, cacheFlags);
		loader.h.a();
	}

	@Override
	public NativeAd getData() {
		requestCount++;
		// take the next loaded ad in round-robin order
		o loader = nativeAdLoader;
		l nativeAd;
		// An empty loader yields null, but requestCount has already been incremented by then.
		if (loader.e.size() == 0) {
			return null;
		} else {
			// Worked example: with 3 ads, successive calls see f = 0, 1, 2, 3, 4 and pick indexes
			// 0, 1, 2, 0, 1. From the fourth call on (index >= 3), the stored ad is passed to new
			// l(...), so a separate object is returned rather than one handed out earlier.
			int index = loader.f;
			loader.f = index + 1;
			nativeAd = loader.e.get(index % loader.e.size());
			if (index >= loader.e.size()) {
				nativeAd = new l(nativeAd);
			}
		}
		try {
			// e() is called on the chosen ad before wrapping, the same call unregisterView makes.
			// Exceptions are printed and ignored.
			nativeAd.e();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new FacebookNativeAd(networkName, matrixName, nativeAd);
	}

	@Override
	public int getType() {
		return nativeAdLoader.a();
	}

	@Override
	public boolean isReady() {
		// True while fewer getData calls have been made since load() than a() reports; getData
		// itself keeps cycling past that limit.
		return requestCount < nativeAdLoader.a();
	}

	@Override
	public void load() {
		requestCount = 0;
	}

	@Override
	public View createView(int itemLayoutId, boolean greenStyle, NativeAd ad, NativeAd.NativeAdListener listener) {
		return NativeAdView.create(SdkEnv.env().context, itemLayoutId, greenStyle, ad, listener);
	}

	@Override
	public void unbindView(View view) {
		if (view instanceof NativeAdView) {
			((NativeAdView) view).release();
		}
	}
}
