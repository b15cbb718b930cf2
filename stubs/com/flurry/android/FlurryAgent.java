// Stand-in for the Flurry analytics service, whose served SDK lacks the calls this app makes:
// each call only writes what it was given to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * The context is ignored in this stub, while the real agent needs it to start its session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventId + " " + parameters);
    }
}
