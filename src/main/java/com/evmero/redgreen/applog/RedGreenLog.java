/*
 * Holds a log tag and five logging methods whose bodies are empty, so calling any of them writes
 * nothing.
 */
package com.evmero.redgreen.applog;

public class RedGreenLog {
    public static final String TAG = "RedGreen";

    public static void e(String method, String message) {
    }

    public static void d(String method, String message) {
    }

    public static void i(String method, String message) {
    }

    public static void v(String method, String message) {
    }

    public static void w(String method, String message) {
    }
}
