/*
 * Uses one shared instance whose context and defaultHandler fields are public and are set from
 * outside before it handles anything.
 */
package com.qw7277.sdk;

import android.content.Context;

import java.io.PrintWriter;

/**
 * 崩溃日志：把未捕获异常的堆栈写入应用文件 crash.log（下次 init 时上报），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();

    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // MODE_PRIVATE overwrites the file, so only the latest crash is kept; a null context or a
        // failed write is printed and skipped, and the exception still reaches defaultHandler.
        try (PrintWriter writer = new PrintWriter(context.openFileOutput("crash.log", Context.MODE_PRIVATE))) {
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
