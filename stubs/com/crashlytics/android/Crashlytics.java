// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry serves.
// Sends nothing anywhere: log lines and custom keys go to android.util.Log under tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setDouble(String key, double value) {
        Log.d(TAG, key + " = " + value);
    }
}
