// Stand-in for the Google Analytics v3 EasyTracker: one shared tracker that keeps the fields
// given to set() and merges them into every hit passed to send(). Hits are only logged (tag
// "EasyTracker"); nothing goes over a network.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<String, String>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Keeps a field for all later hits; a null value removes it. */
    public synchronized void set(String name, String value) {
        if (value == null) {
            fields.remove(name);
        } else {
            fields.put(name, value);
        }
    }

    /** Sends one hit: the kept fields, overridden by the hit's own fields. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(fields);
        if (hit != null) {
            merged.putAll(hit);
        }
        Log.i("EasyTracker", "hit " + merged);
    }
}
