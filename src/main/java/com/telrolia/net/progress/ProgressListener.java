/*
 * Upload counterpart of DownloadCallback: bytes written so far, the total, and whether all have
 * been written.
 */
package com.telrolia.net.progress;

/**
 * Progress of an upload, reported on the thread that writes the body.
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
