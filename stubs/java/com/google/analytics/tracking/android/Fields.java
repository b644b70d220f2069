// Stand-in for the Google Analytics v3 Fields: the hit field names the app uses.
package com.google.analytics.tracking.android;

public final class Fields {
    /** Screen name of an app-view hit. */
    public static final String SCREEN_NAME = "&cd";

    private Fields() {
    }
}
