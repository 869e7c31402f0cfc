/*
 * Stand-in for the Flurry analytics SDK: the served com.flurry.android:analytics has no
 * onStartSession(Context, String) nor onPageView(). It holds the four members the activities
 * call, records nothing and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static void logEvent(String eventId) {
    }
}
