/*
 * Returns a folder for app files; getExternalFilesDir returns null when shared storage is
 * unavailable, and that is the case the fallback covers.
 */
package com.telrolia.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /**
     * The app's own folder on external storage, or its internal files folder when there is none.
     */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
