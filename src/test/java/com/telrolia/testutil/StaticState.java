package com.telrolia.testutil;

import com.telrolia.host.server.EcloudServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A device starts the process once; Robolectric makes a new Application for every test in one JVM.
 * This clears the process-wide state of the app and its libraries so each test starts as a new process,
 * against the stand-in server as newly started.
 */
public final class StaticState {

    private StaticState() {
    }

    public static void reset() {
        try {
            set("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
            set("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
            set("com.alibaba.android.arouter.launcher._ARouter", "interceptorService", null);
            set("com.alibaba.android.arouter.core.InterceptorServiceImpl", "interceptorHasInit", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            set("com.telrolia.ecloudbase.api.ApiClient", "instance", null);
            set("com.telrolia.module_database.AppDatabase", "instance", null);
            set("com.telrolia.log.AppDatabase", "instance", null);
            set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
            // the file provider's roots, kept per authority, name the last test's folders
            set("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
            EcloudServer.start().reset();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String type, String name, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
