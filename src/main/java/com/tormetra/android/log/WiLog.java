/*
 * Forwards each level to the matching android.util.Log call with the same tag and message, so the
 * library's logging passes through one class.
 */
package com.tormetra.android.log;

import android.util.Log;

/**
 * The library's logging, over android.util.Log.
 */
public class WiLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Passes the throwable on so its stack trace is logged with the message.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
