/*
 * Lazily builds one shared HttpProxyCacheServer, using double-checked locking on AppContext.class,
 * that keeps at most 50 files and 500 MB (524,288,000 bytes) in the app's file cache directory.
 */
package com.telrolia.ecloudbase.common;

import java.io.File;

public class CacheHolder {
    /**
     * Volatile so a server built inside the lock is fully visible to threads that skip the lock.
     */
    private static volatile com.danikula.videocache.HttpProxyCacheServer diskCache = null;

    public static com.danikula.videocache.HttpProxyCacheServer getDiskCache() {
        if (diskCache == null) {
            synchronized (AppContext.class) {
                if (diskCache == null) {
                    diskCache = new com.danikula.videocache.HttpProxyCacheServer.Builder(AppContext.getContext())
                            .maxCacheFilesCount(50)
                            .cacheDirectory(new File(AppContext.getFileCacheDirPath()))
                            .maxCacheSize(1024L * 1024 * 500)
                            .build();
                }
            }
        }
        return diskCache;
    }
}
