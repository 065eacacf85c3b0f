/*
 * Replaces the process-wide default uncaught exception handler with a singleton that writes the
 * crash's stack traces to SLog. After logging it either passes the exception on to the handler
 * that was installed before it or kills the process. install() must run first, because it both
 * records the previous handler and registers this one.
 */
package com.selvirel.video.qkdbase.common.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renlenor.slog.SLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {}

    public static synchronized CrashHandler getInstance() {
        return instance;
    }

    public void install() {
        // The earlier handler is captured before it is replaced, so it can still be reached from
        // uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false for every input, so when a previous handler was captured
        // that handler receives the exception. The process is killed here only when there was
        // none.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }
        logCrash(e);
        return false;
    }

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    private void logCrash(Throwable ex) {
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ThrowableExtension.printStackTrace(ex, printWriter);

        // The full trace of the exception is printed first, then each cause in the chain is
        // printed in turn until getCause returns null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            ThrowableExtension.printStackTrace(cause, printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        SLog.wtfParams("crash", info.toString(), "crash", true);
    }

}
