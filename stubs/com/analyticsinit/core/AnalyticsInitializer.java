// Stand-in for the analytics service's initializer: writes one log line.
package com.analyticsinit.core;

import android.content.Context;
import android.util.Log;

public final class AnalyticsInitializer {

	public static void initialize(Context context) {
		Log.i("AnalyticsInitializer", "initialize " + context.getPackageName());
	}
}
