/*
 * Holds the Builder's cache settings and starts nothing, unlike the library, whose constructor
 * opens a local proxy socket that serves and caches media.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * Plain stand-in for AndroidVideoCache's HttpProxyCacheServer, which no registry serves: holds the
 * cache settings its Builder is given (files, directory, size); the app calls nothing else on it.
 */
public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final int maxCacheFilesCount;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        cacheDirectory = builder.cacheDirectory;
        maxCacheFilesCount = builder.maxCacheFilesCount;
        maxCacheSize = builder.maxCacheSize;
    }

    public static class Builder {
        private File cacheDirectory;
        private int maxCacheFilesCount;
        private long maxCacheSize;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public Builder maxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
