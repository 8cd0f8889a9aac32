/*
 * Shows a full-screen dialog holding the cached cover of one of the config's apps, picked in turn
 * through Native.coverApp with the counter next, and counts as ready whenever position list 1 has
 * any entries. load only keeps the callback, which later hears of a cover click (after the store
 * opens with the tag as campaign) and of the dialog's dismissal.
 */
package com.android.our;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.core.AdCallback;
import com.core.SdkConfig;
import com.core.ads.FullAd;
import com.core.common.SdkCache;
import com.core.common.SdkEnv;

/**
 * The built-in cross-promotion interstitial: a cached app cover shown full screen.
 */
public class Full implements FullAd {
	AdCallback listener;
	int next;

	@Override
	public void init(Context context) {
	}

	@Override
	public void load(Context context, String placement, AdCallback callback) {
		listener = callback;
	}

	@Override
	public boolean isReady(String tag) {
		return SdkConfig.getInstance().countPositions(1) > 0;
	}

	@Override
	public void show(final String tag) {
		// next++ runs before the null checks, so a show that returns early still moves the
		// rotation on.
		final SdkConfig.AppInfo app = Native.coverApp(next++);
		Activity activity = SdkEnv.getActivity();
		if (app == null || activity == null) {
			return;
		}
		ImageView cover = new ImageView(activity);
		cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cover.setImageBitmap(SdkCache.cache().readBitmap(app.cover, null, true));
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkEnv.openPlayStore(app.getLink(), tag);
				if (listener != null) {
					listener.onCrossAdClicked();
				}
			}
		});
		AlertDialog dialog = SdkEnv.showDialog(activity, cover);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onFullAdClosed();
				}
			}
		});
	}
}
