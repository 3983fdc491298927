/*
 * Writes debug messages under the fixed tag Logger, which AppUtilsTest waits for.
 */
package com.elretra.manager.commonmodule.utils;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("Logger", msg);
    }
}
