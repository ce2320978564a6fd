/*
 * Writes debug, verbose, error and info messages to the Android log. Each method first checks the
 * shared enableLog switch. It then takes one frame from the current thread's stack as its caller.
 * The entry is tagged "MS_LIB_" plus that caller's simple class name, and the text is prefixed
 * with the caller's method and line, as in "onCreate:42:hello".
 */
package com.evmero.redgreen.applog;

import android.util.Log;

/**
 * App log writer
 */
public class AppLog {

    public static boolean enableLog = true;

    public static void d(String message) {
        if (enableLog) {
            // Index 3 is treated as the caller of d, which relies on the runtime's own frames
            // sitting above this one; routing calls through another helper would tag the helper
            // instead.
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];

            final String fullMessage = formatLogMessage(message, stackTraceElement);
            Log.d("MS_LIB_" + getClassNameFromStackTraceElement(stackTraceElement), fullMessage);
        }
    }

    public static void v(String message) {
        if (enableLog) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];

            final String fullMessage = formatLogMessage(message, stackTraceElement);
            Log.v("MS_LIB_" + getClassNameFromStackTraceElement(stackTraceElement), fullMessage);
        }
    }

    public static void e(String message) {
        if (enableLog) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];

            final String fullMessage = formatLogMessage(message, stackTraceElement);
            Log.e("MS_LIB_" + getClassNameFromStackTraceElement(stackTraceElement), fullMessage);
        }
    }

    private static String formatLogMessage(String message, StackTraceElement stackTraceElement) {
        return new StringBuilder()
                .append(stackTraceElement.getMethodName())
                .append(":")
                .append(stackTraceElement.getLineNumber())
                .append(":")
                .append(message)
                .toString();
    }

    /**
     * Cuts the package off: in "com.x.Foo" the last dot is at 5, so the name starts at 6 and "Foo"
     * is returned. A name with no dot gives 0, so the result is an empty string and the tag is
     * just "MS_LIB_".
     */
    public static String getClassNameFromStackTraceElement(StackTraceElement stackTraceElement) {
        String clsNameWithPackage = stackTraceElement.getClassName();
        int lastIndexDot = clsNameWithPackage.lastIndexOf('.') + 1;
        if (lastIndexDot > 0) {
            return clsNameWithPackage.substring(lastIndexDot);
        }

        return "";
    }

    public static void i(String message) {
        if (enableLog) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            final String fullMessage = formatLogMessage(message, stackTraceElement);
            Log.i("MS_LIB_" + getClassNameFromStackTraceElement(stackTraceElement), fullMessage);
        }

    }

}
