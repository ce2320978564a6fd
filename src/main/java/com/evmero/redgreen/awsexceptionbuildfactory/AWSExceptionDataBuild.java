package com.evmero.redgreen.awsexceptionbuildfactory;

import com.evmero.redgreen.applog.RedGreenLog;

/**
 * Reports a caught exception's stack trace. Called from catch blocks on any thread and with no
 * Context, so it only logs: it never throws, blocks or does network work (the backend has no
 * exception endpoint, and a post would need a Context for the token).
 */
public class AWSExceptionDataBuild {

    public static void exceptionDesc(String stackTrace) {
        RedGreenLog.e(RedGreenLog.TAG, stackTrace);
    }
}
