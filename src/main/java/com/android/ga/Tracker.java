/*
 * Sends events, screens, the channel and exception reports through a Google Analytics tracker
 * created in initialize. initialize first installs the library's exception reporter and enables
 * activity tracking when the app context is an Application. It then replaces the default
 * uncaught-exception handler with its own, which reports the first crash through sendException and
 * exits with status 10. The other methods do nothing until initialize has set the tracker.
 */
package com.android.ga;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.core.analytics.EventTracker;
import com.core.common.SdkLog;
import com.google.android.gms.analytics.b;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.g;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tracker implements EventTracker {
	g tracker;
	@Override
	public void initialize(Context context, String id, String time) {
		// 创建初始化
			SdkLog.log("Tracker#ga create");
			tracker = com.google.android.gms.analytics.c.a(context).a(id);
			g gaTracker = tracker;
			// Synchronizing on the tracker and checking d keeps the reporter from being created
			// twice for the same tracker.
			synchronized (gaTracker) {
				if (gaTracker.d == null) {
					Context appContext = gaTracker.h.a;
					Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
					gaTracker.d = new b(gaTracker, defaultHandler, appContext);
					Thread.setDefaultUncaughtExceptionHandler(gaTracker.d);
					gaTracker.b("Uncaught exceptions will be reported to Google Analytics");
				}
			}
			g.a activityTracker = tracker.c_3;
			// a is set true just before the test, so the removal branch cannot run and the tracker
			// is always added to the analytics instance's list.
			activityTracker.a = true;
			if (activityTracker.b < 0L && !activityTracker.a) {
				com.google.android.gms.analytics.c analytics = activityTracker.h.d();
				analytics.b.remove(tracker.c_3);
			} else {
				com.google.android.gms.analytics.c analytics = activityTracker.h.d();
				analytics.b.add(tracker.c_3);
				Context appContext = analytics.f.a;
				if (appContext instanceof Application) {
					Application application = (Application) appContext;
					// Activity lifecycle callbacks need API level 14 or later, and the c flag
					// registers them at most once per analytics instance.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !analytics.c) {
						application.registerActivityLifecycleCallbacks(analytics.new b());
						analytics.c = true;
					}
				}
			}

		// Installed after the library reporter, this handler becomes the process default and does
		// not pass crashes on to the earlier handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			boolean reported = false;
			@Override
			public final void uncaughtException(Thread thread, Throwable e) {
				try {
					Log.e("Fatal Error", "Crashing...");
					// reported keeps a second crash from sending again; a repeat call only logs
					// and returns without exiting.
					if (!reported) {
						reported = true;
						StringWriter result = new StringWriter();
						// The thread description is written first, and the stack trace follows it
						// in the same buffer.
						result.append(thread.toString());
						PrintWriter printWriter = new PrintWriter(result);
						e.printStackTrace(printWriter);
						printWriter.flush();
						String report = result.toString();
						sendException(report);
						Log.e("Fatal Error", report);
						printWriter.close();
						result.close();
						// The process exits only after the report has been passed to sendException
						// and logged. Any exception raised along the way also ends with exit
						// status 10.
						System.exit(10);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					System.exit(10);
				}
			}
		});
	}

	@Override
	public void trackEvent(String eventCategory, String eventAction, String eventLabel, long value) {
		if (this.tracker != null) {
			d.a builder = new d.a(eventCategory, eventAction);
			// &el and &ev are the Measurement Protocol parameters for the event label and value;
			// the value is sent as its decimal string.
			builder.a("&el", eventLabel);
			builder.a("&ev", Long.toString(value));
			this.tracker.a(builder.a());
		}
	}

	@Override
	public void trackScreen(String screenName) {
		if (this.tracker != null) {
			// &cd sets the screen name on the tracker itself, so it also applies to hits sent
			// after this screen view.
			this.tracker.a("&cd", screenName);
			this.tracker.a(new d.d_2().a());
		}
	}

	@Override
	public void setChannel(String channel) {
		if (this.tracker != null) {
			// The channel is stored on the tracker as the campaign name, so later hits carry it.
			this.tracker.a("&cn", channel);
		}
	}

	public void sendException(String msg) {
		if (this.tracker != null) {
			// The exception hit carries msg as its description, which for crashes is the report
			// text built by the handler above.
			this.tracker.a(new d.b().b().a(msg).a());
		}
	}
}
