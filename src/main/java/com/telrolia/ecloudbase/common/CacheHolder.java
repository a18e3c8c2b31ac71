package com.telrolia.ecloudbase.common;

import java.io.File;

public class CacheHolder {
    private static com.a.a.f diskCache = null;

    /**
     * Built once, with the check repeated inside the lock on AppContext.class. 1024L keeps the
     * size a long: 1024 * 1024 * 500 = 524,288,000 bytes.
     */
    public static com.a.a.f getDiskCache() {
        if (diskCache == null) {
            synchronized (AppContext.class) {
                if (diskCache == null) {
                    diskCache = new com.a.a.f.a_2(AppContext.getContext())
                            .a(50)
                            .a(new File(AppContext.getFileCacheDirPath()))
                            .a(1024L * 1024 * 500)
                            .a();
                }
            }
        }
        return diskCache;
    }
}
