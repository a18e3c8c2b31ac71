/*
 * Keeps the application context in a static field for the logging code to fetch, and hands out a
 * new LogInterceptor on each call. init must run before any request is logged.
 */
package com.telrolia.log;

import android.content.Context;

import com.telrolia.ecloudbase.interceptor.LogInterceptor;

import okhttp3.Interceptor;

/**
 * 网络日志初始化：Application 启动时调用 init，之后 createInterceptor 给出的拦截器把每次请求记到 logs.db
 */
public class LogInitializer {

    private static Context context;

    public static void init(Context context) {
        // Storing the application context rather than the one passed in keeps the static field
        // from holding an activity.
        LogInitializer.context = context.getApplicationContext();
    }

    /**
     * Null until init is called; AppDatabase.getInstance throws then.
     */
    public static Context getContext() {
        return context;
    }

    public static Interceptor createInterceptor() {
        return new LogInterceptor();
    }
}
