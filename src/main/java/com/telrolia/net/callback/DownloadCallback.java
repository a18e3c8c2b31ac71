/*
 * Receives the running byte total, the body length and whether the body has been read to its end.
 */
package com.telrolia.net.callback;

/**
 * Progress of a download, reported on the thread that reads the body.
 */
public interface DownloadCallback {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
