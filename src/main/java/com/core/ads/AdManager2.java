/*
 * Keeps one AdManager2 per matrix name and, once init has run, one native ad module per network,
 * created by reflection from the slot config's item names plus the built-in "our" network. Views
 * are built through the module that matches a network key and tagged with that key, and unbindView
 * reads the tag back to find the same module. Until init is called, modules is null.
 */
package com.core.ads;

import android.content.Context;
import android.view.View;

import com.core.SdkConfig.AdSlotConfig;
import com.core.SdkConfig.AdSlotConfig.AdSlotItem;
import com.core.common.SdkLog;

import java.util.HashMap;

public final class AdManager2 {
	private static HashMap<String, AdManager2> instances = new HashMap<String, AdManager2>();

	/**
	 * Synchronized on the class, so concurrent callers with the same name get one instance. The
	 * new manager is not initialized here.
	 */
	public static synchronized AdManager2 getInstance(String matrixName) {
		AdManager2 manager;
		if (!instances.containsKey(matrixName)) {
			instances.put(matrixName, manager = new AdManager2());
		} else {
			manager = instances.get(matrixName);
		}
		return manager;
	}

	int pagerMode;

	int nextNetwork;
	private final String ownNetwork = "our";
	HashMap<String, NativeAdModule> modules;
	Context context;
	String[] networks;

	int maxCount;
	private boolean greenStyle;

	public final void init(Context context, String matrixName, AdSlotConfig slotConfig) {
		modules = new HashMap<String, NativeAdModule>();
		this.context = context;

		try {
			pagerMode = slotConfig.hide;
			// The comma-separated network order is trimmed per entry, so "a , b" becomes {"a",
			// "b"}.
			networks = slotConfig.order.split(",");
			for (int i = 0; i < networks.length; i++) {
				networks[i] = networks[i].trim();
			}
			greenStyle = slotConfig.greenStyle;
			maxCount = slotConfig.maxCount;

			for (AdSlotItem item : slotConfig.items) {
				createModule(context, matrixName, item.name, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		createModule(context, matrixName, ownNetwork, null);
	}

	// Network modules are looked up reflectively as com.android.<network>.Native
	private void createModule(Context ctx, String matrixName, String networkName, AdSlotItem item) {
		try {
			String clazzName = String.format("com.android.%s.Native", networkName);
			SdkLog.log("Native#create " + clazzName);
			Class<?> clazz = Class.forName(clazzName);
			NativeAdModule module = clazz.asSubclass(NativeAdModule.class).newInstance();
			module.init(ctx, matrixName, networkName, item);
			modules.put(networkName, module);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the module is not ready, it is loaded once and checked again. If it is still not ready,
	 * or the network has no module, null is returned.
	 */
	final View createViewByName(String networkName, int itemLayoutId, NativeAd.NativeAdListener listener) {
		if (modules.containsKey(networkName)) {
			NativeAdModule module = modules.get(networkName);
			if (!module.isReady()) {
				module.load();
			}

			if (module.isReady()) {
				return createView(module.getData(), itemLayoutId, listener);
			}
		}
		return null;
	}

	public final View createView(NativeAd data, int itemLayoutId, NativeAd.NativeAdListener listener) {
		// The ad's getTitle() value is used as the network key: it picks the module and becomes
		// the view tag that unbindView reads back.
		String network = data.getTitle();
		NativeAdModule mod = modules.get(network);
		View adView = mod.createView(itemLayoutId, greenStyle, data, listener);
		adView.setTag(network);
		return adView;
	}

	public final void unbindView(View view) {
		String network = (String) view.getTag();
		if (network != null) {
			NativeAdModule module = modules.get(network);
			if (module != null) {
				module.unbindView(view);
			}
		}
	}
}
