// Stand-in for the third-party analytics tracker: writes one log line.
package com.thirdparty.analytics;

import android.content.Context;
import android.util.Log;

public final class AnalyticsHelper {

	public static void track(Context context) {
		Log.i("AnalyticsHelper", "track " + context.getClass().getSimpleName());
	}
}
