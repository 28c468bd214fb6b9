/*
 * Writes info-level log lines under three fixed tags, exception, volley and lifecycle, but only
 * while Utils.isDebug() is true; otherwise each call does nothing. The private constructor and
 * static-only methods make this a non-instantiable helper.
 */
package com.library.utils;

import android.util.Log;

public class DebugUtils {

    private static final String EXCEPTION_TAG = "exception";
    private static final String VOLLEY_TAG = "volley";
    private static final String LIFE_CYCLE_TAG = "lifecycle";

    private DebugUtils() {
    }

    public static void logException(Exception e) {
        if (Utils.isDebug()) {
            // Only the exception's toString text is logged, not its stack trace.
            Log.i(EXCEPTION_TAG, e.toString());
        }
    }

    public static void logException(String e) {
        if (Utils.isDebug()) {
            Log.i(EXCEPTION_TAG, e);
        }
    }

    public static void logVolley(String msg) {
        if (Utils.isDebug()) {
            Log.i(VOLLEY_TAG, msg);
        }
    }

    public static void logLifeCycle(String msg) {
        if (Utils.isDebug()) {
            Log.i(LIFE_CYCLE_TAG, msg);
        }
    }
}
