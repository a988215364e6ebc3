package com.norsano.freecallrecorder.util;

import android.util.Log;

import com.norsano.freecallrecorder.models.Const;

/**
 * Logging that Const.LOG_V turns on or off. Callers pass e.getMessage(), so a null message is
 * logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (Const.LOG_V) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (Const.LOG_V) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (Const.LOG_V) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (Const.LOG_V) Log.e(tag, String.valueOf(msg));
    }
}
