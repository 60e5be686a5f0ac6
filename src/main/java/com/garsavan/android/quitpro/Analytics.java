package com.garsavan.android.quitpro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Usage events and screen starts and stops, each written to the Android log under the tag
 * "Analytics".
 */
public class Analytics
{
    private static final String TAG = "Analytics";

    private static Analytics instance;

    public static Analytics getInstance()
    {
        if (instance == null)
        {
            instance = new Analytics();
        }

        return instance;
    }

    /**
     * Called when a screen starts; paired with unregister when it stops.
     */
    public void register(Activity activity)
    {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void unregister(Activity activity)
    {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }

    /**
     * An event known by its name alone, e.g. "prompt_after_fullscreen".
     */
    public void logEvent(Context c, String name)
    {
        Log.i(TAG, "event " + name);
    }

    /**
     * An event with a category and an action, e.g. "User_Action" and "Share_Progress". The label,
     * value and extra may be null and are only logged when given.
     */
    public void trackEvent(Context c, String category, String action, String label, Long value, String extra, boolean nonInteraction)
    {
        StringBuilder sb = new StringBuilder("event ").append(category).append('/').append(action);
        if (label != null)
        {
            sb.append(" label=").append(label);
        }
        if (value != null)
        {
            sb.append(" value=").append(value);
        }
        if (extra != null)
        {
            sb.append(" extra=").append(extra);
        }
        if (nonInteraction)
        {
            sb.append(" (non-interaction)");
        }
        Log.i(TAG, sb.toString());
    }
}
