package com.evmero.redgreen.awsexceptionbuildfactory;

import com.evmero.redgreen.applog.RedGreenLog;

/**
 * Takes a caught exception's stack trace from catch blocks on any thread, with no Context. It
 * hands the trace to RedGreenLog, whose methods write nothing, so nothing is recorded or sent (the
 * backend has no exception endpoint, and a post would need a Context for the token).
 */
public class AWSExceptionDataBuild {

    public static void exceptionDesc(String stackTrace) {
        RedGreenLog.e(RedGreenLog.TAG, stackTrace);
    }
}
