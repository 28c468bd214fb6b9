/*
 * Holds the Application and a debug flag as static state shared by the utility classes. init
 * stores the Application and then initialises VolleyUtils with it. The flag stays false until
 * setIsDebug changes it.
 */
package com.library.utils;

import android.app.Application;

import com.library.utils.http.VolleyUtils;

public class Utils {

    private static Application app = null;
    private static boolean isDebug = false;

    public static void init(Application app) {
        Utils.app = app;
        VolleyUtils.init(app);
    }

    public static Application getContext() {
        return app;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        Utils.isDebug = isDebug;
    }
}
