/*
 * Stand-in for the vendor's common library logger (com.bixolon.commonlib.log.LogService), which
 * cannot be had: it writes each message through android.util.Log. The level is the caller's detail
 * level and goes in front of the message.
 */
package com.bixolon.commonlib.log;

import android.util.Log;

public final class LogService {
    private LogService() {
    }

    public static void LogI(int level, String tag, String msg) {
        Log.i(tag, "[" + level + "] " + msg);
    }

    public static void LogD(int level, String tag, String msg) {
        Log.d(tag, "[" + level + "] " + msg);
    }

    public static void LogE(int level, String tag, String msg) {
        Log.e(tag, "[" + level + "] " + msg);
    }
}
