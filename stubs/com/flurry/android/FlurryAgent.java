/*
 * Stand-in for the FlurryAgent class of an analytics service whose library is not served here.
 * It sends nothing: logEvent writes the event name and its params to android.util.Log.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters);
    }
}
