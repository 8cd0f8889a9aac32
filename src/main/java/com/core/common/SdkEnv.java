/*
 * Holds process-wide SDK state in one eagerly created instance. init captures the application
 * context, a main-looper Handler, an EventBus, the signing-certificate hex, and screen, locale and
 * package details, which the static helpers then read. The Activity is kept only through a
 * WeakReference that onCreate and onResume refresh, so getActivity may return null. Call onCreate
 * before post, postDelay, remove or the event helpers, because these use handler and bus without a
 * null check. The class also opens store pages and apps through intents, shows dialogs and derives
 * a persisted device UUID.
 */
package com.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SdkEnv {

	public static final int ANDROID_API_VERSION = Build.VERSION.SDK_INT;
	public static final String GOOGLE_PALY_URL = "https://play.google.com/store/apps/details?id=";

	/**
	 * Weak so that a finished Activity can still be collected; onCreate(Activity) and onResume
	 * replace it.
	 */
	private WeakReference<Activity> activityRef;
	private static final SdkEnv instance = new SdkEnv();

	/**
	 * init sets this to the cache argument wrapped in slashes, so "cache" becomes "/cache/".
	 */
	public static String CACHE_DIR;
	public Handler handler;
	public Context context;
	public float screenDensity;
	public int screenDensityDpi;
	public int screenHeight;
	public int screenWidth;
	public String language;
	public String country;
	public EventBus bus;
	public String packageName;
	/**
	 * Stays 1 until reset reads the installed package's version.
	 */
	public int versionCode = 1;
	public String versionName;
	public String signInfo;
	/**
	 * Zero until setAppId runs; openPlayStore uses it as the first part of utm_medium.
	 */
	private int appId = 0;
	private String source;

	public static SdkEnv env() {
		return instance;
	}

	public static Context context() {
		return env().context;
	}

	public static void onCreate(Context context, String source, String cachePath) {
		env().init(context, source, cachePath);
	}

	/**
	 * The Activity is stored before init so getActivity works at once; init itself receives only
	 * the application context.
	 */
	public static void onCreate(Activity activity, String source, String cachePath) {
		env().activityRef = new WeakReference<Activity>(activity);
		env().init(activity.getApplicationContext(), source, cachePath);
	}

	public static void onResume(Activity activity) {
		env().activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Returns true only when an active network exists and is available; any failure, including a
	 * null context before onCreate, gives false.
	 */
	public static boolean isNetworkConnected() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				return info != null ? info.isAvailable() : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Activity getActivity() {
		WeakReference<Activity> ref = env().activityRef;
		return ref != null ? ref.get() : null;
	}

	private void init(Context context, String source, String cache) {
		// Setup runs only while context, handler or bus is unset, so later onCreate calls keep the
		// first source and cache path.
		if (this.context == null || handler == null || bus == null) {
			handler = new Handler(Looper.getMainLooper());
			this.source = source;
			this.context = context.getApplicationContext();
			this.bus = new EventBus();
			// This must follow the context assignment because getSignInfo reads this.context.
			signInfo = getSignInfo();
			CACHE_DIR = "/" + cache + "/";
			reset(this.context);
			SdkCache.cache().makeValid(context);
		}
	}

	/**
	 * Replaces context with the argument, then re-reads display metrics, the default Locale and
	 * the package version; if the package lookup fails, the earlier version values stay.
	 */
	public void reset(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenDensityDpi = dm.densityDpi;
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		this.screenDensity = dm.density;
		Locale l = Locale.getDefault();
		language = l.getLanguage();
		country = l.getCountry();
		try {
			packageName = context.getPackageName();
			PackageInfo p = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = p.versionCode;
			versionName = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// appId prints as 0 here unless setAppId ran before onCreate.
		if (SdkLog.debug()) {
			SdkLog.log("Android device: " + Build.DEVICE + "\n" + "Cpu: " + Build.CPU_ABI + "\n" + "finger print: " + Build.FINGERPRINT
					+ "\nmanufacture: " + Build.MANUFACTURER + "\nmodel: " + Build.MODEL + "\ndensity: " + screenDensity + "\ndensity dpi: "
					+ screenDensityDpi + "\nwidth: " + screenWidth + "\nheight: " + screenHeight + "\nlanguage: " + language + "\ncountry: " + country + "\npackage name: " + packageName + "\nversion name: "
					+ versionName + "\nversion code: " + versionCode + "\nsign info: " + signInfo + "\napp id: " + appId + "\nsource: " + source + "\ncache: " + CACHE_DIR);
		}
	}

	public static void setAppId(int id) {
		env().appId = id;
	}

	/**
	 * Takes the first signing certificate, re-parses it as X.509 and returns its encoded bytes as
	 * lowercase hex; any failure, such as no signatures, returns null.
	 */
	public String getSignInfo() {
		String result = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = info.signatures;
			Signature sign = signs[0];
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream bais = new ByteArrayInputStream(sign.toByteArray());
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);
			result = new String(toHexChars(cert.getEncoded())).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first: 0x3F gives "3f", and -1 gives
	 * "ff" because the sign-extended shift is masked with 0xf.
	 */
	private static char[] toHexChars(byte[] b) {
		final char[] outBuff = new char[b.length * 2];
		for (int i = 0, len = b.length; i < len; i++) {
			int nib1 = (b[i] >> 4) & 0xf;
			outBuff[i * 2] = (char) (nib1 >= 10 ? 'a' + (nib1 - 10) : nib1 + '0');
			int nib2 = b[i] & 0xf;
			outBuff[i * 2 + 1] = (char) (nib2 >= 10 ? 'a' + (nib2 - 10) : nib2 + '0');
		}
		return outBuff;
	}

	/**
	 * Returns 32 lowercase hex characters of the MD5 of pass's default-charset bytes; if the
	 * digest fails, pass comes back unchanged.
	 */
	public static String md5(String pass) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("md5");
			final byte[] bytes = digest.digest(pass.getBytes());
			final StringBuilder sb = new StringBuilder(bytes.length << 1);
			for (byte mByte : bytes) {
				sb.append(Character.forDigit((mByte >> 4) & 0xf, 16));
				sb.append(Character.forDigit(mByte & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return pass;
		}
	}

	public static void openPlayStore(final String url, String campaign) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String u = url;
		// The referrer is added only once, and %3D and %26 are encoded '=' and '&' so the campaign
		// fields stay inside the single referrer parameter.
		if (!u.contains("&referrer")) {
			StringBuffer buffer = new StringBuffer(url);
			buffer.append("&referrer=");
			buffer.append("utm_source%3D").append(env().source).append("%26").append("utm_campaign%3D").append(campaign).append("%26").append("utm_medium%3D").append(env().appId)
					.append("_").append(env().packageName);
			u = buffer.toString();
		}
		// A bare package name turns into a store web link here.
		if (!u.startsWith("http")) {
			u = GOOGLE_PALY_URL + u;
		}
		boolean market = false;
		if (u.startsWith(GOOGLE_PALY_URL)) {
			market = true;
		}
		Context context = env().context;
		if (market) {
			if (hasPlayStore()) {
				u = u.replace(GOOGLE_PALY_URL, "market://details?id=");
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse(u));
				startActivitySafely(context, intent);
			} else {
				resolveAndStart(context, u, intent);
			}
		} else {
			resolveAndStart(context, u, intent);
		}
	}

	/**
	 * Pins the intent to the first activity that can handle the link; if none match, the intent is
	 * still started and startActivitySafely absorbs the failure.
	 */
	private static void resolveAndStart(Context context, String url, Intent intent) {
		intent.setData(Uri.parse(url));
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(intent, 0);
		if (resolveInfoList.size() > 0) {
			ResolveInfo info = resolveInfoList.get(0);
			String pk = info.activityInfo.packageName;
			if (pk != null) {
				intent.setPackage(pk);
			}
			startActivitySafely(context, intent);
		} else {
			startActivitySafely(context, intent);
		}
	}

	/**
	 * True only for an installed package in default or enabled state; an unknown package makes the
	 * PackageManager throw, which is swallowed and gives false.
	 */
	public static boolean hasApp(String pk) {
		boolean has = false;
		try {
			Context context = env().context;
			int state = context.getPackageManager().getApplicationEnabledSetting(pk);
			has = state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		} catch (Exception e) {
		}
		return has;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package with no launcher entry; that null then
	 * fails inside startActivitySafely and is caught.
	 */
	public static void launchApp(String pk) {
		try {
			Context context = env().context;
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(pk);
			startActivitySafely(context, launch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasPlayStore() {
		return hasApp("com.android.vending");
	}

	/**
	 * NEW_TASK is needed because callers pass the application context rather than an Activity;
	 * setFlags overwrites any flags set earlier on the intent.
	 */
	private static void startActivitySafely(Context context, Intent intent) {
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler uses the main looper, so r runs on the UI thread.
	 */
	public static void post(Runnable r) {
		env().handler.post(r);
	}

	/**
	 * delay is in milliseconds.
	 */
	public static void postDelay(Runnable r, int delay) {
		env().handler.postDelayed(r, delay);
	}

	public static void remove(Runnable r) {
		env().handler.removeCallbacks(r);
	}

	@SuppressLint("InlinedApi")
	public static AlertDialog showDialog(Activity context, View v) {
		final AlertDialog alertDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
		} else {
			alertDialog = new AlertDialog.Builder(context).create();
		}
		alertDialog.show();
		final Window window = alertDialog.getWindow();
		window.setContentView(v);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return alertDialog;
	}

	/**
	 * Same as showDialog but with the default dialog theme, so the dialog is not full-screen.
	 */
	public static AlertDialog showCommonDialog(Activity context, View v) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		final Window window = alertDialog.getWindow();
		window.setContentView(v);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return alertDialog;
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public static AlertDialog showDialog(Context context, View v, boolean focus) {
		final AlertDialog alertDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
		} else {
			alertDialog = new AlertDialog.Builder(context).create();
		}
		final Window window = alertDialog.getWindow();
		if (focus || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			window.setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
		alertDialog.show();
		window.setContentView(v);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return alertDialog;
	}

	/**
	 * Sends the text to the first installed of two fixed target packages, or else opens a chooser;
	 * startActivity is called directly here, so a failure reaches the caller.
	 */
	public static void share(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (hasApp("com.facebook.katana")) {
			intent.setPackage("com.facebook.katana");
			env().context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		} else if (hasApp("com.facebook.orca")) {
			intent.setPackage("com.facebook.orca");
			env().context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		} else {
			String title = "Nice play share";
			env().context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));

		}
	}

	/**
	 * Opens this app's own store page with campaign "rate", and any exception, such as a null
	 * context before onCreate, is ignored.
	 */
	public static void rateUs(){
		try{
			openPlayStore(instance.context.getPackageName(), "rate");
		}catch(Exception e){
		}
	}

	/**
	 * Scales dp by ceil(density)/density: at density 1.5, 30 becomes 40, while a whole-number
	 * density returns dp unchanged.
	 */
	public static int fixDp(int dp) {
		float density = env().screenDensity;
		float ceil = (float) Math.ceil(density);
		return (int) (ceil / density * dp);
	}

	/**
	 * Uses density itself when it sits exactly half below its ceiling and ceil(density) otherwise:
	 * 10dp gives 15 at 1.5, 20 at 1.75 and 20 at 2.0.
	 */
	public static int dp2px(int dp) {
		float density = env().screenDensity;
		float ceil = (float) Math.ceil(density);
		float delta = ceil - density;
		return delta == 0.5F ? (int) (density * dp) : (int) (ceil * dp);
	}

	/**
	 * The event helpers forward to the bus that init creates.
	 */
	public static void sendEvent(int event, Object... args) {
		env().bus.sendEvent(event, args);
	}

	public static boolean requireEvent(int event) {
		return env().bus.requireEvent(event);
	}

	public static void registerEvent(EventBus.EventListener listener, int... events) {
		env().bus.register(listener, events);
	}

	public static void removeEventListener(EventBus.EventListener listener) {
		env().bus.unregister(listener);
	}

	public static void unregisterEvents(EventBus.EventListener listener, int... events) {
		env().bus.unregister(listener, events);
	}

	/**
	 * Filled once per process and then reused; its string form is also stored in preferences.
	 */
	protected static UUID deviceUuid;

	/**
	 * Double-checked locking lets only one thread derive the id. The order is the value stored in
	 * device_id.xml, then a name-based UUID of ANDROID_ID, or, when ANDROID_ID equals
	 * targetAndroidId, of the telephony device id, else a random UUID. The result is saved so
	 * later runs return the same string; with no context yet the method returns an empty string.
	 */
	public static String getUUID() {
		Context c = context();
		if (deviceUuid == null && c != null) {
			synchronized (SdkEnv.class) {
				if (deviceUuid == null) {

					final String androidId = "android_id";
					final String prefName = "device_id.xml";
					final String id = "device_id";
					final String targetAndroidId = "9774d56d682e549c";

					final SharedPreferences prefs = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
					final String data = prefs.getString(id, null);
					if (data != null) {
						deviceUuid = UUID.fromString(data);
					} else {
						final String androidIdData = Settings.Secure.getString(c.getContentResolver(), androidId);
						try {
							if (!targetAndroidId.equals(androidIdData)) {
								deviceUuid = UUID.nameUUIDFromBytes(androidIdData.getBytes("utf8"));
							} else {
								final String deviceId = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
								deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// commit writes synchronously, so the id is on disk before the lock is
						// released.
						prefs.edit().putString(id, deviceUuid.toString()).commit();
					}
				}
			}
		}
		return deviceUuid == null ? "" : deviceUuid.toString();
	}
}
