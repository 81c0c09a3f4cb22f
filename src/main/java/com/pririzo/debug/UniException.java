/*
 * One shared handler. init installs it as the default uncaught-exception handler and remembers the
 * handler it replaced. Each uncaught exception is written to the debug panel log with its thread
 * name, then passed on.
 */
package com.pririzo.debug;

import android.util.Log;

/**
 * 调试面板打开时捕获未处理的异常，写入调试面板的日志后交给原来的处理器
 */
public class UniException implements Thread.UncaughtExceptionHandler {

    private static UniException uniException;
    private Thread.UncaughtExceptionHandler previous;

    public static UniException getInstance() {
        if (uniException == null) {
            uniException = new UniException();
        }
        return uniException;
    }

    public void init() {
        // A second init must not record this handler as its own previous one, or uncaughtException
        // would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        DebugDialog.addLog("UniException", thread.getName() + ": " + Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
