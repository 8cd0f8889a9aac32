package com.android.our;

import android.content.Context;
import android.view.View;

import com.core.SdkConfig;
import com.core.ads.NativeAd;
import com.core.ads.NativeAdModule;
import com.core.ads.view.NativeAdView;
import com.core.common.SdkEnv;

import java.util.ArrayList;

/**
 * The built-in cross-promotion network: native ads of the config's apps whose cover is cached.
 */
public class Native implements NativeAdModule {
	String matrixName;
	int requestCount;
	int next;

	/**
	 * The app of the given cached cover, counted round; null while no cover is cached. Positions
	 * hold app ids, which need not be the keys of the apps.
	 */
	static SdkConfig.AppInfo coverApp(int index) {
		SdkConfig config = SdkConfig.getInstance();
		ArrayList<Integer> ids = config.getPositions(1);
		if (ids == null || ids.size() == 0) {
			return null;
		}
		int appId = ids.get(index % ids.size());
		for (int i = 0; i < config.apps.size(); i++) {
			SdkConfig.AppInfo app = config.apps.valueAt(i);
			if (app.appId == appId) {
				return app;
			}
		}
		return null;
	}

	@Override
	public void init(Context context, String matrixName, String networkName, SdkConfig.AdSlotConfig.AdSlotItem slot) {
		this.matrixName = matrixName;
	}

	@Override
	public int getType() {
		return SdkConfig.getInstance().countPositions(1);
	}

	@Override
	public void load() {
		requestCount = 0;
	}

	@Override
	public boolean isReady() {
		return requestCount < getType();
	}

	@Override
	public NativeAd getData() {
		requestCount++;
		SdkConfig.AppInfo app = coverApp(next++);
		return app == null ? null : new OurNativeAd(app, matrixName);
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
