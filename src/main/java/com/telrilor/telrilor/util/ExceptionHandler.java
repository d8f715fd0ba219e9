/*
 * Logs the full stack trace of an uncaught exception under the app's log tag, then ends the
 * process.
 */
package com.telrilor.telrilor.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String LINE_SEPARATOR = "\n";

    public ExceptionHandler() {
    }

    public void uncaughtException(Thread t, Throwable e) {
        StringWriter stackTrace = new StringWriter();
        e.printStackTrace(new PrintWriter(stackTrace));
        StringBuilder errorReport = new StringBuilder();
        errorReport.append(stackTrace.toString());
        Log.e(Util.TAG, "" + errorReport.toString());
        // The process is killed right after the log write. If execution gets past the kill call,
        // System.exit(10) ends the VM with status 10.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

}
