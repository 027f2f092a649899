// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves; written from the app's calls.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracker that sends nothing anywhere: it logs and keeps every hit. One instance for the process
 * (the app caches it in a static field). Tests read {@link #getSentHits()} and
 * {@link #getActivityCalls()}, and clear both with {@link #clearRecorded()}.
 */
public class EasyTracker {
    private static final String TAG = "EasyTracker(stand-in)";
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final List<Map<String, String>> sent =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<String> activityCalls =
            Collections.synchronizedList(new ArrayList<String>());

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        record("activityStart:" + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        record("activityStop:" + activity.getClass().getName());
    }

    /**
     * Unlike the library, which queues the hit for dispatch to Google Analytics, this only logs a
     * copy and keeps it for the test accessors.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<String, String>(hit);
        Log.i(TAG, "send " + copy);
        sent.add(Collections.unmodifiableMap(copy));
    }

    private static void record(String call) {
        Log.i(TAG, call);
        activityCalls.add(call);
    }

    /** Every map passed to send(), oldest first (a copy). Events use MapBuilder's keys. */
    public static List<Map<String, String>> getSentHits() {
        synchronized (sent) {
            return new ArrayList<Map<String, String>>(sent);
        }
    }

    /** "activityStart:<class name>" / "activityStop:<class name>", oldest first (a copy). */
    public static List<String> getActivityCalls() {
        synchronized (activityCalls) {
            return new ArrayList<String>(activityCalls);
        }
    }

    public static void clearRecorded() {
        sent.clear();
        activityCalls.clear();
    }
}
