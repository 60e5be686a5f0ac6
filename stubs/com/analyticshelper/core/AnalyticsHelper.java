// Stand-in for the analytics service's session helper: writes one log line.
package com.analyticshelper.core;

import android.content.Context;
import android.util.Log;

public final class AnalyticsHelper {

	public static void start(Context context) {
		Log.i("AnalyticsHelper", "start " + context.getClass().getSimpleName());
	}
}
