/*
 * Runs a Callable on a new single-thread executor and blocks the caller until it returns, so
 * database reads leave the calling thread.
 */
package com.telrolia.module_notification;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * What the notification tests share: reading the app's database, which refuses the main thread.
 */
public final class Notices {

    private Notices() {
    }

    public static <T> T offMain(Callable<T> work) throws Exception {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (ExecutionException e) {
            // The task's own Exception is rethrown unwrapped; an Error or other Throwable cause is
            // wrapped in RuntimeException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
        }
    }
}
