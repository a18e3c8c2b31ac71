/*
 * Gives static access to the application context and builds the app's storage paths from it. init
 * must run before any getter, since every path helper reads the stored context.
 */
package com.telrolia.ecloudbase.common;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context and the app's working directories. Set once by BaseApplication;
 * modules extend it to reach these helpers by their own name.
 */
public class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        // Storing the application context means any Context may be passed in without keeping an
        // activity alive.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getDownloadPath() {
        return dir(filesRoot(), "download");
    }

    public static String getImagePath() {
        return dir(filesRoot(), "image");
    }

    public static String getCompressImagePath() {
        return dir(context.getCacheDir(), "compress");
    }

    public static String getImageCachePath() {
        return dir(context.getCacheDir(), "image");
    }

    public static String getFileCacheDirPath() {
        return dir(context.getCacheDir(), "file");
    }

    public static String getHttpCacheDirPath() {
        return dir(context.getCacheDir(), "http");
    }

    private static File filesRoot() {
        // External app storage is preferred; when this returns null, the internal files directory
        // is used.
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        // Runs on every call, so the directory exists whenever its path is returned; an existing
        // directory is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
